package com.bralefen.imchat.model;

import java.util.List;

/**
 * The styled parts of a styled text message (message type 28, its text JSON): each part is a piece
 * of the text at an offset, drawn in a colour and opening a link when tapped.
 */
public class BeautifyTextInfo {
    public List<BeautifyExt> ext;

    public static class BeautifyExt {
        public String text;
        public int offset;
        public String color;
        public String schema;
    }
}
