/*
 * Lists photo buckets in a vertical RecyclerView and returns the one the user taps. The list is
 * not read from the intent but from a shared data store under the key "buckets", which onDestroy
 * removes. If the key is missing, the screen shows a toast and leaves the list empty. A tap puts
 * the bucket's id into the "selected_buckets" extra, sets RESULT_OK and finishes. Opening and
 * finishing both pass 0, 0 to overridePendingTransition, so no animation plays.
 */
package com.bralefen.picturecreate;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseActivity;
import com.bralefen.base.BaseApplication;
import com.bralefen.picturecreate.util.FuckTransactionTooLargeExceptionUtils;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.ViewUtils;
import com.bralefen.views.TopBarView;
import com.qihoo.qchatkit.R;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoBucketSelectionActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        setContentView(com.kailintv.xiaotuailiao.R.layout.ee);

        initViews();

        // Together with the finish override, this turns off both the enter and exit animations.
        overridePendingTransition(0, 0);
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the bucket list from the store when this screen goes away; a later launch finds no
        // "buckets" key unless it is stored again.
        FuckTransactionTooLargeExceptionUtils.removeData("buckets");
    }

    private void initViews() {
        TopBarView topBarView = findViewById(R.id.top_bar);
        topBarView.centerTitle.setText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c16));

        // Clears the top bar's start and end padding but keeps its top and bottom padding.
        ViewCompat.setPaddingRelative(topBarView,0,topBarView.getPaddingTop(),0,topBarView.getPaddingBottom());

        View v = findViewById(R.id.center_tv_indicator);
        v.setVisibility(View.VISIBLE);
        v.setRotation(180);

        // On a miss, the title and indicator are already set, but no layout manager or adapter is
        // attached.
        if (getIntent() == null || !FuckTransactionTooLargeExceptionUtils.hasKey("buckets")) {
            ToastUtils.showToast(this, StringUtils.getString(com.kailintv.xiaotuailiao.R.string.c1_));
            return;
        }

        // The store must hold an ArrayList of DisplayItem under this key; the element type is not
        // checked by this cast, so other contents fail only when a row is bound.
        ArrayList<DisplayItem> buckets = (ArrayList<DisplayItem>) FuckTransactionTooLargeExceptionUtils.getData("buckets");

        ViewUtils.setPadding(topBarView.centerTitle,0,topBarView.getPaddingTop(),0,topBarView.getPaddingBottom());

        recyclerView = (RecyclerView) findViewById(com.kailintv.xiaotuailiao.R.id.cro);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setVerticalScrollBarEnabled(true);
        recyclerView.addItemDecoration(new InternalDecoration());

        InternalAdapter adapter = new InternalAdapter(buckets);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.picturecreate.PhotoBucketSelectionActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Gives every row the same top and left gap, taken from an integer resource read as dp. For
     * example, a value of 5 gives dip2px(5) pixels.
     */
    private static class InternalDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int space = BaseApplication.getContext().getResources().getInteger(com.kailintv.xiaotuailiao.R.integer.x);

            // 顶部间隔
            outRect.top = outRect.left = DisplayUtils.dip2px(space);

            // Position itemCount - 1 is the last row: with 4 buckets, only position 3 gets the 8
            // dp bottom gap, and every other row sets bottom to 0 explicitly.
            if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = DisplayUtils.dip2pxFloat(8f);
            } else {
                outRect.bottom = 0;
            }
        }
    }



    /**
     * Adapter over a fixed list; a null list shows zero rows instead of failing.
     */
    class InternalAdapter extends RecyclerView.Adapter<BucketEntityHolder> {

        private final ArrayList<DisplayItem> items;

        InternalAdapter(ArrayList<DisplayItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(BucketEntityHolder viewHolder, int i) {
            viewHolder.bind(items.get(i));
        }

        @Override
        public BucketEntityHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with the application context and no parent, so the layout_ attributes on
            // the item layout's root are not applied.
            View view = View.inflate(BaseApplication.getContext(), com.kailintv.xiaotuailiao.R.layout.j2, null);
            return new BucketEntityHolder(view);
        }
    }

    public class BucketEntityHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView countText;
        TextView nameText;
        ImageView coverView;

        public BucketEntityHolder(View v) {
            super(v);
            v.setOnClickListener(this);

            countText = (TextView) v.findViewById(com.kailintv.xiaotuailiao.R.id.ul);
            nameText = (TextView) v.findViewById(com.kailintv.xiaotuailiao.R.id.um);
            coverView = (ImageView) v.findViewById(com.kailintv.xiaotuailiao.R.id.cuo);
        }

        /**
         * The item is stored as the row's tag so onClick can read it back; a null item leaves the
         * row unbound.
         */
        void bind(DisplayItem item) {
            if (item == null) {
                return;
            }
            itemView.setTag(item);
            nameText.setText(item.name);
            // For example, photoCount 12 shows "12 photos".
            countText.setText(item.photoCount + " photos");
            coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With an empty coverUrl, no load starts and the view keeps whatever image it already
            // shows.
            if(!TextUtils.isEmpty(item.coverUrl)){
                GlideImageLoader.Companion companion = GlideImageLoader.Companion;
                companion.getInstance().loadDefault(item.coverUrl, coverView);
            }

        }

        /**
         * Only the bucket id goes back, under "selected_buckets", as this activity's result.
         */
        @Override
        public void onClick(View v) {
            Intent data = new Intent();
            DisplayItem item = (DisplayItem) v.getTag();
            data.putExtra("selected_buckets", item.bucketId);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Equality and hashing use only name and bucketId; photoCount and coverUrl are ignored, so two
     * items for the same bucket with different counts are equal.
     */
    public static class DisplayItem implements Serializable{
        final String bucketId;
        final int photoCount;
        final String name;
        final String coverUrl;

        DisplayItem(String bucketId, int photoCount, String name, Uri coverUri, String coverUrl) {
            this.bucketId = bucketId;
            this.photoCount = photoCount;
            this.name = name;
            this.coverUrl = coverUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || DisplayItem.class != o.getClass()) return false;

            DisplayItem that = (DisplayItem) o;

            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return bucketId != null ? bucketId.equals(that.bucketId) : that.bucketId == null;

        }

        @Override
        public int hashCode() {
            // Combines the two hashes with a multiplier of 31 and counts a null field as 0; when
            // both fields are null, 31 * 0 + 0 gives 0.
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (bucketId != null ? bucketId.hashCode() : 0);
            return result;
        }
    }
}
