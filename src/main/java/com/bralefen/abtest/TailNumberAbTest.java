package com.bralefen.abtest;

import android.text.TextUtils;

import com.qihoo.sdk.report.AbTestTag;

/**
 * Buckets a user by the last digit of the uid: the digits listed in the specified numbers (e.g. "1,3,5", set from
 * the cloud config) get tagB, the others tagA; with no uid or no list the default tag.
 */
public class TailNumberAbTest {

    private final AbTestTag tagA;
    private final AbTestTag tagB;
    private final AbTestTag defaultTag;
    private String uid;
    private String specifyNum;

    public TailNumberAbTest(AbTestTag tagA, AbTestTag tagB, AbTestTag defaultTag) {
        this.tagA = tagA;
        this.tagB = tagB;
        this.defaultTag = defaultTag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSpecifyNum(String specifyNum) {
        this.specifyNum = specifyNum;
    }

    public AbTestTag getTag() {
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(specifyNum)) {
            return defaultTag;
        }
        char tail = uid.charAt(uid.length() - 1);
        if (!Character.isDigit(tail)) {
            return defaultTag;
        }
        for (String num : specifyNum.split(",")) {
            if (num.trim().equals(String.valueOf(tail))) {
                return tagB;
            }
        }
        return tagA;
    }
}
