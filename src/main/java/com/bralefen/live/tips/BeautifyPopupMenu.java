package com.bralefen.live.tips;

/**
 * The anchor's tool menu answers. Its callers use only {@link ItemClickListener}: the tools sidebar
 * (LiveCommonToolsDialog) tells its listener through it which tool was tapped, and asks it whether a
 * tool may run now; LiveFragment is that listener. Nothing shows this class itself, so it holds the
 * interface alone.
 */
public final class BeautifyPopupMenu {

    private BeautifyPopupMenu() {
    }

    public interface ItemClickListener {
        /** Called once the tools window has closed, after the tool's own callback. */
        void onToolsDismiss();

        void onReverseClick();

        void onFlashlightClick();

        /** Switches the flash mode and returns whether the flashlight is on afterwards. */
        boolean switchFlash();

        void onMuteClick();

        /** True while tools may not be used (the tool's tap then leaves the window open). */
        boolean isToolBlocked();

        /** True while the anchor is in a link (sound effects are then refused). */
        boolean isLinking();

        void onBigCharacterClick();

        void onSoundEffectClick();

        void onBeautyClick();

        void onCuteFaceClick();

        void onGestureMagicClick();

        /** The paster tool, with whether the middle and right sticker guides show. */
        void onPasterClick(boolean showMiddleTool, boolean showRightTool);

        void onVirtualImageClick();

        void onToggleClick();

        void onMakeupClick();

        void onFinderClick();

        void onStickerClick();

        void onFilterClick();
    }
}
