package com.rallavel.lib.asocial.mobilecert;

import org.json.JSONObject;

/**
 * The carrier of the SIM the one-key sign-in found (saved as JSON): its name shown on the
 * screen, and the name and address of its service terms.
 */
public class OperatorInfo {
    public String operator = "";
    public String operatorText = "";
    public String clauseName = "";
    public String clauseUrl = "";

    public OperatorInfo() {
    }

    /** From the saved JSON ({"operator","operatorText","clauseName","clauseUrl"}). */
    public OperatorInfo(String json) {
        try {
            JSONObject o = new JSONObject(json);
            operator = o.optString("operator");
            operatorText = o.optString("operatorText");
            clauseName = o.optString("clauseName");
            clauseUrl = o.optString("clauseUrl");
        } catch (Exception ignored) {
        }
    }

    /** China's three carriers by their code (CM, CU, CT); null for another. */
    public static OperatorInfo of(String code) {
        OperatorInfo i = new OperatorInfo();
        i.operator = code;
        if ("CM".equals(code)) {
            i.operatorText = "中国移动提供认证服务";
            i.clauseName = "《中国移动认证服务条款》";
            i.clauseUrl = "https://wap.cmpassport.com/resources/html/contract.html";
        } else if ("CU".equals(code)) {
            i.operatorText = "中国联通提供认证服务";
            i.clauseName = "《中国联通认证服务协议》";
            i.clauseUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html";
        } else if ("CT".equals(code)) {
            i.operatorText = "中国电信提供认证服务";
            i.clauseName = "《中国电信天翼账号服务条款》";
            i.clauseUrl = "https://e.189.cn/sdk/agreement/detail.do";
        } else {
            return null;
        }
        return i;
    }

    public String toJson() {
        try {
            return new JSONObject().put("operator", operator).put("operatorText", operatorText)
                    .put("clauseName", clauseName).put("clauseUrl", clauseUrl).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
