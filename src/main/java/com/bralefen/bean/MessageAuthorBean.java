/*
 * Extends the audience member type with an optional student verification and carries both through
 * a Parcel. The parent writes and reads its own fields first, and then the nested VerifyStudent
 * follows as one parcelable. VerifyStudent flattens its status, show flag, name and school in a
 * fixed order.
 */
package com.bralefen.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a live's audience list, with their student verification.
 */
public class MessageAuthorBean extends AuchorBean {
    public VerifyStudent verify_student;

    public MessageAuthorBean() {
    }

    /**
     * A user's student verification: its status, whether to show it, the name and the school.
     */
    public static class VerifyStudent implements Parcelable {
        public int vs_status;
        public boolean option_student;
        public String vs_realname;
        public String vs_school;

        public VerifyStudent() {
        }

        protected VerifyStudent(Parcel in) {
            // Reads in the order writeToParcel writes: the status int, the show flag as a byte,
            // then name and school.
            vs_status = in.readInt();
            option_student = in.readByte() != 0;
            vs_realname = in.readString();
            vs_school = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(vs_status);
            // The flag is stored as a byte, 1 for true and 0 for false, and the reader takes any
            // non-zero byte as true.
            dest.writeByte(option_student ? (byte) 1 : (byte) 0);
            dest.writeString(vs_realname);
            dest.writeString(vs_school);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VerifyStudent> CREATOR = new Creator<VerifyStudent>() {
            @Override
            public VerifyStudent createFromParcel(Parcel source) {
                return new VerifyStudent(source);
            }

            @Override
            public VerifyStudent[] newArray(int size) {
                return new VerifyStudent[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading verify_student; reversing one side would misread both.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.verify_student, flags);
    }

    protected MessageAuthorBean(Parcel in) {
        super(in);
        // verify_student may be null, which writeParcelable records, and VerifyStudent's class
        // loader is needed to rebuild it.
        this.verify_student = in.readParcelable(VerifyStudent.class.getClassLoader());
    }

    public static final Creator<MessageAuthorBean> CREATOR = new Creator<MessageAuthorBean>() {
        @Override
        public MessageAuthorBean createFromParcel(Parcel source) {
            return new MessageAuthorBean(source);
        }

        @Override
        public MessageAuthorBean[] newArray(int size) {
            return new MessageAuthorBean[size];
        }
    };
}
