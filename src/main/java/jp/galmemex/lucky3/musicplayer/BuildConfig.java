package jp.galmemex.lucky3.musicplayer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
