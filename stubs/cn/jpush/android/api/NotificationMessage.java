// Stand-in for JPush's NotificationMessage: the fields of one delivered item.
package cn.jpush.android.api;

public class NotificationMessage implements java.io.Serializable {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public String msgId;

    @Override
    public String toString() {
        return "NotificationMessage{" + "notificationTitle=" + notificationTitle + ", " + "notificationContent=" + notificationContent + ", " + "notificationExtras=" + notificationExtras + ", " + "msgId=" + msgId + ", " + "}";
    }
}
