package com.bralefen.main.home.view;

/**
 * Holder of the callback that the feed pages get while one of the user's own feeds is deleted
 * from its "more" menu (FeedMorePopupMenu).
 */
public final class VideoDeletePopupMenu {

    private VideoDeletePopupMenu() {
    }

    public interface DeleteVideoListener {
        default void onDeleteStart() {
        }

        /**
         * feed: the deleted feed.
         */
        default void onDeleteSuccess(Object feed) {
        }

        void onDeleteFailed(int code, String msg);
    }
}
