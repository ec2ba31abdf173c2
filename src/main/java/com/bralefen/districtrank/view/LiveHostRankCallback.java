package com.bralefen.districtrank.view;

/**
 * Result of saving a district-rank card image (DistrictRankUtil.saveRankImage), on the main
 * thread. Implementers override the callbacks they need.
 */
public interface LiveHostRankCallback {
    /**
     * @param filePath the saved image file
     * @param url      the anchor avatar url the card was made for
     */
    default void onImageSaved(String filePath, String url) {
    }

    default void onImageFailed() {
    }
}
