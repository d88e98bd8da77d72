package com.SylaNia.NavRemote;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
