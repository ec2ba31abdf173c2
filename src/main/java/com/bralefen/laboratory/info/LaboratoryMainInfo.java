/*
 * Holds the parsed laboratory response as four nested sections, reached only through getters. The
 * bulletin is a list of notice strings. The experience and settings sections each pair a title
 * with a list of entries. The group section holds a title and a target made of text and a url. No
 * field has a default value, so a section or list missing from the data stays null, and callers
 * must check for it.
 */
package com.bralefen.laboratory.info;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The laboratory page (Laboratory.MAIN): a scrolling bulletin, the beta features to try, the
 * settings that switch beta behaviour, and the testers' group to join.
 */
public class LaboratoryMainInfo extends BaseBean {
    private BulletinBean bulletin;
    private ExperienceBean experience;
    private SettingsBean settings;
    private GroupBean group;

    public BulletinBean getBulletin() {
        return bulletin;
    }

    public ExperienceBean getExperience() {
        return experience;
    }

    public SettingsBean getSettings() {
        return settings;
    }

    public GroupBean getGroup() {
        return group;
    }

    /**
     * Notice strings in display order; LaboratoryScrollTextView.setBulletins joins a list like
     * this into one line.
     */
    public static class BulletinBean {
        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }

    /**
     * The list of beta features to try, each entry linking to its own page.
     */
    public static class ExperienceBean {
        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** A beta feature: its page (url) and the name its evaluations are filed under. */
        public static class ListBean {
            private String name;
            private String title;
            private String image;
            private String url;
            private String button_text;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getImage() {
                return image;
            }

            public String getUrl() {
                return url;
            }

            public String getButton_text() {
                return button_text;
            }
        }
    }

    /**
     * The list of beta switches, each of which LaboratorySettingItemView shows as one row.
     */
    public static class SettingsBean {
        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        /** A beta switch: on or off, and the level the user rated it (0 not yet). */
        public static class ListBean {
            /**
             * name is the key that LaboratorySettingItemView passes to the evaluate listener,
             * together with title and level.
             */
            private String name;
            private String title;
            private String desc;
            /**
             * A level above zero makes the row show the evaluated label. A click still sends the
             * level, so the listener can tell a first rating from a repeat one.
             */
            private int level;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public int getLevel() {
                return level;
            }
        }
    }

    public static class GroupBean {
        private String title;
        private TargetBean target;

        public String getTitle() {
            return title;
        }

        public TargetBean getTarget() {
            return target;
        }

        /**
         * The join entry of the testers' group: the text to show and the url it opens.
         */
        public static class TargetBean {
            private String text;
            private String url;

            public String getText() {
                return text;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
