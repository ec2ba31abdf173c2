/*
 * Draws a floating program panel that switches between a small collapsed tab and an expanded list
 * of programs with their amounts. Every size or position change goes through layoutSticker, which
 * turns the target position into a StickerItemData rect and passes it to updateItemData. The
 * visibility of expandIcon serves as the expanded-state flag that expand, collapse, layoutSticker
 * and onTouchEvent all read. bindPrograms feeds the RecyclerView adapter; a row's join button
 * opens a reused dialog whose subscribe button calls ProgramManager.orderProgram with the stored
 * live id. Touch handling keeps a ScrollController from scrolling while a gesture is on the panel,
 * and a release judged a click toggles the panel.
 */
package com.bralefen.live.view.sticker.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.base.BaseApplication;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.live.pannel.program.ProgramItem;
import com.bralefen.live.pannel.program.ProgramManager;
import com.bralefen.live.pannel.program.ProgramSyncData;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.payment.PaymentDialogActivity;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

import org.json.JSONObject;

public class ProgramStickerViewWatcher extends StickerItemBaseView {
    private ProgramAdapter adapter;
    private RelativeLayout container;
    private ImageView expandIcon;
    private RecyclerView recyclerView;
    private PlayStickerManager.PlayStickerListener stickerListener;
    private String liveId;
    /**
     * Distance from the parent edges within which collapse snaps the panel to that side; at 0 dp,
     * only a panel touching or past an edge counts.
     */
    private int edgeMargin = DisplayUtils.dpToPx(0.0f);
    /**
     * Extra height added below the list in the expanded rect, and half of it is taken off
     * relayout's vertical centering.
     */
    private int marginTop = DisplayUtils.dpToPx(22.0f);
    private int expandedWidth = DisplayUtils.dpToPx(201.0f);
    private int expandedHeight = DisplayUtils.dpToPx(280.0f);
    private int collapsedHeight = DisplayUtils.dpToPx(52.0f);
    private int collapsedWidth = DisplayUtils.dpToPx(101.0f);
    /**
     * Horizontal shift between collapsed and expanded rects: the expand branch moves the rect left
     * by this amount, and the collapse branch moves it right by the same amount.
     */
    private int horizontalOffset = DisplayUtils.dpToPx(50.0f);
    private int expandedHeightWide = DisplayUtils.dpToPx(160.0f);
    /**
     * While true, layoutSticker takes x, y and size as given instead of applying the expand or
     * collapse offsets. It starts true, and relayout and resetPosition both leave it false.
     */
    private boolean autoPosition = true;

    public ProgramStickerViewWatcher(Context context) {
        this(context, null);
    }

    public ProgramStickerViewWatcher(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgramStickerViewWatcher(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds a new PROGRAM_LIST item data whose rectF is the panel's target area, then hands it to
     * updateItemData. The container's existing params get the new size in place; nothing is
     * changed when it has none.
     */
    private void layoutSticker(float x, float y, int width, int height, boolean isExpand) {
        StickerItemData data = new StickerItemData(StickerItemData.StickerItemType.PROGRAM_LIST);
        ViewGroup.LayoutParams lay = this.container.getLayoutParams();
        if (lay != null) {
            lay.height = height;
            lay.width = width;
        }
        if (this.autoPosition) {
            data.originWidth = width;
            data.originHeight = height;
            float y1;
            if (this.expandIcon != null && this.expandIcon.getVisibility() == 0) {
                // When expanded, the rect grows by marginTop below the list height; when collapsed
                // in landscape, the top is first raised by 50 dp.
                y1 = height + y + this.marginTop;
            } else {
                if (DisplayUtils.isLandscape()) {
                    y -= (float) DisplayUtils.dpToPx(50.0f);
                }
                y1 = height + y;
            }
            data.rectF = new RectF(x, y, width + x, y1);
        } else if (isExpand) {
            int totalHeight = this.marginTop + height;
            data.originWidth = this.expandedWidth;
            data.originHeight = totalHeight;
            // Example with screen width 1080, expandedWidth 603 and horizontalOffset 150: x 600
            // gives left 450; x 700 would end at 1153, so the rect is pinned to 477..1080; x 100
            // is under the offset, so the rect starts at 0.
            if (x < this.horizontalOffset) {
                data.rectF = new RectF(0.0f, y, this.expandedWidth, totalHeight + y);
            } else if ((this.expandedWidth + x) - this.horizontalOffset > DisplayUtils.getScreenWidth()) {
                data.rectF = new RectF(DisplayUtils.getScreenWidth() - this.expandedWidth, y, DisplayUtils.getScreenWidth(), totalHeight + y);
            } else {
                data.rectF = new RectF(x - this.horizontalOffset, y, (this.expandedWidth + x) - this.horizontalOffset, totalHeight + y);
            }
        } else {
            data.originWidth = this.collapsedWidth;
            data.originHeight = height;
            // The collapsed rect starts horizontalOffset to the right of x and always uses
            // collapsedHeight, while originHeight keeps the height that was passed in.
            data.rectF = new RectF(x + this.horizontalOffset, y, x + this.collapsedWidth + this.horizontalOffset, this.collapsedHeight + y);
        }
        updateItemData(data);
    }

    /**
     * Checks a point against bounds built from getX/getY, which are relative to the parent, while
     * onTouchEvent passes raw screen coordinates; the two agree only where the parent starts at
     * the screen origin.
     */
    private boolean containsPoint(int x, int y) {
        int left = (int) getX();
        int top = (int) getY();
        int right = getWidth() + left;
        int bottom = getHeight() + top;
        Rect rect = new Rect(left, top, right, bottom);
        return rect.contains(x, y);
    }

    private void expand() {
        // Acts only while collapsed, judged by expandIcon being hidden. The list height depends on
        // orientation, and the rect is computed from the current position before the icons are
        // swapped.
        if (this.expandIcon == null || this.expandIcon.getVisibility() != 0) {
            float x = getX();
            float y = getY();
            this.container.setBackgroundResource(R.drawable.bf7);
            layoutSticker(x, y, this.expandedWidth, DisplayUtils.isLandscape() ? this.expandedHeightWide : this.expandedHeight, true);
            this.expandIcon.setVisibility(0);
            this.collapseIcon.setVisibility(8);
        }
    }

    private void collapse() {
        boolean collapseToLeft = false;
        boolean collapseToRight = false;
        // Acts only while expanded. It snaps to the right edge when the view reaches within
        // edgeMargin of the parent's right side, or keeps its left edge when it sits at or left of
        // edgeMargin; a view whose parent is not a ViewGroup collapses in place.
        if (this.expandIcon == null || this.expandIcon.getVisibility() == 0) {
            float oriX = 0.0f;
            if (getParent() instanceof ViewGroup) {
                int parentWidth = ((ViewGroup) getParent()).getWidth();
                if (getX() + getWidth() + this.edgeMargin >= parentWidth) {
                    collapseToRight = true;
                    oriX = (parentWidth - this.collapsedWidth) - this.edgeMargin;
                } else if (getX() <= this.edgeMargin) {
                    collapseToLeft = true;
                }
            }
            this.container.setBackgroundResource(R.drawable.chd);
            if (collapseToLeft) {
                // horizontalOffset is subtracted here because the collapsed branch of
                // layoutSticker adds it back, so the rect's left stays at getX(). The right-edge
                // case likewise ends at parentWidth - collapsedWidth - edgeMargin, while the
                // middle case moves right by horizontalOffset.
                layoutSticker(getX() - this.horizontalOffset, getY(), this.collapsedWidth, this.collapsedHeight, false);
            } else if (collapseToRight) {
                layoutSticker(oriX - this.horizontalOffset, getY(), this.collapsedWidth, this.collapsedHeight, false);
            } else {
                layoutSticker(getX(), getY(), this.collapsedWidth, this.collapsedHeight, false);
            }
            this.expandIcon.setVisibility(8);
            this.collapseIcon.setVisibility(0);
        }
    }

    /**
     * Holds the program list and the click listener, which are set together through setData; a
     * null or empty list shows no rows.
     */
    class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {
        private Listener listener;
        private List<ProgramItem> programs;

        @Override
        public int getItemCount() {
            return (this.programs == null || this.programs.isEmpty()) ? 0 : this.programs.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            viewHolder.bind(this.programs.get(position));
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.a0p, viewGroup, false), this.listener);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            Listener listener;
            TextView remarksView;
            TextView titleView;
            TextView amountView;
            TextView joinButton;

            public ViewHolder(@NonNull View itemView, Listener listener) {
                super(itemView);
                this.listener = listener;
                this.titleView = (TextView) itemView.findViewById(com.bralefen.byteeffect.R.id.tv_title);
                this.remarksView = (TextView) itemView.findViewById(R.id.ej9);
                this.amountView = (TextView) itemView.findViewById(R.id.e_r);
                this.amountView.setTypeface(GlobalFunctionsLite.getNumberTypeface());
                this.joinButton = (TextView) itemView.findViewById(R.id.ea9);
            }

            private void onJoinClick(ProgramItem item, View v) {
                if (this.listener != null) {
                    this.listener.onItemClick(item);
                }
            }

            public void bind(ProgramItem item) {
                this.titleView.setText(item.getProgramName());
                // The remarks row is hidden when the remarks are empty; otherwise it is shown with
                // a label prefix.
                if (TextUtils.isEmpty(item.getProgramRemarks())) {
                    this.remarksView.setVisibility(8);
                } else {
                    this.remarksView.setVisibility(0);
                    this.remarksView.setText("备注：" + item.getProgramRemarks());
                }
                this.amountView.setText(String.valueOf(item.getAmount()));
                // The click listener is replaced on every bind because holders are reused, so a
                // tap always reports the item currently bound.
                this.joinButton.setOnClickListener(view -> onJoinClick(item, view));
            }
        }

        /**
         * The whole list reference is swapped, so every row is redrawn.
         */
        public void setData(List<ProgramItem> programs, Listener listener) {
            this.programs = programs;
            this.listener = listener;
            notifyDataSetChanged();
        }
    }

    private void onCollapseClick(View view) {
        collapse();
    }

    private void onExpandClick(View view) {
        expand();
    }

    /**
     * Re-anchors the panel at the right screen edge, centered vertically, keeping its current
     * expanded or collapsed state. autoPosition is true only during this call, so the rect takes
     * the given position and size rather than one shifted by horizontalOffset.
     */
    public void relayout() {
        this.autoPosition = true;
        if (this.expandIcon != null && this.expandIcon.getVisibility() == 0) {
            float newX = DisplayUtils.getScreenWidth() - this.expandedWidth;
            // Example: with a 1920-pixel portrait screen, expandedHeight 840 and marginTop 66,
            // newY is 960 - 420 - 33 = 507.
            float newY = (DisplayUtils.getScreenHeight() / 2) - ((DisplayUtils.isLandscape() ? this.expandedHeightWide : this.expandedHeight) / 2) - (this.marginTop / 2);
            layoutSticker(newX, newY, this.expandedWidth, DisplayUtils.isLandscape() ? this.expandedHeightWide : this.expandedHeight, true);
        } else {
            float newX2 = DisplayUtils.getScreenWidth() - this.collapsedWidth;
            // In landscape the status bar height is taken off the screen height before halving;
            // half the collapsed height is then subtracted to center the tab.
            float newY2 = DisplayUtils.isLandscape() ? (DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(BaseApplication.getContext())) / 2 : DisplayUtils.getScreenHeight() / 2;
            layoutSticker(newX2, newY2 - (this.collapsedHeight / 2), this.collapsedWidth, this.collapsedHeight, false);
        }
        this.autoPosition = false;
    }

    private void onProgramClick(ProgramItem item) {
        showProgramDialog(item);
    }

    /**
     * Null data leaves the start amount text unchanged and gives the adapter a null list, which
     * empties it. The live id is kept for later orders.
     */
    public void bindPrograms(ProgramSyncData data, String liveId) {
        if (data != null) {
            this.startAmountView.setText(String.valueOf(data.getStartAmount()));
        }
        this.liveId = liveId;
        this.adapter.setData(data != null ? data.getList() : null, item -> onProgramClick(item));
    }

    public void setStickerListener(PlayStickerManager.PlayStickerListener stateListener) {
        this.stickerListener = stateListener;
    }

    private Dialog programDialog;

    private void subscribeProgram(ProgramItem item, View view) {
        // The dialog is captured now, so the callback dismisses this instance even if
        // dismissDialog later clears the field.
        final Dialog dialog = this.programDialog;
        ProgramManager.getInstance().orderProgram(item, this.liveId, new JsonRequestListener() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject extra) {
                // On error number 3852 the payment screen is started as well; every failure shows
                // the server message and closes the dialog.
                if (errno == 3852) {
                    PaymentDialogActivity.start(ProgramStickerViewWatcher.this.getContext());
                }
                ToastUtils.showToast(ProgramStickerViewWatcher.this.getContext(), msg);
                dialog.dismiss();
            }

            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
            }
        });
    }

    public void showProgramDialog(ProgramItem item) {
        // Collapses first, even when item is null. The dialog is built once and reused, so its
        // texts and both click listeners are reset on each call to act on the current item.
        collapse();
        if (item == null) {
            return;
        }
        if (this.programDialog == null) {
            this.programDialog = new Dialog(getContext(), R.style.hk);
            this.programDialog.setContentView(R.layout.pc);
        }
        TextView title = (TextView) this.programDialog.findViewById(R.id.egb);
        title.setText(item.getProgramName());
        TextView remarks = (TextView) this.programDialog.findViewById(R.id.egc);
        remarks.setText(item.getProgramRemarks());
        TextView subscribe = (TextView) this.programDialog.findViewById(R.id.ehm);
        // The subscribe button text is the item's amount followed by a fixed label.
        subscribe.setText(item.getAmount() + " 豆 请TA表演");
        TextView rule = (TextView) this.programDialog.findViewById(R.id.ehy);
        // underline the rule link
        rule.getPaint().setFlags(8);
        rule.setOnClickListener(view -> {
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PROGRAM_RULE);
            inner.setShowTitle(false);
            inner.start();
        });
        this.programDialog.findViewById(R.id.ehm).setOnClickListener(view -> subscribeProgram(item, view));
        this.programDialog.show();
    }

    @Override
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.aiz, this);
        this.expandIcon = (ImageView) findViewById(R.id.bi3);
        this.collapseIcon = (ImageView) findViewById(R.id.bhw);
        this.container = (RelativeLayout) findViewById(R.id.dal);
        this.startAmountView = (TextView) findViewById(R.id.ecs);
        this.startAmountView.setTypeface(GlobalFunctionsLite.getNumberTypeface());
        this.adapter = new ProgramAdapter();
        this.recyclerView = (RecyclerView) findViewById(com.qihoo.qchatkit.R.id.rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);
        // The icon shown in each state toggles it: the expanded-state icon collapses and the
        // collapsed-state icon expands.
        this.expandIcon.setOnClickListener(view -> onCollapseClick(view));
        this.collapseIcon.setOnClickListener(view -> onExpandClick(view));
    }

    private ScrollController scrollController;

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.scrollController != null) {
            // Matches on the unmasked action, so secondary-pointer events match no case. Down
            // turns parent scrolling off and blocks interception until up or cancel restores both,
            // so the parent does not take over a gesture that is on the panel.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.scrollController.setScrollEnabled(false);
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.scrollController.setScrollEnabled(true);
                    this.scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.scrollController != null) {
            // Repeats the interception request without changing whether scrolling is enabled, and
            // still leaves the intercept decision to the superclass.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.scrollController.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    this.scrollController.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // Masking with 255 drops the pointer index. Down and move are consumed only when the raw
        // point lies within containsPoint's bounds, and each reports visibility true to the
        // listener.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                if (!containsPoint((int) x, (int) y)) {
                    return false;
                }
                onTouchDown(x, y);
                if (this.stickerListener != null) {
                    this.stickerListener.onVisibilityChanged(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!containsPoint((int) x, (int) y)) {
                    return false;
                }
                onTouchMove(x, y);
                if (this.stickerListener != null) {
                    this.stickerListener.onVisibilityChanged(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Up always reports visibility false and returns false; when itemData judges the
                // release a click, the panel toggles between expanded and collapsed.
                if (this.stickerListener != null) {
                    this.stickerListener.onVisibilityChanged(false);
                }
                if (this.itemData != null && this.itemData.isClick(event.getRawX(), event.getRawY())) {
                    if (this.expandIcon != null && this.expandIcon.getVisibility() == 0) {
                        collapse();
                    } else {
                        expand();
                    }
                }
                return false;
        }
        return false;
    }

    @Override
    public void onItemDataChanged(StickerItemData stickerItemData) {
    }

    /**
     * Forces the collapsed look at the right edge, centered vertically, with landscape excluding
     * the status bar. autoPosition is read inside layoutSticker before this method clears it, so
     * while it is still true the rect is taken as given; otherwise the collapsed branch shifts it
     * right by horizontalOffset.
     */
    public void resetPosition() {
        this.container.setBackgroundResource(R.drawable.chd);
        if (DisplayUtils.isLandscape()) {
            float newX = DisplayUtils.getScreenWidth() - this.collapsedWidth;
            float newY = (DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(BaseApplication.getContext())) / 2;
            layoutSticker(newX, newY - (this.collapsedHeight / 2), this.collapsedWidth, this.collapsedHeight, false);
        } else {
            float newX2 = DisplayUtils.getScreenWidth() - this.collapsedWidth;
            float newY2 = DisplayUtils.getScreenHeight() / 2;
            layoutSticker(newX2, newY2 - (this.collapsedHeight / 2), this.collapsedWidth, this.collapsedHeight, false);
        }
        this.expandIcon.setVisibility(8);
        this.collapseIcon.setVisibility(0);
        this.autoPosition = false;
    }

    public void dismissDialog() {
        // Dismissing also drops the dialog, so the next showProgramDialog builds a new one; a
        // dialog that is not showing is kept.
        if (this.programDialog != null && this.programDialog.isShowing()) {
            this.programDialog.dismiss();
            this.programDialog = null;
        }
    }

    public interface Listener {
        void onItemClick(ProgramItem programItem);
    }

    private ImageView collapseIcon;
    private TextView startAmountView;
}
