/*
 * Each method builds one JsonRequest or ModelRequest, adds its fields as GET or POST parameters
 * and hands it to HttpClient.send; the answer reaches only the listener the caller passed in, so
 * the class keeps no state beyond its single instance. Both list entry points go through one
 * private builder, which chooses between the "uid" and "liveid" parameters by which argument is
 * non-null. Adding and updating share addItem, so both send the same four fields, and update adds
 * the programId.
 */
package com.bralefen.live.pannel.program;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;

/**
 * The anchor's performance programs on the server: the anchor lists, adds, updates and deletes
 * them, a viewer orders one (paying its amount) and the anchor answers the order.
 */
public class ProgramManager {
    /**
     * Every endpoint is the scheme and the live host joined with a fixed path, so all six share
     * one host.
     */
    public static final String LIST = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Program/list";
    public static final String ADD = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Program/add";
    public static final String UPDATE = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Program/update";
    public static final String DELETE = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Program/delete";
    public static final String ORDER = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Program/order";
    public static final String REPLY_ORDER = HttpConstant.SCHEME + HttpConstant.LIVE_HOST + "/Program/replyOrder";

    private static final ProgramManager INSTANCE = new ProgramManager();

    public static ProgramManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in anchor's own programs. */
    public void getProgramList(ModelRequestListener<ProgramData> listener) {
        // A null live id here means only the "uid" parameter goes out.
        requestProgramList(UserUtilsLite.getUserId(), null, listener);
    }

    /** The programs of the room's anchor. */
    public void requestProgramList(String liveId, ModelRequestListener<ProgramData> listener) {
        requestProgramList(null, liveId, listener);
    }

    /**
     * A null argument is left out of the query; with both null the request carries neither
     * parameter, and the two public callers each pass exactly one.
     */
    private void requestProgramList(String uid, String liveId, ModelRequestListener<ProgramData> listener) {
        ModelRequest<ProgramData> request = new ModelRequest<>(HttpRequest.GET, LIST, listener);
        if (uid != null) {
            request.addGetParameter("uid", uid);
        }
        if (liveId != null) {
            request.addGetParameter("liveid", liveId);
        }
        HttpClient.send(request);
    }

    public void addProgram(ProgramItem item, String liveId, JsonRequestListener listener) {
        // No programId is sent here, unlike updateProgram, so the request holds only the form
        // fields and the live id.
        HttpRequest request = new JsonRequest(HttpRequest.POST, ADD, listener);
        addItem(request, item, liveId);
        HttpClient.send(request);
    }

    public void updateProgram(ProgramItem item, String liveId, JsonRequestListener listener) {
        HttpRequest request = new JsonRequest(HttpRequest.POST, UPDATE, listener);
        addItem(request, item, liveId);
        // The item must be non-null here and in addItem; a null item throws NullPointerException
        // before any request is sent.
        request.addPostParameter("programId", item.getProgramId());
        HttpClient.send(request);
    }

    public void deleteProgram(String programId, String liveId, JsonRequestListener listener) {
        HttpRequest request = new JsonRequest(HttpRequest.POST, DELETE, listener);
        request.addPostParameter("programId", programId);
        request.addPostParameter("liveid", liveId);
        HttpClient.send(request);
    }

    /** A viewer orders the program; the server takes its amount from the viewer's balance. */
    public void orderProgram(ProgramItem item, String liveId, JsonRequestListener listener) {
        HttpRequest request = new JsonRequest(HttpRequest.POST, ORDER, listener);
        // Only the program's id and the live id are sent; the item's amount and name stay on the
        // device.
        request.addPostParameter("programId", item.getProgramId());
        request.addPostParameter("liveid", liveId);
        HttpClient.send(request);
    }

    /** The anchor's answer to an order: status 1 accepts it, 2 refuses it. */
    public void replyOrder(String orderId, int status, String liveId, String year, JsonRequestListener listener) {
        HttpRequest request = new JsonRequest(HttpRequest.POST, REPLY_ORDER, listener);
        request.addPostParameter("orderId", orderId);
        // The status goes as its decimal text, so 1 becomes "1"; values other than 1 and 2 are
        // passed on unchecked.
        request.addPostParameter("status", String.valueOf(status));
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("year", year);
        HttpClient.send(request);
    }

    /**
     * The amount goes as decimal text: 300 becomes "300", and an item whose amount was never set
     * sends "0". A null name or remark is handed to addPostParameter as it is.
     */
    private static void addItem(HttpRequest request, ProgramItem item, String liveId) {
        request.addPostParameter("liveid", liveId);
        request.addPostParameter("programName", item.getProgramName());
        request.addPostParameter("programRemarks", item.getProgramRemarks());
        request.addPostParameter("amount", String.valueOf(item.getAmount()));
    }
}
