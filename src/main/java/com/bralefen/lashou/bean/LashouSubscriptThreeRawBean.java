package com.bralefen.lashou.bean;

import java.util.List;

/** A three-row badge (type 1001): a picture and rows of name and value, each in its own colour. */
public class LashouSubscriptThreeRawBean extends LashouSubscriptDefaultBean {
    public Ext ext;

    public static class Ext {
        public String image;
        public String prop_color;
        public String val_color;
        public List<Item> items;
    }

    public static class Item {
        public String prop;
        public String val;
    }
}
