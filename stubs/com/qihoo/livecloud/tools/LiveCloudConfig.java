// Stand-in for the video cloud SDK's LiveCloudConfig: the session settings (channel, user, session id,
// stream name, sign, ...) that the schedule and stats calls read.
package com.qihoo.livecloud.tools;

public class LiveCloudConfig {
    private String cid;
    private String uid;
    private String ver;
    private String bid;
    private String sid;
    private String mid;
    private String net;
    private String sn;
    private String sign;
    private String ts;

    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getVer() { return ver; }
    public void setVer(String ver) { this.ver = ver; }
    public String getBid() { return bid; }
    public void setBid(String bid) { this.bid = bid; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public String getNet() { return net; }
    public void setNet(String net) { this.net = net; }
    public void setNet(int net) { this.net = String.valueOf(net); }
    public String getSn() { return sn; }
    public void setSn(String sn) { this.sn = sn; }
    public String getSign() { return sign; }
    public void setSign(String sign) { this.sign = sign; }
    public String getTs() { return ts; }
    public void setTs(String ts) { this.ts = ts; }
}
