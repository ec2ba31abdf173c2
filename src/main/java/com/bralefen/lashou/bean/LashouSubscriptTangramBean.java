package com.bralefen.lashou.bean;

import com.prinono.zego.bean.Icon_list;

/**
 * A tangram badge (type 1004): the activity's icon (mScriptBean), the template file it is drawn
 * with (templateUrl) and the data bound into it (iconData, JSON text), and the server time (s) it
 * was sent at, by which a later copy of the same activity's badge is told from an earlier one.
 */
public class LashouSubscriptTangramBean extends LashouSubscriptDefaultBean {
    public Icon_list mScriptBean;
    public String templateUrl;
    public String iconData;
    public long time;
}
