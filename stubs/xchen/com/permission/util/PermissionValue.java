// Stand-in for the xchen permission library's PermissionValue, in the form the app calls it: the permission sets the
// app asks for, and whether the phone-state permission was asked for before.
package xchen.com.permission.util;

public class PermissionValue {
    public static final PermissionValue INSTANCE = new PermissionValue();

    private static final String PHONE = "android.permission.READ_PHONE_STATE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String AUDIO = "android.permission.RECORD_AUDIO";

    private boolean phonePermissionRequested;

    public void setPhonePermissionRequested(boolean requested) {
        phonePermissionRequested = requested;
    }

    /** whether the phone-state permission was asked for before */
    public boolean isPhonePermissionRequested() {
        return phonePermissionRequested;
    }

    /** the app's required set (phone state, storage) */
    private String[] required() {
        return new String[]{PHONE, WRITE};
    }

    /** asked for with the settings guide */
    public String[] getSettingsGuidePermissions() {
        return required();
    }

    /** camera and microphone */
    public String[] getCameraAudioPermissions() {
        return new String[]{CAMERA, AUDIO};
    }

    /** the camera alone */
    public String[] getCameraPermissions() {
        return new String[]{CAMERA};
    }

    /** storage, before API 29 */
    public String[] getStoragePermissions() {
        return new String[]{READ, WRITE};
    }

    /** the default set */
    public String[] getDefaultPermissions() {
        return required();
    }

    /** shooting a video: camera, microphone, storage */
    public String[] getVideoPermissions() {
        return new String[]{CAMERA, AUDIO, WRITE};
    }

    /** camera or storage */
    public String[] getCameraOrStoragePermissions() {
        return new String[]{CAMERA, READ};
    }

    /** the required set */
    public String[] getRequiredPermissions() {
        return required();
    }

    /** the required set, asked for at once */
    public String[] getBatchRequiredPermissions() {
        return required();
    }

    /** the required set, asked for one after another */
    public String[] getQueuedRequiredPermissions() {
        return required();
    }

    /** the microphone */
    public String[] getAudioPermissions() {
        return new String[]{AUDIO};
    }
}
