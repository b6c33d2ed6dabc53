/*
 * Receives a flag telling how a closable view was closed: CLOSE_FLAG (0) or CONFIRM_FLAG (1).
 */
package com.selletec.th.plug.dialog;

public interface CloseListener {
    int CLOSE_FLAG = 0;

    int CONFIRM_FLAG = 1;

    void onClose( int flag);
}
