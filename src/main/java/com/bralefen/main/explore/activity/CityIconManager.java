package com.bralefen.main.explore.activity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.env.AppEnvLite;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.LivingLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cities the square's city channel can show, read once from the bundled asset city_icons.json
 * (province, city, the tag the live lists are asked for, an icon). A city is found by its province
 * and city names joined in either order, or by its title.
 */
public class CityIconManager {

    private static final String TAG = "CityIconManager";
    private static final String ASSET = "city_icons.json";
    private static final CityIconManager instance = new CityIconManager();

    private List<CityIconBean> cities;

    public static CityIconManager getInstance() {
        return instance;
    }

    /**
     * The city shown when no city is chosen or located: the first one of the list.
     */
    public static CityIconBean getDefaultCity() {
        List<CityIconBean> list = instance.getCities();
        return list.isEmpty() ? new CityIconBean() : list.get(0);
    }

    public static CityIconBean getDefaultCityIcon() {
        return getDefaultCity();
    }

    /**
     * The city the user chose (saved under "select_city_preference_key") while it is still in the
     * list, else the default city.
     */
    public static CityIconBean getSelectedCity() {
        String saved = PreferenceManagerLite.getStringValue("select_city_preference_key");
        if (!TextUtils.isEmpty(saved)) {
            try {
                CityIconBean bean = JSONUtils.fromJson(CityIconBean.class, saved);
                if (instance.isValidCity(bean)) {
                    return bean;
                }
            } catch (Exception e) {
                LivingLog.e(TAG, "saved city unreadable: " + e);
            }
        }
        return getDefaultCity();
    }

    public synchronized List<CityIconBean> getCities() {
        if (cities == null) {
            cities = load();
        }
        return cities;
    }

    private List<CityIconBean> load() {
        List<CityIconBean> list = new ArrayList<>();
        try (InputStream in = AppEnvLite.getContext().getAssets().open(ASSET)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            JSONArray array = new JSONArray(new String(bytes, 0, read, "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                if (jo != null) {
                    CityIconBean bean = new CityIconBean();
                    bean.province = jo.optString("province");
                    bean.city = jo.optString("city");
                    bean.title = jo.optString("title", bean.city);
                    bean.tag = jo.optString("tag");
                    bean.icon = jo.optString("icon");
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            LivingLog.e(TAG, "city list unreadable: " + e);
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * The city whose province and city names, joined in either order, or whose title equals key;
     * null for none.
     */
    public CityIconBean findCity(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (CityIconBean bean : getCities()) {
            if (key.equals(bean.province + bean.city) || key.equals(bean.city + bean.province) || key.equals(bean.title)) {
                return bean;
            }
        }
        return null;
    }

    public CityIconBean getCityIcon(String key) {
        return findCity(key);
    }

    public CityIconBean getCityByName(String name) {
        return findCity(name);
    }

    /**
     * True for a city of the list (a city saved by an older list may have gone).
     */
    public boolean isValidCity(CityIconBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.tag)) {
            return false;
        }
        for (CityIconBean city : getCities()) {
            if (bean.tag.equals(city.tag)) {
                return true;
            }
        }
        return false;
    }

    public static class CityIconBean implements Parcelable {
        public String title;
        public String tag;
        public String province;
        public String city;
        public String icon;

        public CityIconBean() {
        }

        protected CityIconBean(Parcel in) {
            title = in.readString();
            tag = in.readString();
            province = in.readString();
            city = in.readString();
            icon = in.readString();
        }

        public Map<String, String> toMap() {
            Map<String, String> map = new HashMap<>();
            map.put("title", title);
            map.put("tag", tag);
            map.put("province", province);
            map.put("city", city);
            map.put("icon", icon);
            return map;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(tag);
            dest.writeString(province);
            dest.writeString(city);
            dest.writeString(icon);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CityIconBean)) return false;
            CityIconBean other = (CityIconBean) o;
            return TextUtils.equals(title, other.title) && TextUtils.equals(tag, other.tag);
        }

        @Override
        public int hashCode() {
            return (title == null ? 0 : title.hashCode()) * 31 + (tag == null ? 0 : tag.hashCode());
        }

        @Override
        public String toString() {
            return "CityIconBean(" + title + ", " + tag + ")";
        }

        public static final Creator<CityIconBean> CREATOR = new Creator<CityIconBean>() {
            @Override
            public CityIconBean createFromParcel(Parcel in) {
                return new CityIconBean(in);
            }

            @Override
            public CityIconBean[] newArray(int size) {
                return new CityIconBean[size];
            }
        };
    }

    /**
     * Posted when the user picks another city; the square's city page and the channel page follow.
     */
    public static class ChangeCityIconBean {
        public final CityIconBean cityIconBean;

        public ChangeCityIconBean(CityIconBean cityIconBean) {
            this.cityIconBean = cityIconBean;
        }
    }

    /**
     * Posted when the location permission has been granted.
     */
    public static class RequestLocationPermissionChange {
    }
}
