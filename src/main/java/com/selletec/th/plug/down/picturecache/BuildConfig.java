package com.selletec.th.plug.down.picturecache;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
