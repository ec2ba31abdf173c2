/*
 * Bundles a skin id with a URL, a nickname, two background image URLs and three avatar URLs, and
 * moves them through Android Parcels as eight strings.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MysterySkinBean implements Parcelable {
	
	public String skin_id;
	public String url;
	public String nick_name;
	public String background_url;
	public String min_background_url;
	public String avatar_m;
	public String avatar_l;
	public String avatar_o;
	
	public MysterySkinBean() {
	}
	
	@Override
    public int describeContents() 
    {
        return 0;
    }
 
    /**
     * Writes the eight strings in declaration order; the Parcel constructor reads them back by
     * position, so reordering either side shifts every later field into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) 
    {
        dest.writeString(skin_id);
        dest.writeString(url);
        dest.writeString(nick_name);
        dest.writeString(background_url);
        dest.writeString(min_background_url);
        dest.writeString(avatar_m);
        dest.writeString(avatar_l);
        dest.writeString(avatar_o);
    }
    
    protected MysterySkinBean(Parcel in) 
    {
    	this.skin_id = in.readString();
        this.url = in.readString();
        this.nick_name = in.readString();
        this.background_url = in.readString();
        this.min_background_url = in.readString();
        this.avatar_m = in.readString();
        this.avatar_l = in.readString();
        this.avatar_o = in.readString();
    }
    
    public static final Creator<MysterySkinBean> CREATOR = new Creator<MysterySkinBean>()
    {
        public MysterySkinBean createFromParcel(Parcel source)
        {
            return new MysterySkinBean(source);
        }
 
        public MysterySkinBean[] newArray(int size)
        {
            return new MysterySkinBean[size];
        }
    };
}
