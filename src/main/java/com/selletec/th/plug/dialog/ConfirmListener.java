/*
 * Single-method callback run when a view's confirm action fires.
 */
package com.selletec.th.plug.dialog;

public interface ConfirmListener {

    void onConfirm();
}
