package com.bralefen.imchat.bean.messagesub;

/**
 * The extra of the fish-pond robot's change notice (message type 23): banner and background
 * pictures, the level icon with its title, the text and the button.
 */
public class QFishChangeSubBean extends MessageSubBean {
    public String banner;
    public String background;
    public Icon icon;
    public String text;
    public QFishBtn btn;

    public static class Icon {
        public String img;
        public String title;
    }
}
