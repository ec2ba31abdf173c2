/*
 * Holds one tab category read from a server JSON object that has a nested category object, an
 * optional sub array and an optional card object, and writes it back out through toJson or a
 * Parcel. fromJSON builds the bean, and the is* checks compare rank_name against the string
 * constants. createNew and equals both work on the same subset of fields: rank_name, card_exist,
 * card_name and display. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.rallavel.lib.tabindiactorlib.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rallavel.lib.tabindiactorlib.R;
import com.rallavel.lib.tabindiactorlib.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleCategoryBean implements Parcelable {

    /**
     * Value of isRedPacket that makes showRedPacket return true; getNearBy sets it, while fromJSON
     * defaults the field to "0".
     */
    public final static String RED_PACKET_TOKEN = "1";
    public final static int TANGRAM_TOKEN = 1;

    /**
     * Rank names that the is* checks match exactly against rank_name through isType.
     */
    public static final String NEARBY_CATEGORY = "nearby";
    public static final String LATEST_CATEGORY = "latest";
    public static final String OUTDOOR_CATEGORY = "outdoors";

    public static final String VIDEO_MULTI = "video_multi";
    public static final String HOTNEWFEEDS_CATEGORY = "hotnewfeeds";
    public static final String GAME_CATEGORY = "game";
    public static final String PK_CATEGORY = "pk";
    public static final String CHANNEL_CATEGORY = "channel";
    public static final String LIVE_CATEGOTY = "live";
    public static final String GUESS_LIKE_CATEGORY = "tag_jingxuan";
    public static final String CITY_CATEGORY = "local_";

    public static final String VIDEO_CATEGORY = "video";
    public static final String SCHOOL_CATEGOTY = "schools";

    public static final String EXPLORE_CATEGORY = "explore_category_v2";

    /**
     * Resolved from string resources once, when the class loads; getString2 gives an empty string
     * if no app context exists at that moment, and the value is not refreshed later.
     */
    public static final String CHIJI_CATEGORY = Utils.getString2(R.string.chiji_category);
    public static final String PARTY_CATEGORY = Utils.getString2(R.string.party_category);

    /*
     * 默认分类
     */
    public static final int CATEGORY_CHANGEABLE = 0;
    /*
     * 固定分类
     */
    public static final int CATEGORY_FIXED = 1;

    /*
     * category字段
     */
    public static String CATEGORY = "category";
    /**
     * Keys that fromJSON reads from, and toJson writes to, the inner category object.
     */
    public static String RANK_NAME = "rank_name";
    public static String ICON = "icon";
    public static String NAME = "name";
    public static String STYLE = "style";
    public static String POSITION = "position";
    public static String DISPLAY = "display";
    public static String FIXED = "fixed";
    public static String TYPE = "type";
    /*
     * card字段
     */
    public static String CARD = "card";
    /**
     * Keys inside the card object that sits beside category in the outer JSON object.
     */
    public static String CARD_EXIST = "exist";
    public static String CARD_NAME = "card_name";
    /*
     * sub 字段
     */
    public static String SUB = "sub";
    /**
     * Keys inside each element of the sub array; they repeat the text of NAME, RANK_NAME and the
     * card keys.
     */
    public static String SUB_NAME = "name";
    public static String SUB_RANK_NAME = "rank_name";
    public static String SUB_CARD_NAME = "card_name";
    public static String SUB_CARD_EXIT = "exist";

    /*
     * 是否显示
     */
    public static final int NOT_DISPLAY = 0;
    public static final int CATE_DISPLAY = 1;

    public String rank_name;
    public String name;
    public String icon;
    public int position;
    /**
     * Defaults to CATE_DISPLAY, so a bean built with new counts as displayed; fromJSON also falls
     * back to 1 when the key is absent.
     */
    public int display = CATE_DISPLAY;
    public int fixed;
    public String type;
    /**
     * Not set by fromJSON; isUnknownCity treats a null or empty value as an unknown city.
     */
    public String displayName;
    public String requestName;
    public String card_exist;
    public String card_name;
    public List<SubCategory> sub;

    /**
     * Derived in fromJSON from card_exist; it is true only when card_exist is "y" in any letter
     * case.
     */
    public boolean hasCard;

    public String hot_name;

    public String isRedPacket;

    public static String TANGRAMS = "tanGrams";
    public static String CATEGORIES = "categories";

    /**
     * 自定义焦点分类
     */
    private String FOCUS_CATEGORY = "focus";

    /**
     * Not written to the Parcel, not written by toJson and not copied by createNew, so it is false
     * in every bean those produce.
     */
    public boolean useTangram = false;

    @Override
    public String toString() {
        return "TitleCategoryBean{" +
                "rank_name='" + rank_name + '\'' +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", position=" + position +
                ", display=" + display +
                ", fixed=" + fixed +
                ", type='" + type + '\'' +
                ", displayName='" + displayName + '\'' +
                ", requestName='" + requestName + '\'' +
                ", card_exist='" + card_exist + '\'' +
                ", card_name='" + card_name + '\'' +
                ", sub=" + sub +
                ", hasCard=" + hasCard +
                ", hot_name='" + hot_name + '\'' +
                ", isRedPacket='" + isRedPacket + '\'' +
                ", FOCUS_CATEGORY='" + FOCUS_CATEGORY + '\'' +
                ", useTangram=" + useTangram +
                '}';
    }

    /**
     * Returns null when obj or its category object is missing. Missing string keys become empty
     * strings through optString, position becomes 0, display 1 and isRedPacket "0". Each sub
     * element is cast to JSONObject, so a non-object element throws ClassCastException.
     */
    public static TitleCategoryBean fromJSON(JSONObject obj) {
        if (obj == null)
            return null;

        JSONObject categeryObject = obj.optJSONObject(CATEGORY);
        if (categeryObject == null)
            return null;

        TitleCategoryBean titleCategoryBean = new TitleCategoryBean();
        titleCategoryBean.rank_name = categeryObject.optString(RANK_NAME);
        titleCategoryBean.name = categeryObject.optString(NAME);
        titleCategoryBean.icon = categeryObject.optString(ICON);
        titleCategoryBean.position = categeryObject.optInt(POSITION);
        titleCategoryBean.display = categeryObject.optInt(DISPLAY, 1);
        titleCategoryBean.isRedPacket = categeryObject.optString("is_red_packet", "0");
        titleCategoryBean.type = categeryObject.optString(TYPE);

        // sub is read from the outer object, not from inside category; when the array is absent,
        // sub stays null and hasSub returns false.
        JSONArray arr = obj.optJSONArray(SUB);
        if (arr != null) {
            List<SubCategory> subCategories = new ArrayList<>(arr.length());
            JSONObject subObj;
            SubCategory subCategory;
            for (int i = 0, len = arr.length(); i < len; i++) {
                subObj = (JSONObject) arr.opt(i);
                subCategory = new SubCategory();
                subCategory.name = subObj.optString(SUB_NAME);
                subCategory.rank_name = subObj.optString(SUB_RANK_NAME);
                subCategory.card_name = subObj.optString(SUB_CARD_NAME);
                subCategory.exist = subObj.optString(SUB_CARD_EXIT);
                subCategory.type = subObj.optString(TYPE);

                subCategories.add(subCategory);
            }
            titleCategoryBean.sub = subCategories;
        }
        // Without a card object, card_exist and card_name stay null and hasCard stays false.
        JSONObject cardObject = obj.optJSONObject(CARD);
        if (cardObject == null)
            return titleCategoryBean;

        // Example: {"exist":"Y"} sets card_exist to "Y" and hasCard to true; a missing key gives
        // "N" and leaves hasCard false.
        titleCategoryBean.card_exist = cardObject.optString(CARD_EXIST, "N");

        if ("y".equalsIgnoreCase(titleCategoryBean.card_exist)) {
            titleCategoryBean.hasCard = true;
        }

        titleCategoryBean.card_name = cardObject.optString(CARD_NAME);

        return titleCategoryBean;
    }

    /**
     * Builds the nearby tab locally: position 1, displayed, changeable, with the red packet shown.
     * Its name comes from resources and is empty if there is no app context.
     */
    public static final TitleCategoryBean getNearBy() {
        TitleCategoryBean titleCategoryBean = new TitleCategoryBean();
        titleCategoryBean.rank_name = NEARBY_CATEGORY;
        titleCategoryBean.name = Utils.getString2(R.string.nearby_category_name);
        titleCategoryBean.position = 1;
        titleCategoryBean.display = CATE_DISPLAY;
        titleCategoryBean.fixed = CATEGORY_CHANGEABLE;
        titleCategoryBean.isRedPacket = RED_PACKET_TOKEN;
        return titleCategoryBean;
    }

    /**
     * Exact, case-sensitive match on rank_name; a null rank_name gives false, because the constant
     * is the receiver of equals.
     */
    private boolean isType(String type) {
        if (type.equals(rank_name)) {
            return true;
        }
        return false;
    }

    public boolean hasSub() {
        return sub != null && sub.size() > 0;
    }

    public boolean isChannel() {
        return isType(CHANNEL_CATEGORY);
    }

    /**
     * True only for a bean whose rank_name is exactly CITY_CATEGORY and whose displayName is null
     * or empty.
     */
    public boolean isUnknownCity() {
        return isCity() && TextUtils.isEmpty(displayName);
    }

    public boolean isCity() {
        return isType(CITY_CATEGORY);
    }

    public boolean isGame() {
        return isType(GAME_CATEGORY);
    }

    public boolean isLatest() {
        return isType(LATEST_CATEGORY);
    }

    public boolean isPK() {
        return isType(PK_CATEGORY);
    }
    public boolean isVideoMulti() {
        return isType(VIDEO_MULTI);
    }


    public boolean isHotnewfeeds() {
        return isType(HOTNEWFEEDS_CATEGORY);
    }

    public boolean isHot() {
        return isType(LIVE_CATEGOTY);
    }

    public boolean isVideo() {
        return isType(VIDEO_CATEGORY);
    }

    public boolean isSchool_RankName() {
        return isType(SCHOOL_CATEGOTY);
    }

    public boolean isChiji() {
        return isType(CHIJI_CATEGORY);
    }

    public boolean showRedPacket() {
        return RED_PACKET_TOKEN.equals(isRedPacket);
    }

    public boolean isNearby() {
        return isType(NEARBY_CATEGORY);
    }

    public boolean isGuessLike() {
        return isType(GUESS_LIKE_CATEGORY);
    }

    public boolean isOutfoor() {
        return isType(OUTDOOR_CATEGORY);
    }

    /**
     * Compares against 1, the value of CATEGORY_FIXED; fromJSON leaves fixed at 0, so parsed beans
     * return false.
     */
    public boolean isFixed() {
        return fixed == 1;
    }

    public boolean isFocuse() {
        return isType(FOCUS_CATEGORY);
    }

    /**
     * Copies only rank_name, name, icon, the card fields, hasCard and display; position, fixed,
     * type, sub, displayName and isRedPacket keep their defaults. Every field that equals compares
     * is copied, so the copy equals its source.
     */
    public TitleCategoryBean createNew() {
        TitleCategoryBean newBean = new TitleCategoryBean();
        newBean.rank_name = rank_name;
        newBean.name = name;
        newBean.icon = icon;
        newBean.card_name = card_name;
        newBean.card_exist = card_exist;
        newBean.hasCard = hasCard;
        newBean.display = display;
        return newBean;
    }

    /**
     * Joins rank_name, card_exist, card_name and display into one string per bean and compares the
     * two strings; a null field becomes "null". name, icon, position and sub play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof TitleCategoryBean) {
            TitleCategoryBean titleCategoryBean = (TitleCategoryBean) obj;
            if ((rank_name + card_exist + card_name + display).equals
                    (titleCategoryBean.rank_name + titleCategoryBean.card_exist + titleCategoryBean.card_name +
                            titleCategoryBean.display)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Produces {"category":{...},"card":{...}}, the shape fromJSON reads, but sub, isRedPacket and
     * displayName are not written. JSONObject.put removes the key for a null value, so null string
     * fields are left out.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject onjCategory = new JSONObject();
        onjCategory.put(RANK_NAME, rank_name);
        onjCategory.put(NAME, name);
        onjCategory.put(ICON, icon);
        onjCategory.put(POSITION, position);
        onjCategory.put(DISPLAY, display);
        onjCategory.put(FIXED, fixed);
        onjCategory.put(TYPE, type);

        JSONObject onjCard = new JSONObject();
        onjCard.put(CARD_EXIST, card_exist);
        onjCard.put(CARD_NAME, card_name);

        JSONObject result = new JSONObject();
        result.put(CATEGORY, onjCategory);
        result.put(CARD, onjCard);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is a contract with the Parcel constructor; a new field must be written and
     * read at the same position in both. hasCard travels as one byte, and sub is written last as a
     * typed list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rank_name);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeInt(this.position);
        dest.writeInt(this.display);
        dest.writeInt(this.fixed);
        dest.writeString(this.type);
        dest.writeString(this.displayName);
        dest.writeString(this.requestName);
        dest.writeString(this.card_exist);
        dest.writeString(this.card_name);
        dest.writeByte(this.hasCard ? (byte) 1 : (byte) 0);
        dest.writeString(this.hot_name);
        dest.writeString(this.isRedPacket);
        dest.writeTypedList(this.sub);
    }

    public TitleCategoryBean() {
    }

    /**
     * Reads fields in the same order writeToParcel writes them; sub is rebuilt with
     * SubCategory.CREATOR.
     */
    protected TitleCategoryBean(Parcel in) {
        this.rank_name = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.position = in.readInt();
        this.display = in.readInt();
        this.fixed = in.readInt();
        this.type = in.readString();
        this.displayName = in.readString();
        this.requestName = in.readString();
        this.card_exist = in.readString();
        this.card_name = in.readString();
        this.hasCard = in.readByte() != 0;
        this.hot_name = in.readString();
        this.isRedPacket = in.readString();
        this.sub = in.createTypedArrayList(SubCategory.CREATOR);
    }

    /**
     * Lets Android rebuild beans from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<TitleCategoryBean> CREATOR = new Parcelable
            .Creator<TitleCategoryBean>() {
        @Override
        public TitleCategoryBean createFromParcel(Parcel source) {
            return new TitleCategoryBean(source);
        }

        @Override
        public TitleCategoryBean[] newArray(int size) {
            return new TitleCategoryBean[size];
        }
    };
}
