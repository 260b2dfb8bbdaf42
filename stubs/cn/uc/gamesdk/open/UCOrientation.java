package cn.uc.gamesdk.open;

/**
 * Stand-in for the UC game SDK's screen orientation setting.
 */
public enum UCOrientation {
    LANDSCAPE, PORTRAIT
}
