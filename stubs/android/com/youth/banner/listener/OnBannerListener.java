package com.youth.banner.listener;

/**
 * Stands in for youth Banner 1.x's OnBannerListener: told the position of a clicked image.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
