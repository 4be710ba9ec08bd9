package com.velratro.ouyalib;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
