/*
 * Carries face-detection results across a Parcel: each detected face's landmark points and action
 * flags, the detection image size and a result code. Instances come from a small synchronized pool
 * through obtain(). build() fills them from a FaceUFaceInfo, and recycle() returns them to the
 * pool after clearing every field. build() stores at most one face per call. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them: face list, width,
 * height, result.
 */
package com.bralefen.live.game;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.util.Pools;

import com.bralefen.utils.LivingLog;
import com.bralefen.video_render.FaceUFaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceUGameData implements Parcelable {

    /**
     * build() and recycle() clear this list in place, so a pooled instance keeps the same list
     * object.
     */
    public List<FaceData> face = new ArrayList<>();
    public int imageWidth;
    public int imageHeight;
    /**
     * Only recycle() and the Parcel constructor assign this here, so it travels through the parcel
     * unchanged.
     */
    public int result = 0;

    private FaceUGameData() {
    }

    /**
     * Holds at most five released instances; SynchronizedPool.release returns false and drops the
     * instance when the pool is full.
     */
    private static final Pools.SynchronizedPool<FaceUGameData> sPool = new Pools.SynchronizedPool<>(5);

    /**
     * A pooled instance was already cleared by recycle(), so callers get empty fields either way
     * and should call build() next.
     */
    public static FaceUGameData obtain() {
        FaceUGameData data = sPool.acquire();
        return (data != null) ? data : new FaceUGameData();
    }

    /**
     * info must be non-null even when no face was detected, because width and height are read from
     * it unconditionally. Returns this so obtain().build(...) can be chained.
     */
    public FaceUGameData build(boolean faceDetected, FaceUFaceInfo info) {
        this.face.clear();
        if (faceDetected) {
            // The points array is kept by reference, so later changes to info.mFacePoints show up
            // in this FaceData.
            this.face.add(new FaceData(info.mFacePoints, info.faceAction));
        }
        this.imageWidth = info.mFaceDetWidth;
        this.imageHeight = info.mFaceDetHeight;
        return this;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        LivingLog.log("FaceUGameData", "FaceUGameData gc ");

    }

    /**
     * After this call the caller must drop its reference, because obtain() may hand the same
     * object to someone else.
     */
    public void recycle() {
        this.face.clear();
        imageHeight = 0;
        imageWidth = 0;
        result = 0;
        // The pool's release throws IllegalStateException when this instance is already pooled;
        // catching it keeps a double recycle from crashing.
        try {
            sPool.release(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the reads in FaceUGameData(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.face);
        dest.writeInt(this.imageWidth);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.result);
    }

    protected FaceUGameData(Parcel in) {
        this.face = in.createTypedArrayList(FaceData.CREATOR);
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
        this.result = in.readInt();
    }

    /**
     * One face: its landmark array plus optional action flags, parcelled as typed array then
     * nested parcelable.
     */
    public static class FaceData implements Parcelable {
        /**
         * Both constructors replace this initial 95-slot array.
         */
        public PointF[] points95 = new PointF[95];
        public FaceAction faceAction;

        /**
         * The source action is copied field by field into the parcelable FaceAction. When it is
         * null, faceAction stays null, and writeParcelable/readParcelable carry that null through.
         */
        public FaceData(PointF[] points95, FaceUFaceInfo.FaceAction faceAction) {
            this.points95 = points95;
            if (faceAction != null) {
                this.faceAction = new FaceAction();
                this.faceAction.isMouthOpen = faceAction.isMouthOpen;
                this.faceAction.isEyeBlinked = faceAction.isEyeBlink;
                this.faceAction.isEyebrowUp = faceAction.isEyebrowUp;
                this.faceAction.isHeadLeftRight = faceAction.isHeadLR;
                this.faceAction.isHeadUpDown = faceAction.isHeadUD;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedArray(this.points95, flags);
            dest.writeParcelable(this.faceAction, flags);
        }

        protected FaceData(Parcel in) {
            this.points95 = in.createTypedArray(PointF.CREATOR);
            this.faceAction = (FaceAction) in.readParcelable(FaceAction.class.getClassLoader());
        }

        public static final Creator<FaceData> CREATOR = new Creator<FaceData>() {
            @Override
            public FaceData createFromParcel(Parcel source) {
                return new FaceData(source);
            }

            @Override
            public FaceData[] newArray(int size) {
                return new FaceData[size];
            }
        };

        public static class FaceAction implements Parcelable {
            public boolean isMouthOpen;  // 嘴巴张张
            public boolean isEyeBlinked; // 眨眼睛
            public boolean isEyebrowUp;  // 眉毛挑挑
            public boolean isHeadUpDown; // 点点头
            public boolean isHeadLeftRight; // 摇摇头

            public FaceAction() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Each flag becomes one byte, 1 for true. The Parcel constructor reads them back
                // in this same order, treating any nonzero byte as true.
                dest.writeByte((byte) (this.isMouthOpen ? 1 : 0));
                dest.writeByte((byte) (this.isEyeBlinked ? 1 : 0));
                dest.writeByte((byte) (this.isEyebrowUp ? 1 : 0));
                dest.writeByte((byte) (this.isHeadUpDown ? 1 : 0));
                dest.writeByte((byte) (this.isHeadLeftRight ? 1 : 0));
            }

            protected FaceAction(Parcel in) {
                this.isMouthOpen = in.readByte() != 0;
                this.isEyeBlinked = in.readByte() != 0;
                this.isEyebrowUp = in.readByte() != 0;
                this.isHeadUpDown = in.readByte() != 0;
                this.isHeadLeftRight = in.readByte() != 0;
            }

            public static final Creator<FaceAction> CREATOR = new Creator<FaceAction>() {
                @Override
                public FaceAction createFromParcel(Parcel source) {
                    return new FaceAction(source);
                }

                @Override
                public FaceAction[] newArray(int size) {
                    return new FaceAction[size];
                }
            };
        }
    }

    public static final Creator<FaceUGameData> CREATOR = new Creator<FaceUGameData>() {
        @Override
        public FaceUGameData createFromParcel(Parcel source) {
            return new FaceUGameData(source);
        }

        @Override
        public FaceUGameData[] newArray(int size) {
            return new FaceUGameData[size];
        }
    };
}
