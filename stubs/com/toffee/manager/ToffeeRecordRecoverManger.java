// Stand-in for the Toffee video editor plugin's ToffeeRecordRecoverManger: recovers a recording an earlier
// run left unfinished. The stand-in camera never records, so there is none to recover.
package com.toffee.manager;

public class ToffeeRecordRecoverManger {
    public static boolean checkRecover() {
        return false;
    }
}
