/*
 * Implemented by views that report a confirm action to a ConfirmListener.
 */
package com.selletec.th.plug.dialog;

public interface IConfirmView {

    void registerOnConfirmListener(ConfirmListener confirmListener);

}
