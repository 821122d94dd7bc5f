package com.torrolia.app.android.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
