package com.bralefen.imchat.bean.messagesub;

import com.bralefen.bean.AuchorBean;

/**
 * The extra of a fish-pond match (message type 22): the matched user, the match in percent, the
 * card's footer and voice texts, and the button that upgrades the relationship.
 */
public class QFishCreateSubBean extends MessageSubBean {
    public AuchorBean user;
    public Integer pair;
    public String footer_text;
    public String audio_text;
    public QFishBtn relationshipUpdateBtn;
}
