// Stand-in for JPush's CustomMessage: the fields of one delivered item.
package cn.jpush.android.api;

public class CustomMessage implements java.io.Serializable {
    public String message;
    public String title;
    public String extra;
    public String messageId;

    @Override
    public String toString() {
        return "CustomMessage{" + "message=" + message + ", " + "title=" + title + ", " + "extra=" + extra + ", " + "messageId=" + messageId + ", " + "}";
    }
}
