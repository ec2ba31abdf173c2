// Stand-in for the Toffee video editor plugin's ToffeeRecordCheckHelper: checks at start-up that the
// device can record. The stand-in camera records nothing, so it answers that it cannot.
package com.toffee.manager;

import android.content.Context;

public class ToffeeRecordCheckHelper {
    public static boolean check(Context context) {
        return false;
    }
}
