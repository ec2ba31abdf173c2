// Stand-in for JPush's JPushMessage: the fields of one delivered item.
package cn.jpush.android.api;

public class JPushMessage implements java.io.Serializable {
    public String alias;
    public String mobileNumber;
    public int sequence;
    public int errorCode;

    @Override
    public String toString() {
        return "JPushMessage{" + "alias=" + alias + ", " + "mobileNumber=" + mobileNumber + ", " + "}";
    }
}
