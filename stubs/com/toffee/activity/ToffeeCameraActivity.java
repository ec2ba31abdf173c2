// Stand-in for the Toffee video editor plugin's ToffeeCameraActivity: the video recording camera. The editor is a whole program of its own,
// not rebuilt here: the screen closes at once and answers RESULT_CANCELED.
package com.toffee.activity;

import android.app.Activity;
import android.os.Bundle;

public class ToffeeCameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
