package com.bralefen.districtrank.view;

/**
 * Result of saving a district-rank card image (DistrictRankUtil.saveRankImage), on the main
 * thread, and the host rank panel's show, close and item taps. Implementers override the
 * callbacks they need.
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

    /** The host rank panel was shown, closed, or one of its users tapped. */
    default void onRankShow() {
    }

    default void onRankClose() {
    }

    default void onRankItemClick(String uid, String name) {
    }
}
