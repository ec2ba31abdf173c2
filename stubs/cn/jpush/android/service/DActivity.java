// Stand-in for JPush's DActivity, the activity the SDK opens for a tapped notification: a plain Activity.
package cn.jpush.android.service;

import android.app.Activity;

public class DActivity extends Activity {
}
