/*
 * Holds a set of avatar configurations, one GenderBean per string key in commonMap, built either
 * from a JSON object through parseCommon or through the L, F, R and M setters. parseCommon turns
 * every object-valued member into a GenderBean, then gives each type-4 entry the default wear list
 * of the entry keyed by its gender. GenderBean, ActionBeans and ActionBean are all Parcelable, so
 * the whole tree can pass through a Parcel. The getters read only commonMap, while the setters
 * write both a field and the map.
 */
package com.bralefen.virtualimage.info;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VirtualCommonBean implements Parcelable {


    /**
     * Leaves commonMap as the empty map from its initializer and all four bean fields null;
     * parseCommon fills the map afterwards.
     */
    public VirtualCommonBean() {
    }

    /**
     * The read order must match writeToParcel: femaleBean first, then maleBean, then commonMap.
     */
    protected VirtualCommonBean(Parcel in) {
        // readParcelable gives null when a null was written, which happens whenever setF or setM
        // was never called, for example on a bean from parseCommon.
        this.femaleBean = in.readParcelable(GenderBean.class.getClassLoader());
        this.maleBean = in.readParcelable(GenderBean.class.getClassLoader());
        // readMap fills the map instance already created by commonMap's initializer, which Java
        // runs before this constructor body even though the field is declared at the end of the
        // class. The getters read only this map, so getL and getR still work although leftBean and
        // R are not restored.
        in.readMap(this.commonMap, GenderBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // femaleBean and maleBean are set only by setF and setM, so a bean built by parseCommon
        // writes two nulls here and carries its data in commonMap.
        dest.writeParcelable(this.femaleBean, flags);
        dest.writeParcelable(this.maleBean, flags);
        dest.writeMap(this.commonMap);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.readParcelable and similar calls rebuild a VirtualCommonBean here by delegating to
     * the protected Parcel constructor.
     */
    public static final Creator<VirtualCommonBean> CREATOR = new Creator<VirtualCommonBean>() {
        @Override
        public VirtualCommonBean createFromParcel(Parcel source) {
            return new VirtualCommonBean(source);
        }

        @Override
        public VirtualCommonBean[] newArray(int size) {
            return new VirtualCommonBean[size];
        }
    };

    /**
     * These four fields only keep the last value passed to setL, setF, setR and setM. No getter
     * reads them, and only femaleBean and maleBean are written to the parcel.
     */
    private GenderBean leftBean;
    private GenderBean femaleBean;
    private GenderBean R;
    private GenderBean maleBean;

    /**
     * Returns commonMap's "L" entry, or null when neither parseCommon nor setL stored one. getF, getR and getM
     * do the same for "F", "R" and "M".
     */
    public GenderBean getL() {
        return commonMap.get("L");
    }

    public void setL(GenderBean l) {
        leftBean = l;
        // Storing under the fixed key "L" is what lets getL and getVirtualBeanByKey("L") see this
        // value; passing null leaves an "L" entry whose value is null.
        commonMap.put("L", l);
    }

    public GenderBean getF() {
        return commonMap.get("F");
    }

    public void setF(GenderBean f) {
        femaleBean = f;
        commonMap.put("F", f);
    }

    public GenderBean getR() {
        return commonMap.get("R");
    }

    public void setR(GenderBean r) {
        R = r;
        commonMap.put("R", r);
    }

    public GenderBean getM() {
        return commonMap.get("M");
    }

    public void setM(GenderBean m) {
        maleBean = m;
        commonMap.put("M", m);
    }

    /**
     * One avatar configuration: gender, a type code, default wear strings, a doll id, four
     * screenshot strings, two scene ids and animation timing data. parseCommon fills it from JSON,
     * and the Parcel constructor restores it from a parcel.
     */
    public static class GenderBean implements Parcelable {
        public String gender;
        public int type;//0-6，依次是底裤、白裤、衣服、黑裤、裙子、内衣、头发
        @SerializedName("default")
        private List<String> defaultWears;

        public String getDollID() {
            return dollID;
        }

        public void setDollID(String dollID) {
            this.dollID = dollID;
        }

        private String dollID;
        private String screenshot;
        private String screenShotBack, screenShotLeft, screenShotRight;

        public String getScreenShotBack() {
            return screenShotBack;
        }

        public void setScreenShotBack(String screenShotBack) {
            this.screenShotBack = screenShotBack;
        }

        public String getScreenShotLeft() {
            return screenShotLeft;
        }

        public void setScreenShotLeft(String screenShotLeft) {
            this.screenShotLeft = screenShotLeft;
        }

        public String getScreenShotRight() {
            return screenShotRight;
        }

        public void setScreenShotRight(String screenShotRight) {
            this.screenShotRight = screenShotRight;
        }

        private String senceID;
        private String senceID3;

        private ActionBeans action;

        public List<ActionBeans.ActionBean> action_guajian;
        public List<ActionBeans.ActionBean> animate_guajian1;
        public List<ActionBeans.ActionBean> animate_guajian2;
        public List<ActionBeans.ActionBean> animate_guajian3;

        public String getSenceID() {
            return senceID;
        }
        public String getSenceID3() {
            return senceID3;
        }

        public void setSenceID(String senceID) {
            this.senceID = senceID;
        }


        public GenderBean() {

        }

        public String getScreenshot() {
            return screenshot;
        }

        public void setScreenshot(String screenshot) {
            this.screenshot = screenshot;
        }

        public ActionBeans getAction() {
            return action;
        }

        public void setAction(ActionBeans action) {
            this.action = action;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order is dollID, screenshot, back, left, right, senceID, action, defaultWears,
         * gender, type, senceID3, then the four guajian lists. GenderBean(Parcel) must read them
         * in exactly this sequence.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.dollID);
            parcel.writeString(this.screenshot);
            parcel.writeString(this.screenShotBack);
            parcel.writeString(this.screenShotLeft);
            parcel.writeString(this.screenShotRight);
            parcel.writeString(this.senceID);
            parcel.writeParcelable(this.action, i);
            parcel.writeStringList(this.defaultWears);
            parcel.writeString(this.gender);
            parcel.writeInt(this.type);
            parcel.writeString(this.senceID3);
            parcel.writeTypedList(this.action_guajian);
            parcel.writeTypedList(this.animate_guajian1);
            parcel.writeTypedList(this.animate_guajian2);
            parcel.writeTypedList(this.animate_guajian3);
        }

        protected GenderBean(Parcel in) {
            this.dollID = in.readString();
            this.screenshot = in.readString();
            this.screenShotBack = in.readString();
            this.screenShotLeft = in.readString();
            this.screenShotRight = in.readString();
            this.senceID = in.readString();
            this.action = in.readParcelable(ActionBeans.class.getClassLoader());
            // createStringArrayList, and the createTypedArrayList calls below, return null when
            // the writer passed a null list, so unset lists stay null after unparcelling instead
            // of becoming empty.
            this.defaultWears = in.createStringArrayList();
            this.gender = in.readString();
            this.type = in.readInt();
            this.senceID3 = in.readString();
            this.action_guajian = in.createTypedArrayList(ActionBeans.ActionBean.CREATOR);
            this.animate_guajian1 = in.createTypedArrayList(ActionBeans.ActionBean.CREATOR);
            this.animate_guajian2 = in.createTypedArrayList(ActionBeans.ActionBean.CREATOR);
            this.animate_guajian3 = in.createTypedArrayList(ActionBeans.ActionBean.CREATOR);
        }

        public static final Creator<GenderBean> CREATOR = new Creator<GenderBean>() {
            @Override
            public GenderBean createFromParcel(Parcel source) {
                return new GenderBean(source);
            }

            @Override
            public GenderBean[] newArray(int size) {
                return new GenderBean[size];
            }
        };

        public List<String> getDefaultWears() {
            return defaultWears;
        }

        /**
         * Stores the given list reference itself. When parseCommon passes another entry's list,
         * both entries share one List, and a change made through either one is seen by both.
         */
        public void setDefaultWears(List<String> wears) {
            this.defaultWears = wears;
        }

        /**
         * Groups four optional ActionBean timings in fixed slots; its parcel form is those four
         * beans written with writeParcelable, each of which may be null.
         */
        public static class ActionBeans implements Parcelable {

            /**
             * Reads action_huanzhuang, action_daiji, action_hudong and action_xuanyao in the order
             * writeToParcel writes them; reordering either side would shift every later value.
             */
            protected ActionBeans(Parcel in) {
                action_huanzhuang = in.readParcelable(ActionBean.class.getClassLoader());
                action_daiji = in.readParcelable(ActionBean.class.getClassLoader());
                action_hudong = in.readParcelable(ActionBean.class.getClassLoader());
                action_xuanyao = in.readParcelable(ActionBean.class.getClassLoader());
            }

            public static final Creator<ActionBeans> CREATOR = new Creator<ActionBeans>() {
                @Override
                public ActionBeans createFromParcel(Parcel in) {
                    return new ActionBeans(in);
                }

                @Override
                public ActionBeans[] newArray(int size) {
                    return new ActionBeans[size];
                }
            };

            public ActionBean getAction_huanzhuang() {
                return action_huanzhuang;
            }

            public void setAction_huanzhuang(ActionBean action_huanzhuang) {
                this.action_huanzhuang = action_huanzhuang;
            }

            public ActionBean getAction_daiji() {
                return action_daiji;
            }

            public void setAction_daiji(ActionBean action_daiji) {
                this.action_daiji = action_daiji;
            }

            public ActionBean getAction_hudong() {
                return action_hudong;
            }

            public void setAction_hudong(ActionBean action_hudong) {
                this.action_hudong = action_hudong;
            }

            public ActionBean getAction_xuanyao() {
                return action_xuanyao;
            }

            public void setAction_xuanyao(ActionBean action_xuanyao) {
                this.action_xuanyao = action_xuanyao;
            }

            public ActionBeans() {
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeParcelable(this.action_huanzhuang, i);
                parcel.writeParcelable(this.action_daiji, i);
                parcel.writeParcelable(this.action_hudong, i);
                parcel.writeParcelable(this.action_xuanyao, i);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * A duration paired with a unit string; its parcel form is the long duration followed
             * by the unit.
             */
            public static class ActionBean implements Parcelable {
                private long duration;
                private String unit;

                public ActionBean() {
                }

                protected ActionBean(Parcel in) {
                    duration = in.readLong();
                    unit = in.readString();
                }

                public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
                    @Override
                    public ActionBean createFromParcel(Parcel in) {
                        return new ActionBean(in);
                    }

                    @Override
                    public ActionBean[] newArray(int size) {
                        return new ActionBean[size];
                    }
                };

                public long getDuration() {
                    return duration;
                }

                /**
                 * Takes an int that widens into the long field, so a duration outside the int
                 * range can only arrive through the Parcel constructor, not through this setter.
                 */
                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public String getUnit() {
                    return unit;
                }

                public void setUnit(String unit) {
                    this.unit = unit;
                }

                @Override
                public void writeToParcel(Parcel parcel, int i) {
                    parcel.writeLong(duration);
                    parcel.writeString(unit);
                }

                @Override
                public int describeContents() {
                    return 0;
                }
            }


            private ActionBean action_huanzhuang;
            private ActionBean action_daiji;
            private ActionBean action_hudong;
            private ActionBean action_xuanyao;


        }


    }

    /**
     * Accepts any key, not only L, F, R and M, so entries that parseCommon stored under other JSON
     * member names are reachable here; an unknown key gives null.
     */
    public GenderBean getVirtualBeanByKey(String key) {
        return commonMap.get(key);
    }

    /**
     * Returns null for null or empty input, and also for text the JSONObject constructor rejects
     * with JSONException.
     */
    public static VirtualCommonBean parseCommon(String commonBeanJson) {
        if (TextUtils.isEmpty(commonBeanJson)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(commonBeanJson);
            VirtualCommonBean bean = new VirtualCommonBean();
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optJSONObject gives null for members that are not objects, such as numbers or
                // arrays, so those members are skipped instead of failing the whole parse.
                JSONObject gbJson = jsonObject.optJSONObject(key);
                if (gbJson != null) {
                    GenderBean genderBean = JSONUtils.fromJson(GenderBean.class, gbJson.toString());
                    bean.commonMap.put(key, genderBean);
                }
            }
            // This second pass runs only after every member is in the map, so a type-4 entry finds
            // its gender entry whatever order the JSON listed them in.
            Set<Map.Entry<String, GenderBean>> entrySet = bean.commonMap.entrySet();
            for (Map.Entry<String, GenderBean> entry : entrySet) {
                if (entry == null) {
                    continue;
                }
                GenderBean genderBean = entry.getValue();
                // Example: with {"F":{"type":0,"default":["a"]},"S":{"type":4,"gender":"F"}}, the
                // S entry looks up commonMap.get("F") and ends up holding the same ["a"] list. If
                // no entry is keyed by its gender, its own defaultWears stay as they are.
                if (genderBean.type == 4) { //裙子类
                    GenderBean father = bean.commonMap.get(genderBean.gender);
                    if (father != null) {
                        genderBean.setDefaultWears(father.getDefaultWears());
                    }
                }
            }
            return bean;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Keyed by JSON member names or by "L", "F", "R" and "M" from the setters. The map is created
     * here, before any constructor body runs, so both constructors find it ready.
     */
    public HashMap<String, GenderBean> commonMap = new HashMap<>();
}
