// Stand-in for the xchen permission library's RequestPermission: checks Android's permissions and, from a
// FragmentActivity, asks for the missing ones through a headless fragment, then tells the callback.
package xchen.com.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xchen.com.permission.request.RequestInterface;

/**
 * with returns a fresh request that collects permissions and a callback. request reports all as
 * granted at once when none is denied, and stops if onShowRationale returns true. Otherwise it
 * adds a headless PermissionFragment to a FragmentActivity that is not finishing, or else reports
 * the denied list. The fragment asks for the denied permissions, removes itself, then rechecks
 * through finish.
 */
public class RequestPermission {

    public RequestInterface with(Context context) {
        return new Request(context);
    }

    static final class Request implements RequestInterface {
        private final Context context;
        private final List<String> permissions = new ArrayList<>();
        private PermissionCallBack callBack;

        Request(Context context) {
            this.context = context;
        }

        @Override
        public RequestInterface permission(String... p) {
            if (p != null) permissions.addAll(Arrays.asList(p));
            return this;
        }

        @Override
        public RequestInterface callback(PermissionCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        @Override
        public List<String> getDeniedPermissions() {
            List<String> denied = new ArrayList<>();
            for (String p : permissions)
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) denied.add(p);
            return denied;
        }

        @Override
        public void request() {
            List<String> denied = getDeniedPermissions();
            if (denied.isEmpty()) {
                if (callBack != null) callBack.onGranted(new ArrayList<>(permissions));
                return;
            }
            if (callBack != null && callBack.onShowRationale(denied)) return;
            if (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing()) {
                PermissionFragment f = new PermissionFragment();
                f.request = this;
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(f, "xchen.permission").commitAllowingStateLoss();
            } else if (callBack != null) {
                callBack.onDenied(denied);
            }
        }

        void finish() {
            if (callBack == null) return;
            List<String> denied = getDeniedPermissions();
            if (denied.isEmpty()) callBack.onGranted(new ArrayList<>(permissions));
            else callBack.onDenied(denied);
        }
    }

    public static class PermissionFragment extends Fragment {
        Request request;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (request == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> denied = request.getDeniedPermissions();
            requestPermissions(denied.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Request r = request;
            request = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (r != null) r.finish();
        }
    }
}
