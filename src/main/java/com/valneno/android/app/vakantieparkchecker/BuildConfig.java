package com.valneno.android.app.vakantieparkchecker;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
