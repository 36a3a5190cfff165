package com.allavia.ccplanner1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
