// Stand-in for the video cloud SDK's LiveCloudUploadConfig: who a log upload belongs to.
package com.qihoo.livecloud.upload;

public class LiveCloudUploadConfig {
    private String uid;
    private String sid;
    private String cid;
    private String ver;
    private int net;
    private String mid;

    public void setUid(String uid) { this.uid = uid; }
    public void setSid(String sid) { this.sid = sid; }
    public void setCid(String cid) { this.cid = cid; }
    public void setVer(String ver) { this.ver = ver; }
    public void setNet(int net) { this.net = net; }
    public void setMid(String mid) { this.mid = mid; }

    @Override
    public String toString() {
        return "LiveCloudUploadConfig{uid=" + uid + ", sid=" + sid + ", cid=" + cid + ", ver=" + ver + ", net=" + net + ", mid=" + mid + "}";
    }
}
