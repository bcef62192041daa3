/*
 * Stand-in for com.youth.banner 1.x OnBannerListener: told the position of a tapped banner page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
