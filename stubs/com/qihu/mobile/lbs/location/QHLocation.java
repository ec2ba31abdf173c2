// Stand-in for the 360 map SDK's QHLocation: one location fix.
package com.qihu.mobile.lbs.location;

import android.location.Location;

public class QHLocation extends Location {
    public QHLocation(String provider) {
        super(provider);
    }
}
