package com.bralefen.virtualpreload.preloadbean;

/**
 * One resource archive of the virtual image: where to fetch it, the folder it unpacks to under
 * VirtualConfig.getZipDir(), its version and the lowest client version that can show it. Weight 1
 * puts it in the high-priority queue of PreResourceLoadZipMachine.
 */
public class VirtualUnitBean {
    public String name;
    public String fileName;
    public String downloadUrl;
    public int resourceVersion;
    public int weight;
    public ClientVersion clientVersion;

    /** Failed attempts so far; the machine retries twice before giving up. */
    public transient int errorLoadCounts;
    public transient LoadCallBack mCallBack;

    public static class ClientVersion {
        public int android;
    }

    public interface LoadCallBack {
        void onSuccess();

        void onFailure();
    }
}
