package com.ixvetor.eyedian;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
