package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

/** The answer of the real-name check: iscert when the name matches the ID, isadult when the ID holder is 18 or older. */
public class RealNameBean extends BaseBean {
    public boolean iscert;
    public boolean isadult;
}
