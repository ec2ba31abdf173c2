package com.bralefen.live.layout.bean;

import com.bralefen.bean.AuchorBean;

/**
 * One seat of a mixed (link) layout: its place in the layout (layout_index), what kind of seat it
 * is, whether it is the host's, and the link that fills it.
 */
public class ContentsBean {
    private int layout_index;
    private String type;
    private boolean host_role;
    private ContentBean content;

    public int getLayout_index() {
        return layout_index;
    }

    public String getType() {
        return type;
    }

    public boolean isHostRole() {
        return host_role;
    }

    public ContentBean getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "ContentsBean{layout_index=" + layout_index + ", type='" + type + "', host_role=" + host_role
                + ", content=" + content + '}';
    }

    /** The link in a seat: its id, the stream (sn) it plays and who is on it. */
    public static class ContentBean {
        private String linkid;
        private String sn;
        private AuchorBean author;

        public String getLinkId() {
            return linkid;
        }

        public String getSn() {
            return sn;
        }

        public AuchorBean getAuthor() {
            return author;
        }

        @Override
        public String toString() {
            return "ContentBean{linkid='" + linkid + "', sn='" + sn + "', author=" + (author != null ? author.getUid() : null) + '}';
        }
    }
}
