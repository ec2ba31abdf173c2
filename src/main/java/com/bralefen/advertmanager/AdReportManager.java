/*
 * Reports an ad click to up to two endpoints chosen by a JSON payload: reportAdClick checks page
 * and pos, parses the JSON, and for a non-empty "default" value builds a POST to AD_CLICK_REPORT
 * handed to HttpClient.addRequest, and for a non-empty "admaster" value enqueues a GET on the
 * shared OkHttpClient to a URL built from that value and device identifiers. The outcome of the
 * default report, success or failure, is sent as an analytics event carrying the click fields. A
 * lazily created singleton owns the OkHttpClient, so callers go through getInstance.
 */
package com.bralefen.advertmanager;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.apm.agent.instrumentation.OkHttp3Instrumentation;
import com.engine.logfile.LogManagerLite;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DeviceUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.SecurityUtils;
import com.bralefen.utils.Utils;
import com.lidroid.xutils.BaseBean;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告点击上报管理类：
 * 【开屏】、【首页广告banner】等广告点击的时候，广告点击上报的统一入口
 *
 * AdReportManager.getInstance().reportAdClick(page, pos, uid, json);
 */

public class AdReportManager {
    /**
     * 开屏 page
     */
    public static String PAGE_OPEN_SCREEN="open_screen";

    /**
     * 首页 Banner page
     */
    public static String PAGE_INDEX_BANNER="index_banner";

    /**
     * 卡片 page
     */
    public static String PAGE_CARD="card";

    /**
     * Analytics event key sent after the default-domain report, for both its success and its
     * failure.
     */
    public static String EVENT_AD_CLICK_MIAOZHEN="Event_Key_Miaozhen_AdClick";

    public final String logTag = AdReportManager.class.getSimpleName();

    /**
     * volatile so the unlocked first check in getInstance cannot see a half-built instance.
     */
    private static volatile AdReportManager instance;

    public static AdReportManager getInstance() {
        // The first check skips the lock once the instance exists; the second, under the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (AdReportManager.class) {
                if (instance == null) {
                    instance = new AdReportManager();
                }
            }
        }
        return instance;
    }

    private OkHttpClient httpClient;

    private AdReportManager() {
        // 读取 OkHttpClient 的静态字段，使其类先完成初始化
        Object ignored = OkHttpClient.Companion;
        //创建okHttpClient对象
        httpClient = OkHttp3Instrumentation.init();
    }

    /**
     * Admaster 统一点击上报
     */
    public void reportAdMasterClick(String adParamAdmaster) {
        // The URL is the server base, a slash, the caller's parameter, then comma-separated
        // segments each led by a fixed prefix: for parameter "x" it reads base/x,0a0,0c<os
        // type>,n<md5 of MAC>,f<Android id>,r<device id>,h. DeviceUtils.deviceId must be non-null
        // here, since trim is called on it.
        String adMasterReportClickUrl =
                HttpConstant.onServer("http://c.admaster.com.cn/c") + "/" + adParamAdmaster + ","
                        + "0a0,"+"0c" + Utils.getOsType()+
                        ",n" + SecurityUtils.md5(Utils.getMacAddress())+","+
                        "f" + Utils.getAndroidId() +","+
                        "r" + DeviceUtils.deviceId.trim()+","+
                        "h";
        LivingLog.debug(logTag, "##adMasterReportAdClick##url=" + adMasterReportClickUrl);
        okhttp3.Request.Builder builder2 = new okhttp3.Request.Builder();
        builder2.url(adMasterReportClickUrl);
        builder2.get();
        okhttp3.Request request2 = builder2.build();
        okhttp3.Call call2 = httpClient.newCall(request2);
        // enqueue returns at once and the callback runs on an OkHttp worker thread; failures are
        // only logged, with no retry.
        call2.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LivingLog.debug(logTag, "##adMasterReportAdClick##onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LivingLog.debug(logTag, "##adMasterReportAdClick##onResponse");
                // Closing releases the response body and its connection back to the client, which
                // OkHttp needs even when the body is never read.
                response.close();
            }
        });
    }

    /**
     * 默认域名 统一点击上报
     */
    public void reportDefaultAdClick(final String page, final int pos, final  String uid, final  String adParamDefault) {



        // Both outcomes send the same analytics map, so the event records the click whether the
        // server accepted it or not; onAsyncResponse does nothing.
        ModelRequestListener requestListener=new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean response) {

            }

            @Override
            public void onFailure(HttpError error, int erron, String msg, BaseBean response) {
                LivingLog.debug(logTag, "**defaultReportAdClick#onFailure**"+"erron="+erron+",msg="+msg+",response="+response);

                HashMap<String, String> map=new HashMap<String,String>();
                map.put("page", page);
                map.put("pos", String.valueOf(pos));
                map.put("uid", uid);
                map.put("ad_param", adParamDefault);
                map.put("platform", "android");
                if(response!=null){
                    map.put("response", response.toString());
                }
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), EVENT_AD_CLICK_MIAOZHEN, map);
            }

            @Override
            public void onResponse(BaseBean response) {
                LivingLog.debug(logTag, "**defaultReportAdClick#onResponse**"+"response"+response);
                HashMap<String, String> map=new HashMap<String,String>();
                map.put("page", page);
                map.put("pos", String.valueOf(pos));
                map.put("uid", uid);
                map.put("ad_param", adParamDefault);
                map.put("platform", "android");
                if(response!=null){
                    map.put("response", response.toString());
                }
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), EVENT_AD_CLICK_MIAOZHEN, map);
            }
        };

        HttpRequest request  = new ModelRequest(1, HttpConstant.LIVE.AD_CLICK_REPORT, requestListener);

        request.addPostParameter("page", page);
        request.addPostParameter("pos", String.valueOf(pos));


        // page and pos are always posted, but uid and ad_param are left out when empty, while the
        // analytics map keeps them as given.
        if(!TextUtils.isEmpty(uid)){
            request.addPostParameter("uid", uid);
        }
        if(!TextUtils.isEmpty(adParamDefault)){
            // The encoded form goes to the server while the analytics map keeps the raw value: "a
            // b" is posted as "a%20b" but logged as "a b".
            request.addPostParameter("ad_param", Uri.encode(adParamDefault));//对ad_param参数做一次URL编码操作
        }

        HttpClient.addRequest(request);
    }

    /**
     *
     * 广告点击上报统一入口:
     * 【开屏】、【首页Banner】等点击位置统一从此处上报
     *
     * @param page 页面-开屏 AdReportManager.PAGE_OPEN_SCREEN(open_screen) 首页AdReportManager.PAGE_INDEX_BANNER(index_banner)
     * @param pos 广告位置，从0开始
     *
     * @param uid  用户ID
     * @param json  {"default":"...","admaster":"..."}
     *
     */

    public void reportAdClick(final String page, final int pos, final String uid, final String json) {

        // A negative pos such as -1, or a null page, sends nothing and falls to the error branch.
        if (page != null && pos >= 0) {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // optString gives an empty string for a missing key, so a payload with only
                // "admaster" skips the default report.
                String adParamDefault = jsonObject.optString("default");//默认域名上报参数

                String adParamAdmaster = jsonObject.optString("admaster");//admaster-sdk厂商上报参数

                LivingLog.debug(logTag, "**com.bralefen.adreport.AdReportManager.reportAdClick**"+
                        "adParamDefault="+adParamDefault+
                        ",adParamAdmaster="+adParamAdmaster+
                        ",page="+page+
                        ",pos="+pos+
                        ",uid="+uid);

                // The two checks are independent: a payload carrying both keys sends both reports,
                // and one carrying neither sends none.
                if (!TextUtils.isEmpty(adParamDefault)) {
                    reportDefaultAdClick(page, pos, uid, adParamDefault);
                }
                if (!TextUtils.isEmpty(adParamAdmaster)) {
                    reportAdMasterClick(adParamAdmaster);
                }
            } catch (JSONException exception) {
                // Malformed JSON lands here before either report is sent, so nothing goes out for
                // that click.
                exception.printStackTrace();
            }


        } else {
            String msg="**com.bralefen.adreport.AdReportManager.reportAdClick**" +
                    "广告点击参数不合法"+","+
                    "page="+page+","+"pos="+pos;

            // The rejected click is logged to LivingLog as an error and also through
            // LogManagerLite, and no request is made.
            LivingLog.error(logTag, msg);
            LogManagerLite.getInstance().i(logTag, msg);
        }
    }

}
