// Stand-in for ByteDance's AppLog ILogger callback.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
