// Stand-in for the youth banner library (1.x API), written for this build from its callers.
package com.youth.banner.listener;

/**
 * Told which image a tap on a Banner fell on.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
