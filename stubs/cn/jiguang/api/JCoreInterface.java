// Stand-in for JCore's JCoreInterface (JPush's core): takes the debug switch.
package cn.jiguang.api;

public class JCoreInterface {
    public static void setDebugMode(boolean debug) {
    }
}
