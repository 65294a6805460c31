package com.torrenia.icecrush2.mi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
