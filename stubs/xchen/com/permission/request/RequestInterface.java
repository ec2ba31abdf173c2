// Stand-in for the xchen permission library's RequestInterface (one request), in the form the app calls it.
package xchen.com.permission.request;

import java.util.List;

import xchen.com.permission.PermissionCallBack;

public interface RequestInterface {
    /** the permissions asked for */
    RequestInterface c(String... permissions);

    /** the callback */
    RequestInterface e(PermissionCallBack callBack);

    /** asks for those not yet granted, then tells the callback */
    void b();

    /** those not yet granted */
    List<String> d();
}
