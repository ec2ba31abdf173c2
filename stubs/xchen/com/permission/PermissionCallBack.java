// Stand-in for the xchen permission library's PermissionCallBack, in the form the app calls it.
package xchen.com.permission;

import java.util.List;

public interface PermissionCallBack {
    /** denied */
    void a(List<String> denied);

    /** all granted */
    void b(List<String> granted);

    /** asked whether a denial should be explained first; true stops the request */
    boolean c(List<String> denied);
}
