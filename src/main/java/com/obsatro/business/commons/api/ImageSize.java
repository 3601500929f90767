package com.obsatro.business.commons.api;

/**
 * Image sizes so all assets can map to one of this sizes for fast and simple identification
 */
public enum ImageSize {

    /**
     * 48x48dp preferred for Touch targets (clickable icons)
     */
    DP_48,

    /**
     * 64x64dp mostly used for various icons
     */
    DP_64,

    /**
     * 16x16dp mostly used for status bar icons taken from the SDK
     */
    DP_16,

    /**
     * 32x32dp used for Status bar icons
     */
    DP_32
}
