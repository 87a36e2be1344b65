package com.jalrodex.tpocourse.aa;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
