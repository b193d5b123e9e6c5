package com.zalrevex.street;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
