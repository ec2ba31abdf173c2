// Stand-in for the xchen permission library's PermissionCallBack, in the form the app calls it.
package xchen.com.permission;

import java.util.List;

public interface PermissionCallBack {
    /** denied */
    void onDenied(List<String> denied);

    /** all granted */
    void onGranted(List<String> granted);

    /** asked whether a denial should be explained first; true stops the request */
    boolean onShowRationale(List<String> denied);
}
