package com.meldavel.android.produce;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
