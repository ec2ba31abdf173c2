// Stand-in for the xchen permission library's RequestInterface (one request), in the form the app calls it.
package xchen.com.permission.request;

import java.util.List;

import xchen.com.permission.PermissionCallBack;

public interface RequestInterface {
    /** the permissions asked for */
    RequestInterface permission(String... permissions);

    /** the callback */
    RequestInterface callback(PermissionCallBack callBack);

    /** asks for those not yet granted, then tells the callback */
    void request();

    /** those not yet granted */
    List<String> getDeniedPermissions();
}
