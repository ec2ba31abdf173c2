package com.bralefen.detail.refactor.dialog;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseRVAdapter;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.recyclerview.WrapContentLinearLayoutManager;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class WatchTopMoreMenuView extends RelativeLayout {

    /**
     * Item width is screen width divided by this ratio. For example, 1080 px / 6.5 gives 166 px,
     * so six items and half of a seventh fit. The field is static, so a change affects every
     * instance on its next width pass.
     */
    public static float columnRatio = 6.5f;
    private RecyclerView recyclerView;
    private WatchTopMoreMenuAdapter adapter;


    public WatchTopMoreMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatchTopMoreMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.arh, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.e1o);

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WatchTopMoreMenuAdapter();
        recyclerView.setAdapter(adapter);

        // A width change flags every model, so each holder recomputes its width on its next bind.
        // lastWidth starts at 0, so the first non-zero layout triggers this. An unchanged width is
        // ignored, so the notifyDataSetChanged rebind does not repeat.
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            private int lastWidth;
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                int width = right - left;
                if (width != lastWidth) {
                    // Recorded before the empty check, so items set later are not flagged for this
                    // width.
                    lastWidth = width;
                    List<WatchTopMoreItemModel> models = adapter.getData();
                    if (models == null || models.isEmpty()) {
                        return;
                    }
                    for (WatchTopMoreItemModel model : models) {
                        model.setLayoutChanged(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void setItems(List<WatchTopMoreItemModel> items) {
        adapter.setData(items);
    }

    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setListener(listener);
    }
    public void clearItemClickListener(){
        if(adapter != null){
            adapter.setListener(null);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, WatchTopMoreItemModel data);
    }

    private static class WatchTopMoreMenuAdapter extends BaseRVAdapter<WatchTopMoreItemModel> {

        private OnItemClickListener listener;

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arg, parent, false);
            return new MoreMenuHolder(rootView);
        }

        public class MoreMenuHolder extends BaseRVAdapter.BaseViewHolder<WatchTopMoreItemModel>
                implements View.OnClickListener {

            public TextView title;
            public ImageView icon;
            public ImageView tipIcon;
            public TextView badge;
            public WatchTopMoreItemModel model;

            public MoreMenuHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.b68);
                title = (TextView) view.findViewById(R.id.cgc);
                tipIcon = (ImageView) view.findViewById(R.id.dy1);
                badge = (TextView) view.findViewById(R.id.ab0);
                view.setOnClickListener(this);
                applyItemWidth(view);
            }

            private void applyItemWidth(View view) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // This uses the screen width, not this view's width.
                params.width = (int) (DisplayUtils.getScreenWidth() / columnRatio);

                view.setLayoutParams(params);
            }

            /**
             * Badge sizes: a count of 1–9 gets a 16dp circle, 10–99 widens it to 21dp, and 100 or
             * more shows "99+" at 25dp. Height stays 16dp in every case.
             */
            private void setBadgeCount(int count) {
                if (badge != null && count > 0) {
                    badge.setVisibility(View.VISIBLE);
                    LayoutParams layoutParams = (LayoutParams) badge.getLayoutParams();
                    layoutParams.addRule(ALIGN_PARENT_RIGHT);
                    layoutParams.width = layoutParams.height = DisplayUtils.dip2px(16.0F);
                    badge.setBackgroundResource(com.qihoo.qchatkit.R.drawable.unread_msg_oval_bg);
                    if (count > 9 && count < 100) {
                        layoutParams.width = DisplayUtils.dip2px(21.0F);
                        badge.setLayoutParams(layoutParams);
                        badge.setText(String.valueOf(count));
                        badge.setBackgroundResource(com.qihoo.qchatkit.R.drawable.unread_msg_99plus_bg);
                    } else if (count > 99) {
                        layoutParams.width = DisplayUtils.dip2px(25.0F);
                        badge.setLayoutParams(layoutParams);
                        badge.setText("99+");
                        badge.setBackgroundResource(com.qihoo.qchatkit.R.drawable.unread_msg_99plus_bg);
                    } else {
                        badge.setLayoutParams(layoutParams);
                        badge.setText(String.valueOf(count));
                    }
                }else{
                    // INVISIBLE keeps the badge's space, so titles do not shift between items with
                    // and without counts.
                    badge.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void setModel(WatchTopMoreItemModel data, int position) {
                model = data;
                icon.setImageResource(data.iconRes);
                title.setText(data.name);
                // Hidden on every bind whatever the value of data.tip.
                tipIcon.setVisibility(View.INVISIBLE);
                itemView.setEnabled(!data.isDisable);
                icon.setEnabled(!data.isDisable);
                setBadgeCount(data.counts);
                if(!data.isDisable) {
                    title.setTextColor(BaseApplication.getContext().getResources().getColor(com.qihoo.qchatkit.R.color.color_333333));
                }else {
                    title.setTextColor(BaseApplication.getContext().getResources().getColor(com.qihoo.qchat.R.color.color_gray_CCCCCC));
                }

                // The flag is cleared on the first bind after a width change, so each model is
                // resized once per change.
                if (data.mLayoutChanged) {
                    data.setLayoutChanged(false);
                    applyItemWidth(itemView);
                }
            }

            @Override
            public void onClick(View v) {
                // Clicks before the first setModel are dropped.
                if (null == model) {
                    return;
                }
                if (listener != null) {
                    listener.onItemClick(v, model);
                }
            }
        }
    }

    /**
     * Only iconRes, name, type, tip and isDisable are parcelled. A restored model has counts 0 and
     * mLayoutChanged false.
     */
    public static class WatchTopMoreItemModel implements Parcelable {
        public int iconRes;
        public String name;
        public int type;
        public boolean tip;
        public boolean isDisable = false;
        private boolean mLayoutChanged = false;
        public int counts;

        public WatchTopMoreItemModel(int type, int icon, String name, boolean tip) {
            this.type = type;
            this.iconRes = icon;
            this.name = name;
            this.tip = tip;
        }

        public void setLayoutChanged(boolean layoutChanged) {
            mLayoutChanged = layoutChanged;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The read order in the Parcel constructor must match this write order and these
            // widths: tip as a byte, isDisable as an int.
            dest.writeInt(this.iconRes);
            dest.writeString(this.name);
            dest.writeInt(this.type);
            dest.writeByte(this.tip ? (byte) 1 : (byte) 0);
            dest.writeInt(this.isDisable ? 1 : 0);
        }

        protected WatchTopMoreItemModel(Parcel in) {
            this.iconRes = in.readInt();
            this.name = in.readString();
            this.type = in.readInt();
            this.tip = in.readByte() != 0;
            // Only exactly 1 reads as disabled, which matches the writer's 1/0.
            this.isDisable = in.readInt() == 1;
        }

        public static final Parcelable.Creator<WatchTopMoreItemModel> CREATOR = new Parcelable.Creator<WatchTopMoreItemModel>() {
            @Override
            public WatchTopMoreItemModel createFromParcel(Parcel source) {
                return new WatchTopMoreItemModel(source);
            }

            @Override
            public WatchTopMoreItemModel[] newArray(int size) {
                return new WatchTopMoreItemModel[size];
            }
        };
    }
}
