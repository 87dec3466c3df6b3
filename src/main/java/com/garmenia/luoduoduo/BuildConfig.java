package com.garmenia.luoduoduo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
