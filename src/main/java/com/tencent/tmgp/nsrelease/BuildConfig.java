package com.tencent.tmgp.nsrelease;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
