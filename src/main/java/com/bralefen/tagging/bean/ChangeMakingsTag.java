package com.bralefen.tagging.bean;

import java.util.List;

/**
 * Posted on the event bus once a user's tags are saved: the tags the user now carries.
 */
public class ChangeMakingsTag {
    public List<String> makingsTagList;

    public ChangeMakingsTag(List<String> makingsTagList) {
        this.makingsTagList = makingsTagList;
    }
}
