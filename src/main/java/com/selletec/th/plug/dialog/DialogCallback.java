/*
 * Callback with one method for a sure click and one for a cancel click.
 */
package com.selletec.th.plug.dialog;

public interface DialogCallback {

    public void onClickSure();

    public void onClickCancel();
}
