package com.bralefen.personparty.info;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * Data of Personal.PREPARE_INFO: the room types (in groups), the topics of each type, the suggested
 * room names and the backgrounds a personal party room can take.
 */
public class PersonalPrepareInfo extends BaseBean {
    public List<RoomGroupBean> room_group;
    public List<RoomTopicBean> room_topic;
    public List<String> room_title;
    public List<PersonalBackgroundBean> room_background;

    public static class RoomGroupBean {
        /** Heading of the group; an empty one hides the heading. */
        public String title;
        public List<RoomBean> room;

        public static class RoomBean {
            /** The type's key, sent as target_name. */
            public String name;
            /** The type's shown name. */
            public String content;
            public String icon;
            public String unselected_icon;
            /** Colour of the selected cell, "#rrggbb". */
            public String background;
            public int is_new;

            public boolean isNew() {
                return is_new == 1;
            }
        }
    }

    /** The topics offered for the room type named room_name. */
    public static class RoomTopicBean {
        public String room_name;
        public List<String> list;
    }

    public static class PersonalBackgroundBean {
        public String id;
        public String title;
        public String image;
        public String thumb_image;
        public String video;
        public String dynamic_background;
        /** "6" marks the slot that holds the user's own upload. */
        public String category_id;
        public String background_url;
        /** Heading row of the list instead of a background. */
        public String sectionTitle;
        public boolean loaded;
        public boolean isloadIng;
    }
}
