package com.bralefen.guard.dialog.bean;

import com.lidroid.xutils.BaseBean;

/** What an arena fight costs before it starts (payAmount 0: free). */
public class ArenaPrepareInfo extends BaseBean {
    public long payAmount;
}
