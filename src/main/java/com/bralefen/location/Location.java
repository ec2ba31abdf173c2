package com.bralefen.location;

import android.text.TextUtils;

import com.bralefen.env.AppEnvLite;

/**
 * The device's last known place, as the location client (Map360) found it: coordinates and the
 * address parts reverse-geocoded from them. Empty until a fix has come.
 */
public class Location {
    private static volatile double latitude;
    private static volatile double longitude;
    private static volatile boolean hasFix;
    private static volatile String province = "";
    private static volatile String city = "";
    private static volatile String district = "";
    private static volatile String address = "";
    private static volatile String adCode = "";

    /** Called by Map360 with a fix and what reverse geocoding found for it (parts may be empty). */
    public static synchronized void update(double lat, double lng, String province, String city,
                                           String district, String address, String adCode) {
        latitude = lat;
        longitude = lng;
        hasFix = true;
        Location.province = nonNull(province);
        Location.city = nonNull(city);
        Location.district = nonNull(district);
        Location.address = nonNull(address);
        Location.adCode = nonNull(adCode);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static String getProvince() {
        return province;
    }

    public static String getCity() {
        return city;
    }

    public static String getCityName() {
        return city;
    }

    public static String getDistrict() {
        return district;
    }

    public static String getAddress() {
        return address;
    }

    public static String getAdCode() {
        return adCode;
    }

    /** Whether a fix has come. */
    public static boolean hasLocation() {
        return hasFix;
    }

    /** "latitude,longitude" of the fix, or "" without one (sent when joining a room). */
    public static synchronized String getUserLocation() {
        return hasFix ? latitude + "," + longitude : "";
    }

    /** The place as shown to people: province and city ("" without a fix). */
    public static String getLocation() {
        if (TextUtils.isEmpty(province) || TextUtils.equals(province, city)) {
            return city;
        }
        return province + " " + city;
    }

    /** Asks the location client for a new fix. */
    public static void requestLocation() {
        if (AppEnvLite.getContext() != null) {
            new Map360(AppEnvLite.getContext()).start();
        }
    }
}
