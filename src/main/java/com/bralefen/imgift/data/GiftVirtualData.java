/*
 * Gift data variant for virtual options: an enable flag that is off by default, a selection flag,
 * a name, a numeric type and two anchor references.
 */
package com.bralefen.imgift.data;

import com.bralefen.bean.AuchorBean;

public class GiftVirtualData extends BaseGiftData {
   public boolean virtualEnabled=false;
   public boolean virtualSelected;
   public String virtualName;
   public int virtualType;
   public AuchorBean virtualAnchor;
   public AuchorBean virtualTarget;
}
