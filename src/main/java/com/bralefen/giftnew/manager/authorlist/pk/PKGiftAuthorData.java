package com.bralefen.giftnew.manager.authorlist.pk;

import com.bralefen.bean.AuchorBean;
import com.prinono.zego.bean.LinkPkGetPkInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The two sides of a link PK as the gift panel gets them: each side's author (authorList, in PK
 * order) and the side chosen as receiver (pkInfo; with no choice, -1, the first side). The room's
 * own author is taken but not kept.
 */
public class PKGiftAuthorData {
    public List<AuchorBean> authorList = new ArrayList<>();
    public LinkPkGetPkInfoBean.ContextBean.PkinfoBean pkInfo;

    public PKGiftAuthorData(List<LinkPkGetPkInfoBean.ContextBean.PkinfoBean> pkinfoList, AuchorBean liveAuthor,
                            int selectPosition) {
        for (LinkPkGetPkInfoBean.ContextBean.PkinfoBean info : pkinfoList) {
            authorList.add(info.getAuchorBean());
        }
        pkInfo = pkinfoList.get(selectPosition >= 0 ? selectPosition : 0);
    }
}
