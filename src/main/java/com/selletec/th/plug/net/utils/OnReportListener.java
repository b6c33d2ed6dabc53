package com.selletec.th.plug.net.utils;

/**
 * Listener type a NetRes may carry for report requests (no request reports through it yet).
 */
public interface OnReportListener {
}
