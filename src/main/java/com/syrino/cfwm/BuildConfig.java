package com.syrino.cfwm;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
