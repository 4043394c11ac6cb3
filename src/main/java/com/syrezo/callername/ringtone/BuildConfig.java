package com.syrezo.callername.ringtone;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
