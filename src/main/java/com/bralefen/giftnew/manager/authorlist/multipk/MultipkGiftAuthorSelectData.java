/*
 * Records the author chosen in a multi-PK gift panel together with the PK's members, and turns
 * them into the values a send needs: the selected uid, every member uid joined by commas, and the
 * members as a JSON array. The chosen author is linkedAuthor while linked is set and author
 * otherwise. setAuthor also copies the author's feature level, so the two stay in step unless
 * setFeatureLevel is called later.
 */
package com.bralefen.giftnew.manager.authorlist.multipk;

import com.bralefen.bean.AuchorBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MultipkGiftAuthorSelectData {
    private String roomId;
    private String linkRoomId;
    private int selectPosition;
    private AuchorBean author;
    private int featureLevel;
    private String extraId;
    private AuchorBean linkedAuthor;
    private List<MultipkGiftAuthorViewManager.PKMember> members;
    private boolean linked;

    /**
     * Both author beans are cloned (null stays null), but members is the same list object, so
     * changes to that list show in the copy too.
     */
    @Override
    public MultipkGiftAuthorSelectData clone() {
        MultipkGiftAuthorSelectData old = new MultipkGiftAuthorSelectData();
        old.roomId = roomId;
        old.author = author == null ? null : author.clone();
        old.featureLevel = featureLevel;
        old.selectPosition = selectPosition;
        old.linked = linked;
        old.linkRoomId = linkRoomId;
        old.extraId = extraId;
        old.linkedAuthor = linkedAuthor == null ? null : linkedAuthor.clone();
        old.members = members;
        return old;
    }

    public boolean hasMembers() {
        return members != null;
    }

    public List<MultipkGiftAuthorViewManager.PKMember> getMembers() {
        return members;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getLinkRoomId() {
        return linkRoomId;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public String getExtraId() {
        return extraId;
    }

    /**
     * linked decides even when linkedAuthor is null: linked true with only author set returns
     * null.
     */
    public AuchorBean getSelectedAuthor() {
        return linked ? linkedAuthor : author;
    }

    public int getFeatureLevel() {
        return featureLevel;
    }

    public AuchorBean getAuthor() {
        return author;
    }

    /**
     * Always the plain author's uid, ignoring linked, unlike getSelectedUid.
     */
    public String getAuthorUid() {
        return author != null ? author.getUid() : "";
    }

    public boolean hasSelectedAuthor() {
        // With linked true, linkedAuthor null and author set this is true while getSelectedAuthor
        // returns null.
        return (linked && linkedAuthor != null) || author != null;
    }

    /** The author row selects one author at a time, so this is 0 or 1. */
    public int getSelectedCount() {
        return hasSelectedAuthor() ? 1 : 0;
    }

    public boolean isMultiSelected() {
        return getSelectedCount() > 1;
    }

    /** How many authors take part in the PK (0 before the members are known). */
    public int getAuthorCount() {
        return members != null ? members.size() : 0;
    }

    /** Every author of the PK is selected (the PK's members known, and as many selected). */
    public boolean isAllSelected() {
        // E.g. one member and an author set gives 1 >= 1, true; with three members 1 >= 3 is
        // false.
        return getAuthorCount() > 0 && getSelectedCount() >= getAuthorCount();
    }

    /** The uids of all the PK's members, comma separated. */
    public String getAllUids() {
        // Null members and null uids are skipped, so members with uids a, null, b give "a,b"; no
        // members gives "".
        StringBuilder uids = new StringBuilder();
        if (members != null) {
            for (MultipkGiftAuthorViewManager.PKMember member : members) {
                if (member != null && member.uid != null) {
                    uids.append(uids.length() > 0 ? "," : "").append(member.uid);
                }
            }
        }
        return uids.toString();
    }

    /** The selected author's uid; empty when none is selected. */
    public String getSelectedUid() {
        AuchorBean selected = getSelectedAuthor();
        return selected != null && selected.getUid() != null ? selected.getUid() : "";
    }

    /** The PK's members as the server takes them: [{"uid", "live_id"}, ...]. */
    public String getAuthorArray() {
        // A member whose put throws is left out of the array; null members gives "[]".
        JSONArray array = new JSONArray();
        if (members != null) {
            for (MultipkGiftAuthorViewManager.PKMember member : members) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("uid", member.uid);
                    obj.put("live_id", member.live_id);
                } catch (JSONException e) {
                    continue;
                }
                array.put(obj);
            }
        }
        return array.toString();
    }

    public boolean isLinked() {
        return linked;
    }

    public void setMembers(List<MultipkGiftAuthorViewManager.PKMember> members) {
        this.members = members;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setLinkRoomId(String linkRoomId) {
        this.linkRoomId = linkRoomId;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setLinkedAuthor(AuchorBean linkedAuthor) {
        this.linkedAuthor = linkedAuthor;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public void setFeatureLevel(int featureLevel) {
        this.featureLevel = featureLevel;
    }

    public void setLinked(boolean linked) {
        this.linked = linked;
    }

    /**
     * A null author keeps the previous feature level instead of resetting it.
     */
    public void setAuthor(AuchorBean author) {
        this.author = author;
        if (this.author != null) {
            featureLevel = author.feature_level;
        }
    }
}
