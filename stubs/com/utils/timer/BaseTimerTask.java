// Stand-in for the media core's BaseTimerTask: the work a BaseTimer runs.
package com.utils.timer;

import java.util.TimerTask;

public abstract class BaseTimerTask extends TimerTask {
}
