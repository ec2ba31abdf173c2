// Stand-in for ByteDance's APM ActivityAgent: the page-trace calls its build plug-in put into activities and fragments; it keeps nothing.
package com.bytedance.apm.agent.v2.instrumentation;

public class ActivityAgent {
    public static void onTrace(String className, String methodName, boolean isStart) {
    }
}
