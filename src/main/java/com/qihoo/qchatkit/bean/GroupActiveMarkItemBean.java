package com.qihoo.qchatkit.bean;

import java.util.List;

/**
 * A row of the group activity page: the most active member (type 1), a member (type 2), a section
 * header with its members (type 3) or a divider (type 5).
 */
public class GroupActiveMarkItemBean {
    public int type;
    public GroupActiveListBean.ActiveMarkBean activeMarkBean;
    /** whether members of this row's section may be removed from the group here */
    public boolean allowKick;
    /** a member row's section header */
    public GroupActiveMarkItemBean parentItemBean;
    /** a header's member rows */
    public List<GroupActiveMarkItemBean> sectionList;
    public String sectionName;
    public String desc;
    /** whether a header shows its member rows */
    public boolean expanded;
    /** a header's adapter position when it was last bound */
    public int position;

    public GroupActiveMarkItemBean getParentItemBean() {
        return parentItemBean;
    }
}
