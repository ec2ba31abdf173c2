/*
 * Response holder for the group hall: a paging offset and more flag, an all-befall link, and lists
 * of news, teams, ranks and befall items.
 */
package com.bralefen.knightgroup.bean;

import android.annotation.SuppressLint;

import com.lidroid.xutils.BaseBean;

import java.util.List;

@SuppressLint("ParcelCreator")
public class GroupHallBean extends BaseBean {

    public int offset;
    public boolean more;

    public String allBefallDataUrl;

    public List<KnightNews> eventData;

    public List<GroupHallTeamItem> bestTeamData;

    public List<GroupHallRankItem> rankData;

    public List<GroupHallBefallItem> befallData;

}
