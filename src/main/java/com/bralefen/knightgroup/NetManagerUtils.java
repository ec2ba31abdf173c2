package com.bralefen.knightgroup;

import com.bralefen.XpackConfig;
import com.bralefen.knightgroup.bean.KnightGroupMemberListBean;
import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.knightgroup.bean.KnightGroupSettingsBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.network.Request.SecurityPostModelRequest;
import com.lidroid.xutils.BaseBean;

/**
 * The knight-group requests. A ModelRequestListener's own bean type is what its answer is read
 * into; a JsonRequestListener gets the answer as it came.
 */
public class NetManagerUtils {

    private static String url(String path) {
        return HttpConstant.SCHEME + HttpConstant.CLUB_HOST + path + "?f=" + XpackConfig.getChannel();
    }

    private static <T> ModelRequest<T> get(String path, ModelRequestListener<T> listener) {
        return new ModelRequest<>(HttpRequest.GET, url(path), listener);
    }

    /** The signed-in user's knight group and their place in it (no group: clubInfo is null). */
    public static ModelRequest<KnightGroupMyClubInfo> getMyClubInfoRequest() {
        ModelRequest<KnightGroupMyClubInfo> request = get("/Knight/Club/getMyClubInfo", null);
        request.setBeanClass(KnightGroupMyClubInfo.class);
        return request;
    }

    public static void getMyClubInfo(ModelRequestListener<KnightGroupMyClubInfo> listener) {
        ModelRequest<KnightGroupMyClubInfo> request = getMyClubInfoRequest();
        request.setListener(listener);
        HttpClient.addRequest(request);
    }

    /** The state of the user's group membership, for the chat card. */
    public static void requestMyClubStatus(JsonRequestListener listener) {
        HttpClient.addRequest(new JsonRequest(HttpRequest.GET, url("/Knight/Club/getMyClubStatus"), listener));
    }

    /** The knight status popup that the group list shows once. */
    public static void getKnightStatus(JsonRequestListener listener) {
        HttpClient.addRequest(new JsonRequest(HttpRequest.GET, url("/Knight/Club/getKnightStatus"), listener));
    }

    /** Tells the server which status popup was shown; listener may be null. */
    public static void reportKnightStatus(int status, JsonRequestListener listener) {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url("/Knight/Club/reportKnightStatus"), listener);
        request.addSecurityPostParameter("status", status);
        HttpClient.addRequest(request);
    }

    /** A group's page: the group, its members count and what it asks of an applicant. */
    public static void getClubSettings(int clubId, ModelRequestListener<KnightGroupSettingsBean> listener) {
        ModelRequest<KnightGroupSettingsBean> request = get("/Knight/Club/getClubSettings", listener);
        request.setBeanClass(KnightGroupSettingsBean.class);
        request.addGetParameter("club_id", clubId);
        HttpClient.addRequest(request);
    }

    /** A page of the group's members (the colonel not among them) and its deputy colonel count. */
    public static void getMemberList(int clubId, int offset, int count, ModelRequestListener<KnightGroupMemberListBean> listener) {
        ModelRequest<KnightGroupMemberListBean> request = get("/Knight/ClubMember/getMemberList", listener);
        request.setBeanClass(KnightGroupMemberListBean.class);
        request.addGetParameter("club_id", clubId);
        request.addGetParameter("offset", offset);
        request.addGetParameter("limit", count);
        HttpClient.addRequest(request);
    }

    /**
     * One of the colonel's changes to a member of their group: "removeMember" (out of the group),
     * "transfer" (makes them the colonel), "setDeputy" or "cancelDeputy".
     */
    public static void manageMember(String action, int uid, JsonRequestListener listener) {
        SecurityPostJsonRequest request = new SecurityPostJsonRequest(url("/Knight/ClubMember/" + action), listener);
        request.addSecurityPostParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    /** The banner cards above the group hall. */
    public static <T> void getKnightBanner(ModelRequestListener<T> listener) {
        HttpClient.addRequest(get("/Knight/Club/getBanner", listener));
    }

    /** The hall: groups, ranking and news, a page of count from offset. */
    public static <T> void getGroupHall(String offset, String count, ModelRequestListener<T> listener) {
        ModelRequest<T> request = get("/Knight/Club/getGroupHall", listener);
        request.addGetParameter("offset", offset);
        request.addGetParameter("limit", count);
        HttpClient.addRequest(request);
    }

    /** The applications to join a group, for its leaders. */
    public static <T> void getApplyList(int clubId, int offset, int count, ModelRequestListener<T> listener) {
        ModelRequest<T> request = get("/Knight/ClubMember/getApplyList", listener);
        request.addGetParameter("club_id", clubId);
        request.addGetParameter("offset", offset);
        request.addGetParameter("limit", count);
        HttpClient.addRequest(request);
    }

    /** The user's card records. */
    public static <T> void getCardRecord(String offset, String count, ModelRequestListener<T> listener) {
        ModelRequest<T> request = get("/Knight/Befall/getCardRecord", listener);
        request.addGetParameter("offset", offset);
        request.addGetParameter("limit", count);
        HttpClient.addRequest(request);
    }

    /** The privileges of a knight group, unlocked up to the group's level. */
    public static <T> void getPrivilegeList(int clubId, ModelRequestListener<T> listener) {
        ModelRequest<T> request = get("/Knight/Club/getPrivilegeList", listener);
        request.addGetParameter("club_id", clubId);
        HttpClient.addRequest(request);
    }

    /** The group a user belongs to, with their tasks and their place in it. */
    public static <T> void getBelongInfo(int uid, ModelRequestListener<T> listener) {
        ModelRequest<T> request = get("/Knight/Club/getBelongInfo", listener);
        request.addGetParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    /** The members' contributions to a group over period, of the given type. */
    public static <T> void getContributionList(int offset, int count, int period, int clubId, int type, ModelRequestListener<T> listener) {
        ModelRequest<T> request = get("/Knight/Club/getContributionList", listener);
        request.addGetParameter("offset", offset);
        request.addGetParameter("limit", count);
        request.addGetParameter("period", period);
        request.addGetParameter("club_id", clubId);
        request.addGetParameter("type", type);
        HttpClient.addRequest(request);
    }

    /** Sets the group's declaration. */
    public static void setAnnounce(String clubId, String announce, ModelRequestListener<BaseBean> listener) {
        SecurityPostModelRequest<BaseBean> request = new SecurityPostModelRequest<>(url("/Knight/Club/setAnnounce"), listener);
        request.addSecurityPostParameter("club_id", clubId);
        request.addSecurityPostParameter("announce", announce);
        HttpClient.addRequest(request);
    }

    /**
     * Sets who may join the group: the user level and the spending they need ("0": no such
     * condition), and whether joining needs an application.
     */
    public static void setJoinCondition(String clubId, String level, String consume, int applyButtonType, ModelRequestListener<BaseBean> listener) {
        SecurityPostModelRequest<BaseBean> request = new SecurityPostModelRequest<>(url("/Knight/Club/setJoinCondition"), listener);
        request.addSecurityPostParameter("club_id", clubId);
        request.addSecurityPostParameter("level", level);
        request.addSecurityPostParameter("consume", consume);
        request.addSecurityPostParameter("apply_button_type", applyButtonType);
        HttpClient.addRequest(request);
    }
}
