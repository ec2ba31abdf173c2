// Stand-in for the video cloud SDK's LocalServer: the local caching proxy of the player; here only the record
// of one cached file that QHVCNet lists.
package net.qihoo.videocloud;

public class LocalServer {
    public static class FileCacheInfo {
        public String rid;
        public String path;
        public long fileSize;
        public int level;
    }
}
