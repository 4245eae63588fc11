package com.jalvarex;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
