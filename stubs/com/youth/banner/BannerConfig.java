/*
 * Stand-in for com.youth.banner 1.x BannerConfig: the style and indicator-gravity values the app
 * passes to Banner (it also passes them as the plain numbers 1 and 6).
 */
package com.youth.banner;

public class BannerConfig {
    /** Banner style: a row of round dots, one per image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** Indicator gravity: dots centred along the bottom. */
    public static final int CENTER = 6;
}
