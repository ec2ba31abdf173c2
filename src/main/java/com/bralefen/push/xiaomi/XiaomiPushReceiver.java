/*
 * Receives Xiaomi push SDK callbacks. Command results are cached in per-instance fields, and the
 * registration result is handed to PushInitManager as the Xiaomi token. Notification clicks are
 * logged as an event and turned into an activity launch. Nothing in this class reads the cached
 * fields back, and the pass-through and arrival callbacks do nothing.
 */
package com.bralefen.push.xiaomi;

import android.content.Context;
import android.content.Intent;

import com.bralefen.env.AppEnvLite;
import com.bralefen.push.core.PushInitManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {
    public static final String EXTRA_XIAOMI_CONTENT = "extra_xiaomi_content";
    private static final String TAG = "XiaomiPushReceiver";
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    public XiaomiPushReceiver() {
    }

    /**
     * Builds a space-padded string, so {"a","b"} gives " a b " and an empty array gives a single
     * space; a null array throws at strs.length.
     */
    public String arrayToString(String[] strs) {
        String content = " ";
        String[] arr$ = strs;
        int len$ = strs.length;

        for(int i$ = 0; i$ < len$; ++i$) {
            String str = arr$[i$];
            content = content + str + " ";
        }

        return content;
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    /**
     * Reads up to two command arguments, each null when absent. On result code 0 it stores the
     * first into the field that matches the command, and accept-time also stores the second as the
     * end time. Unknown commands and non-zero codes leave every field unchanged.
     */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List arguments = message.getCommandArguments();
        String cmdArg1 = arguments != null && arguments.size() > 0?(String)arguments.get(0):null;
        String cmdArg2 = arguments != null && arguments.size() > 1?(String)arguments.get(1):null;
        if("register".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mRegId = cmdArg1;
            }
        } else if("set-alias".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mAlias = cmdArg1;
            }
        } else if("unset-alias".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mAlias = cmdArg1;
            }
        } else if("set-account".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mAccount = cmdArg1;
            }
        } else if("unset-account".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mAccount = cmdArg1;
            }
        } else if("subscribe-topic".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mTopic = cmdArg1;
            }
        } else if("unsubscibe-topic".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mTopic = cmdArg1;
            }
        } else if("accept-time".equals(command) && message.getResultCode() == 0L) {
            this.mStartTime = cmdArg1;
            this.mEndTime = cmdArg2;
        }
    }

    /**
     * Success and failure both pass cmdArg1 to PushInitManager, so a failed registration hands
     * over whatever first argument it carries, possibly null. Only success also caches it in
     * mRegId.
     */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List arguments = message.getCommandArguments();
        String cmdArg1 = arguments != null && arguments.size() > 0?(String)arguments.get(0):null;
        if("register".equals(command)) {
            if(message.getResultCode() == 0L) {
                this.mRegId = cmdArg1;
                PushInitManager.getInstance().setXiaomiToken(cmdArg1);
            } else {
                PushInitManager.getInstance().setXiaomiToken(cmdArg1);
            }
        } else {
            // For any other command the reason is read but not used.
            message.getReason();
        }

    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /**
     * Records a click event, then starts whatever activity answers the custom action, passing the
     * message content under the same key as EXTRA_XIAOMI_CONTENT.
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "xiaomi_push_click");
        Intent intent = new Intent();
        intent.setAction("action.com.bralefen.XIAOMI_PUSH_JUMP");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), which Android requires when
        // starting an activity from a non-activity context such as a receiver's.
        intent.addFlags(268435456);
        intent.putExtra("extra_xiaomi_content", message.getContent());
        context.startActivity(intent);
    }

    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }
}
