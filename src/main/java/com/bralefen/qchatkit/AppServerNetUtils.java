/*
 * Wraps each group-chat and wallet server call in its own NetAction subclass. The subclass's
 * request(String...) turns positional string arguments into one server request, and its listener
 * reports the outcome through the inherited mActionListener. Most group actions build their URL
 * once per instance from the shared static protocol and host plus a fixed path, post through
 * ModelRequest, and forward only the BaseBean's data field. The RedBag actions instead pass a
 * wallet endpoint constant and a map holding the channel to HttpUtils.buildUrl, send security-post
 * parameters through SecurityPostJsonRequest, and forward the whole JSON text. Every listener
 * turns a null response into onFailure with code -999999 and message "response is null", so
 * callers only need to handle one failure path.
 */
package com.bralefen.qchatkit;

import com.bralefen.XpackConfig;
import com.bralefen.cac.CacManager;
import com.bralefen.cloudcontrolblock.manager.CloudControlBlockManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.HttpUtils;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.network.Request.SecurityPostJsonRequest;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.BaseBean;
import com.qihoo.qchat.util.Logger;
import com.qihoo.qchatkit.appintf.net.NetAction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds only the nested action classes and the two static URL parts they share. Neither this class
 * nor its nested classes has an access modifier, so only code in this package can create the
 * actions directly.
 */
class AppServerNetUtils {
    /**
     * First part of every group action's requestUrl. It is read in each action's field
     * initializer, so a later change would only reach actions constructed afterwards.
     */
    private static String protocol = HttpConstant.SCHEME;
    /**
     * Joined straight after protocol with no separator added. For example, protocol "p", host "h"
     * and path "/group/join" give "ph/group/join", so any separator the URL needs must already be
     * inside one of these two values.
     */
    private static String host = HttpConstant.GROUP_CHAT_HOST;

    /**
     * Posts uid, gid, traceid, sdk_ver and token to HttpConstant.GroupChat.REFUSE_JOIN_GROUP and
     * reports back the data field of the reply. Unlike the other group actions, its URL comes from
     * a constant rather than protocol + host + path.
     */
    static class RefuseJoinGroupAction extends NetAction {
        /**
         * Model-based listener. A failure is passed through unchanged with its HttpError, errno,
         * message and bean. A successful BaseBean is reduced to its data field before it reaches
         * mActionListener.
         */
        private ModelRequestListener responseListener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean would make response.data throw NullPointerException. It is reported
                // as failure -999999 instead, with no HttpError and no body, and the return keeps
                // the data line from running.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            // Left empty, so the async callback does nothing and the caller hears only through
            // onResponse or onFailure.
            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            // the token (args[4]) is left out of the log
            Logger.i("QChatAgent", "AppServerNetUtils RefuseJoinGroupAction request:, " + Arrays.asList(args).subList(0, Math.min(4, args.length)));
            // The method code 1 is written literally here. The other model actions keep the same
            // value in a requestMethod field.
            HttpRequest request = new ModelRequest(1, HttpConstant.GroupChat.REFUSE_JOIN_GROUP, responseListener);
            // args is read by position: 0 uid, 1 gid, 2 traceid, 3 sdk_ver, 4 token. A call with
            // fewer than five values throws ArrayIndexOutOfBoundsException in this block, and the
            // request is never handed to HttpClient.
            request.addPostParameter("uid", args[0]);
            request.addPostParameter("gid", args[1]);
            request.addPostParameter("traceid", args[2]);
            request.addPostParameter("sdk_ver", args[3]);
            // The token is still sent to the server even though the log line above drops it.
            request.addPostParameter("token", args[4]);
            // Called only after every parameter is set. The server's answer comes back through
            // responseListener.
            HttpClient.addRequest(request);
        }
    }

    /**
     * Sends the token and gid as security-post parameters to the RED_BAG_RULE wallet endpoint and
     * hands the reply body back as JSON text.
     */
    static class GetRedBagRuleAction extends NetAction {
        /**
         * JSON listener. On failure it logs errno and message, then forwards them. On success it
         * logs the whole body and forwards response.toString(), so the caller gets the full JSON
         * text rather than a single field.
         */
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils GetRedBagRuleAction onFailure errno:" + errno + ", msg:" + msg);
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils GetRedBagRuleAction onResponse:" + response);
                // Same null guard as the model listeners, with failure code -999999, so a caller
                // never receives a null string through onResponse.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.toString());
            }
        };

        @Override
        public void request(String... args) {
            // The query map holds only the channel under key "f". XpackConfig.getChannel() is read
            // again on every call, so a channel change between calls shows up in the next URL.
            Map<String,String> params=new HashMap<>();
            String f= XpackConfig.getChannel();
            params.put("f",f);
            String url=HttpUtils.buildUrl(HttpConstant.WALLET.RED_BAG_RULE,params);
            // the token (args[0]) is left out of the log
            Logger.i("QChatAgent", "AppServerNetUtils GetRedBagRuleAction request:" + url + ", " + Arrays.asList(args).subList(Math.min(1, args.length), args.length));
            // SecurityPostJsonRequest takes only the URL and listener, with no method code, unlike
            // the ModelRequest and JsonRequest calls in this file.
            HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
            // args[0] must be the token and args[1] the gid. The log above starts at index 1, so
            // args {token, "g1"} log as [g1]. With no args at all, the log line still works but
            // this line throws ArrayIndexOutOfBoundsException.
            request.addSecurityPostParameter("token",args[0]);
            request.addSecurityPostParameter("gid",args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Same flow as GetRedBagRuleAction, but against RED_BAG_STATUS with sender and ts_id. Unlike
     * that class, it logs every argument, since none of them is a token.
     */
    static class GetRedBagStatusAction extends NetAction {
        /**
         * Logs, then forwards, like GetRedBagRuleAction's listener. Success passes the full body
         * text, and failure keeps the server's errno and message.
         */
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils GetRedBagStatusAction onFailure errno:" + errno + ", msg:" + msg);
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils GetRedBagStatusAction onResponse:" + response);
                // A null body becomes failure -999999 before toString() is reached, which would
                // otherwise throw.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.toString());
            }
        };

        @Override
        public void request(String... args) {
            // A fresh map is built on each call, so the query always carries the channel current
            // at request time.
            Map<String,String> params=new HashMap<>();
            String f= XpackConfig.getChannel();
            params.put("f",f);
            String url=HttpUtils.buildUrl(HttpConstant.WALLET.RED_BAG_STATUS,params);
            Logger.i("QChatAgent", "AppServerNetUtils GetRedBagStatusAction request:" + url + ", " + Arrays.asList(args));
            HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
            // args[0] is the sender and args[1] the ts_id. Both are required, and fewer than two
            // values throw before addRequest.
            request.addSecurityPostParameter("sender",args[0]);
            request.addSecurityPostParameter("ts_id",args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Same parameters as GetRedBagStatusAction (sender, ts_id) but sent to RED_BAG_DETAIL. The
     * body of a successful reply is forwarded as text.
     */
    static class GetRedBagDetailAction extends NetAction {
        /**
         * Forwards failures with the server's errno and message after logging them. A non-null
         * body is forwarded whole as a JSON string.
         */
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils GetRedBagDetailAction onFailure errno:" + errno + ", msg:" + msg);
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils GetRedBagDetailAction onResponse:" + response);
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.toString());
            }
        };

        @Override
        public void request(String... args) {
            Map<String,String> params=new HashMap<>();
            String f= XpackConfig.getChannel();
            params.put("f",f);
            // The channel query is built the same way as in the other RedBag actions, so all four
            // wallet URLs carry the same "f" value within one session of the channel.
            String url=HttpUtils.buildUrl(HttpConstant.WALLET.RED_BAG_DETAIL,params);
            Logger.i("QChatAgent", "AppServerNetUtils GetRedBagDetailAction request:" + url + ", " + Arrays.asList(args));
            HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
            // args[0] sender, args[1] ts_id, in the same order as GetRedBagStatusAction, so one
            // argument array can drive both calls.
            request.addSecurityPostParameter("sender",args[0]);
            request.addSecurityPostParameter("ts_id",args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Sends dcsn, feedid, sender and ts_id as security-post parameters to ROB_RED_BAG and returns
     * the reply as JSON text.
     */
    static class RobRedBagAction extends NetAction {
        /**
         * Every failure is logged before forwarding, so errno values from this call appear in the
         * log even if the caller ignores them.
         */
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils RobRedBagAction onFailure errno:" + errno + ", msg:" + msg);
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils RobRedBagAction onResponse:" + response);
                // A missing body is reported as failure -999999, never as a success with null
                // text.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.toString());
            }
        };

        @Override
        public void request(String... args) {
            Map<String,String> params=new HashMap<>();
            String f= XpackConfig.getChannel();
            params.put("f",f);
            String url=HttpUtils.buildUrl(HttpConstant.WALLET.ROB_RED_BAG,params);
            Logger.i("QChatAgent", "AppServerNetUtils RobRedBagAction request:" + url + ", " + Arrays.asList(args));
            HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
            // args order: 0 dcsn, 1 feedid, 2 sender, 3 ts_id. Fewer than four values throw
            // ArrayIndexOutOfBoundsException, and nothing is sent.
            request.addSecurityPostParameter("dcsn",args[0]);
            request.addSecurityPostParameter("feedid",args[1]);
            request.addSecurityPostParameter("sender",args[2]);
            request.addSecurityPostParameter("ts_id",args[3]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Sends amount, comment, dcsn, feedid, hostuid, shares and type as security-post parameters to
     * SEND_RED_BAG and returns the reply as JSON text.
     */
    static class SendRedBagAction extends NetAction {
        /**
         * Same logging-then-forwarding listener as the other RedBag actions. Callers read the
         * outcome from the JSON text on success.
         */
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils SendRedBagAction onFailure errno:" + errno + ", msg:" + msg);
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils SendRedBagAction onResponse:" + response);
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.toString());
            }
        };

        @Override
        public void request(String... args) {
            // The URL is rebuilt for each call from the current channel, so a reused action
            // instance still sends the current channel.
            Map<String,String> params=new HashMap<>();
            String f= XpackConfig.getChannel();
            params.put("f",f);
            String url=HttpUtils.buildUrl(HttpConstant.WALLET.SEND_RED_BAG,params);
            Logger.i("QChatAgent", "AppServerNetUtils SendRedBagAction request:" + url + ", " + Arrays.asList(args));
            HttpRequest<JSONObject> request = new SecurityPostJsonRequest(url, listener);
            // args order: 0 amount, 1 comment, 2 dcsn, 3 feedid, 4 hostuid, 5 shares, 6 type.
            // Values are added exactly as given, with no parsing, so amount and shares reach the
            // request in whatever format the caller chose.
            request.addSecurityPostParameter("amount",args[0]);
            request.addSecurityPostParameter("comment",args[1]);
            request.addSecurityPostParameter("dcsn",args[2]);
            request.addSecurityPostParameter("feedid",args[3]);
            request.addSecurityPostParameter("hostuid",args[4]);
            request.addSecurityPostParameter("shares",args[5]);
            request.addSecurityPostParameter("type",args[6]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts author, gid and traceid to protocol + host + "/group/applyJoin" and forwards the
     * reply's data field.
     */
    static class RequestJoinGroupAction extends NetAction {
        /**
         * Method code handed to ModelRequest. Every group action in this file uses the same value.
         */
        private int requestMethod = 1;
        /**
         * Built once, when the action instance is created, from the static protocol and host.
         */
        private String requestUrl = protocol + host + "/group/applyJoin";

        /**
         * Same listener shape as RefuseJoinGroupAction. Failures go through unchanged, and success
         * yields response.data.
         */
        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Guards the data read below. A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils RequestJoinGroupAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 author, 1 gid, 2 traceid. All three must be present.
            request.addPostParameter("author", args[0]);
            request.addPostParameter("gid", args[1]);
            request.addPostParameter("traceid", args[2]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts gid, uid and traceid to "/group/deleteApply". Here gid comes before uid, the opposite
     * order from AcceptJoinRequestAction.
     */
    static class DeleteJoinRequestAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/deleteApply";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean is turned into failure -999999 rather than read.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils DeleteJoinRequestAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 uid, 2 traceid.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("uid", args[1]);
            request.addPostParameter("traceid", args[2]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts uid, gid, sdk_ver and traceid to "/group/acceptJoin" and forwards the data field.
     */
    static class AcceptJoinRequestAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/acceptJoin";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Null guard shared with all model listeners, using failure code -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils AcceptJoinRequestAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 uid, 1 gid, 2 sdk_ver, 3 traceid. Unlike RefuseJoinGroupAction,
            // sdk_ver comes before traceid, so the two actions cannot share one argument array.
            request.addPostParameter("uid", args[0]);
            request.addPostParameter("gid", args[1]);
            request.addPostParameter("sdk_ver", args[2]);
            request.addPostParameter("traceid", args[3]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Requests a page of entries from "/group/getApplyList" by author, offset and count.
     */
    static class GetJoinRequestListAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getApplyList";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999 before data is read.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetJoinRequestListAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 author, 1 offset, 2 count, 3 traceid. offset and count are strings, so
            // the caller formats the numbers, for example "0" and "20".
            request.addPostParameter("author", args[0]);
            request.addPostParameter("offset", args[1]);
            request.addPostParameter("count", args[2]);
            request.addPostParameter("traceid", args[3]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Requests the "/group/getGroupHiChatList" list for a group, with paging sent only when given.
     */
    static class GetFeedsInGroupAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getGroupHiChatList";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Null responses become failure -999999 rather than a null data forward.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetFeedsInGroupAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            request.addPostParameter("gid", args[0]);
            // offset and count are only sent when given
            if (args.length > 1) {
                // Callers pass either gid alone or at least three values. With exactly two values,
                // args[2] does not exist and the call throws ArrayIndexOutOfBoundsException before
                // the request is queued.
                request.addPostParameter("offset", args[1]);
                request.addPostParameter("count", args[2]);
            }
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts sdk_ver and traceid to "/group/getToken" and forwards the data field of the reply.
     */
    static class GetLongLinkTokenAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getToken";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A missing bean is reported as failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetLongLinkTokenAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 sdk_ver, 1 traceid. No user or group id is sent here.
            request.addPostParameter("sdk_ver", args[0]);
            request.addPostParameter("traceid", args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts one gid, item and value triple to "/group/setProfile" and forwards the reply's data
     * field.
     */
    static class SetGroupProfileAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/setProfile";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils SetProfileAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 item, 2 value. Only one item is changed per call.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("item", args[1]);
            request.addPostParameter("value", args[2]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Sends a group message to "/group/send" through JsonRequest. Its listener also triggers side
     * effects on failure.
     */
    static class SendGroupMsgAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/send";

        /**
         * JSON listener, unlike the model listeners used by most group actions. It reads the
         * "data" key itself and reacts to failure codes.
         */
        JsonRequestListener listener = new JsonRequestListener() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, JSONObject response) {
                Logger.i("QChatAgent", "AppServerNetUtils SendGroupMsgAction onFailure errno:" + errno + ", msg:" + msg);
                // The caller is told about the failure first, then exactly one side effect runs.
                // Errno 1189 starts a new CacManager, and any other errno goes to
                // showIsolationToast with the same errno and message.
                mActionListener.onFailure(httpError, errno, msg, response);
                if (errno == 1189) {
                    new CacManager().start();
                } else {
                    CloudControlBlockManager.Companion.getInstance().showIsolationToast(errno, msg);
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // Success needs a non-null body that has a "data" key, and optString hands that
                // value over as a string. A body such as {"errno":0} with no "data" is reported as
                // failure -999999 with message "response is null", even though a body arrived.
                if (response != null && response.has("data")) {
                    mActionListener.onResponse(response.optString("data"));
                } else {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                }
            }
        };


        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils SendGroupMsgAction request:" + requestUrl + ", " + Arrays.asList(args));
            // Same method code as the model actions, but the listener receives a JSONObject
            // instead of a BaseBean.
            HttpRequest request = new JsonRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 traceid, 2 subtype, 3 content, 4 content_bin, 5 target_userids,
            // 6 sdk_ver, 7 break_ice. All eight values are required.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("traceid", args[1]);
            request.addPostParameter("subtype", args[2]);
            request.addPostParameter("content", args[3]);
            request.addPostParameter("content_bin", args[4]);
            request.addPostParameter("target_userids", args[5]);
            request.addPostParameter("sdk_ver", args[6]);
            request.addPostParameter("break_ice", args[7]);
            // seqid is not taken from args. It is the user id, then the current millisecond time,
            // then "groupsend": id 42 at 123456 ms gives "42123456groupsend". A repeated call
            // computes it again from the clock rather than reusing the earlier value.
            request.addPostParameter("seqid", UserUtilsLite.getUserId() + String.valueOf(System.currentTimeMillis()) + "groupsend");

            HttpClient.addRequest(request);

        }
    }

    /**
     * Posts gid, sdk_ver and traceid to "/group/quit" and forwards the data field.
     */
    static class QuitGroupAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/quit";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils QuitGroupAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 sdk_ver, 2 traceid.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("sdk_ver", args[1]);
            request.addPostParameter("traceid", args[2]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts gid, uids and status to "/group/changeForbiddenStatus", so one call can cover several
     * users at once.
     */
    static class BannedMembersAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/changeForbiddenStatus";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean is reported as failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils BannedMemberAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 uids, 2 status. uids is one string, so the caller encodes the
            // user list before the call.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("uids", args[1]);
            request.addPostParameter("status", args[2]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts gid and uids to "/group/grantAdmin". It has the same parameter shape as
     * RecoverAdminAction and differs only in the path.
     */
    static class GrantAdminAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/grantAdmin";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils RecoverAdminAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 uids. No traceid or sdk_ver is sent.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("uids", args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts gid and uids to "/group/recoverAdmin" and forwards the data field.
     */
    static class RecoverAdminAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/recoverAdmin";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Null guard with failure code -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils RecoverAdminAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 uids, matching GrantAdminAction.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("uids", args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts gid and a single uid to "/group/exchangeOwner" and forwards the data field.
     */
    static class ExchangeOwnerAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/exchangeOwner";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils ExchangeOwnerAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 uid. Only one user id is sent, unlike the uids lists of the
            // admin actions.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("uid", args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts group_id, traceid, msg_id, content and subtype to "/group/recall".
     */
    static class RecallAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/recall";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils RecallAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // The group key here is "group_id", not the "gid" used by every other group action.
            // args order: 0 group_id, 1 traceid, 2 msg_id, 3 content, 4 subtype.
            request.addPostParameter("group_id", args[0]);
            request.addPostParameter("traceid", args[1]);
            request.addPostParameter("msg_id", args[2]);
            request.addPostParameter("content", args[3]);
            request.addPostParameter("subtype", args[4]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts gid, item, value and notify_all to "/group/modifyInfo". It is shaped like
     * SetGroupProfileAction plus the notify_all flag.
     */
    static class ModifyGroupInfoAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/modifyInfo";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils ModifyGroupInfoAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 item, 2 value, 3 notify_all. All four values are required.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("item", args[1]);
            request.addPostParameter("value", args[2]);
            request.addPostParameter("notify_all", args[3]);
            HttpClient.addRequest(request);
        }
    }


    /**
     * Posts gid, uids, reason, sdk_ver and traceid to "/group/kick" and forwards the data field.
     */
    static class KickGroupAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/kick";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils KickGroupAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 gid, 1 uids, 2 reason, 3 sdk_ver, 4 traceid. Five values are required.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("uids", args[1]);
            request.addPostParameter("reason", args[2]);
            request.addPostParameter("sdk_ver", args[3]);
            request.addPostParameter("traceid", args[4]);

            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts author, gid, sdk_ver and traceid to "/group/join". It is like RequestJoinGroupAction
     * with sdk_ver added between gid and traceid.
     */
    static class JoinGroupAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/join";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils JoinGroupAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 author, 1 gid, 2 sdk_ver, 3 traceid.
            request.addPostParameter("author", args[0]);
            request.addPostParameter("gid", args[1]);
            request.addPostParameter("sdk_ver", args[2]);
            request.addPostParameter("traceid", args[3]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts file details to "/group/getUploadUrl" and forwards the data field of the reply.
     */
    static class GetUploadUrlAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getUploadUrl";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetUploadUrlAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            // args order: 0 subtype, 1 gid, 2 file_size, 3 file_parts, 4 expire, 5 data_key, 6
            // sdk_ver, 7 traceid. Eight values are required.
            request.addPostParameter("subtype", args[0]);
            request.addPostParameter("gid", args[1]);
            request.addPostParameter("file_size", args[2]);
            request.addPostParameter("file_parts", args[3]);
            request.addPostParameter("expire", args[4]);
            request.addPostParameter("data_key", args[5]);
            request.addPostParameter("sdk_ver", args[6]);
            request.addPostParameter("traceid", args[7]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts only gid to "/group/getCanForbiddenWordsList" and forwards the data field.
     */
    static class GetGroupBannedablesAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getCanForbiddenWordsList";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            // Unlike most actions here, no request log line is written before sending.
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            request.addPostParameter("gid", args[0]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts only gid to "/group/getForbiddenList" and forwards the data field.
     */
    static class GetGroupBannedsAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getForbiddenList";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            // No request log line is written, matching GetGroupBannedablesAction.
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);
            request.addPostParameter("gid", args[0]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts gid, ver, offset, count and orderby to "/group/getMembers" and forwards the data
     * field.
     */
    static class GetGroupMembersAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getMembers";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetMembersAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);

            // args order: 0 gid, 1 ver, 2 offset, 3 count, 4 orderby. All five values are
            // required, so there is no optional paging here, unlike GetFeedsInGroupAction.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("ver", args[1]);
            request.addPostParameter("offset", args[2]);
            request.addPostParameter("count", args[3]);
            request.addPostParameter("orderby", args[4]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts a single modtime value to "/group/getList" and forwards the data field.
     */
    static class GetGroupListAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getList";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                // The log runs after the null check, so toString() is only called on a real bean.
                Logger.i("QChatAgent", "AppServerNetUtils GetGroupListAction onResponse:" + response.toString());
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetGroupListAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);

            // modtime is the only argument, so args needs at least one value.
            request.addPostParameter("modtime", args[0]);
            HttpClient.addRequest(request);
        }

    }

    /**
     * Posts gid and ver to "/group/getInfo" and forwards the data field.
     */
    static class GetGroupInfoAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getInfo";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // Logs the URL, not the body, so it runs before the null check without touching
                // response.
                Logger.i("QChatAgent", "AppServerNetUtils GetGroupInfoAction GetGroupInfoAction onResponse:" + requestUrl);
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetGroupInfoAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);

            // args order: 0 gid, 1 ver.
            request.addPostParameter("gid", args[0]);
            request.addPostParameter("ver", args[1]);
            HttpClient.addRequest(request);
        }
    }

    /**
     * Posts file details to "/group/getDownloadUrl" and forwards the data field.
     */
    static class GetDownloadUrlAction extends NetAction {
        private int requestMethod = 1;
        private String requestUrl = protocol + host + "/group/getDownloadUrl";

        private ModelRequestListener listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError httpError, int errno, String msg, BaseBean response) {
                mActionListener.onFailure(httpError, errno, msg, response);
            }

            @Override
            public void onResponse(BaseBean response) {
                // A null bean becomes failure -999999.
                if (response == null) {
                    mActionListener.onFailure(null, -999999, "response is null", null);
                    return;
                }
                mActionListener.onResponse(response.data);
            }

            @Override
            public void onAsyncResponse(BaseBean response) {

            }
        };

        @Override
        public void request(String... args) {
            Logger.i("QChatAgent", "AppServerNetUtils GetDownloadUrlAction request:" + requestUrl + ", " + Arrays.asList(args));
            HttpRequest request = new ModelRequest(requestMethod, requestUrl, listener);

            // args order: 0 subtype, 1 gid, 2 expire, 3 data_key, 4 sdk_ver, 5 traceid. These are
            // the same keys as GetUploadUrlAction without file_size and file_parts.
            request.addPostParameter("subtype", args[0]);
            request.addPostParameter("gid", args[1]);
            request.addPostParameter("expire", args[2]);
            request.addPostParameter("data_key", args[3]);
            request.addPostParameter("sdk_ver", args[4]);
            request.addPostParameter("traceid", args[5]);
            HttpClient.addRequest(request);
        }

    }
}
