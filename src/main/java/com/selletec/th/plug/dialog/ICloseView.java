/*
 * Implemented by views that can close themselves; DialogUtil registers a listener here to dismiss
 * the dialog that holds the view.
 */
package com.selletec.th.plug.dialog;

public interface ICloseView {

    void registerOnCloseListener(CloseListener closeListener);
}
