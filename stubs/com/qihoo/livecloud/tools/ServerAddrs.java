// Stand-in for the video cloud SDK's ServerAddrs: what a schedule assigns to a session.
package com.qihoo.livecloud.tools;

public class ServerAddrs {
    private final String appID;
    private final String isp;
    private final String token;
    private final String aesKey;
    private final String sn;
    private final String mainAddr;

    public ServerAddrs(String appID, String isp, String token, String aesKey, String sn, String mainAddr) {
        this.appID = appID;
        this.isp = isp;
        this.token = token;
        this.aesKey = aesKey;
        this.sn = sn;
        this.mainAddr = mainAddr;
    }

    public String getAppID() { return appID; }
    public String getIsp() { return isp; }
    public String getToken() { return token; }
    public String getAesKey() { return aesKey; }
    public String getSn() { return sn; }
    public String getMainAddr() { return mainAddr; }

    @Override
    public String toString() {
        return "ServerAddrs{appID=" + appID + ", isp=" + isp + ", sn=" + sn + ", mainAddr=" + mainAddr + "}";
    }
}
