package com.bralefen.moment.bean;

import com.bralefen.bean.feed.IParser;
import com.engine.utils.JSONUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a live's highlight clips (FEED.MOMENT_LIST): the anchor on top, the clips, and,
 * on the last page, the tail with the whole replay. offset and more page the list.
 */
public class MomentBean extends BaseBean {
    public String offset;
    public int more;
    public MomentHeadBean head;
    public ArrayList<MomentItemBean> list;
    public MomentFootBean tail;

    public static class MomentDataParser implements IParser<MomentBean> {
        @Override
        public MomentBean parse(JSONObject jsonObject) {
            return jsonObject == null ? null : JSONUtils.fromJson(MomentBean.class, jsonObject.toString());
        }
    }
}
