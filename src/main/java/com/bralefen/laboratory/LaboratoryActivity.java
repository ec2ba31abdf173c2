/*
 * Fetches one LaboratoryMainInfo from the network and renders up to four sections of a screen from
 * it: a scrolling bulletin, a horizontal row of experience cards, a vertical list of setting rows,
 * and a group row with a button. onCreate inflates the layout and calls initView, which looks up
 * the views, shows the loading view and starts loadLaboratory; a successful response is stored in
 * mainInfo and drawn by refreshViews, while a failure swaps the loading view for an error view
 * whose retry repeats the request. Experience cards call back into the activity through
 * IEvaluateClickListener, which opens an EvaluateDialog kept in evaluateDialog until dismissed so
 * onActivityResult can forward results to it. The joinNow and pendingRefresh flags make onResume
 * reload after the user comes back from the group's web page, and every resume also asks Upgrade
 * to install a pending package.
 */
package com.bralefen.laboratory;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.laboratory.info.LaboratoryMainInfo;
import com.bralefen.laboratory.view.LaboratoryScrollTextView;
import com.bralefen.laboratory.view.LaboratorySettingItemView;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.upgrade.Upgrade;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.bralefen.views.TopBarView;
import com.bralefen.views.common.ViewEmpty;
import com.bralefen.views.common.ViewError;
import com.bralefen.views.common.ViewLoading;
import com.qihoo.qchat.R;

import java.util.List;

public class LaboratoryActivity extends BaseFragmentActivity implements View.OnClickListener, IEvaluateClickListener {
    private TopBarView topBar;

    /**
     * Last successful response; null until the first load succeeds and replaced by each later
     * success, and read by refreshViews and by the group button's click handler.
     */
    private LaboratoryMainInfo mainInfo = null;
    private RecyclerView recyclerView = null;
    private MyRecyclerViewAdapter experienceAdapter = null;
    private LinearLayout settingsLayout = null;
    private TextView settingsTitle = null;
    private RelativeLayout experienceLayout = null;
    private TextView experienceTitle = null;
    private RelativeLayout bulletinLayout = null;
    private LaboratoryScrollTextView bulletinText = null;
    private LinearLayout emptyLayout = null;
    private ViewLoading loadingView = null;
    private ViewError errorView = null;
    private TextView groupTitle = null;
    private TextView groupButton = null;

    /**
     * Set by refreshViews from the group button's text: true only when it equals the literal
     * compared there. Left unchanged when a response has no group target.
     */
    private boolean joinNow = false;
    /**
     * Set when the group button opens its web page; onResume reloads only when this and joinNow
     * are both true, then clears it so one return triggers one reload.
     */
    private boolean pendingRefresh = false;

    /**
     * The dialog currently showing, or null; its dismiss listener clears it so onActivityResult
     * forwards only to a dialog that is still open.
     */
    private EvaluateDialog evaluateDialog = null;

    /**
     * Must run after setContentView because every lookup targets the inflated layout. Sections
     * start hidden until refreshViews decides from the response.
     */
    private void initView() {
        topBar = (TopBarView) findViewById(com.qihoo.qchatkit.R.id.actionbar_view_layout);
        topBar.titleView.setText(StringUtils.getString(R.string.bralefen_laboratory));

        //experience list.
        recyclerView = (RecyclerView) findViewById(com.kailintv.xiaotuailiao.R.id.ceh);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Cards scroll sideways; the adapter gets the activity as its context so it can take it as
        // its evaluate listener.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        experienceAdapter = new MyRecyclerViewAdapter(this);
        recyclerView.setAdapter(experienceAdapter);

        //settings list.
        settingsLayout = (LinearLayout) findViewById(com.kailintv.xiaotuailiao.R.id.d55);
        settingsLayout.setVisibility(View.GONE);
        settingsTitle = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dvn);

        //experience title and list(empty or not).
        experienceLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.d5n);
        experienceLayout.setVisibility(View.GONE);
        experienceTitle = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dtn);

        //bulletin
        bulletinLayout = (RelativeLayout) findViewById(com.kailintv.xiaotuailiao.R.id.d4o);
        // INVISIBLE rather than GONE keeps the bulletin's space reserved, so the layout below does
        // not jump when it appears.
        bulletinLayout.setVisibility(View.INVISIBLE);
        bulletinText = (LaboratoryScrollTextView) findViewById(com.kailintv.xiaotuailiao.R.id.dug);

        groupTitle = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dvj);
        groupButton = (TextView) findViewById(com.kailintv.xiaotuailiao.R.id.dvi);

        loadingView = (ViewLoading) findViewById(com.kailintv.xiaotuailiao.R.id.eu8);
        ViewEmpty emptyView = (ViewEmpty) findViewById(com.kailintv.xiaotuailiao.R.id.etr);
        emptyLayout = (LinearLayout) findViewById(com.qihoo.qchatkit.R.id.common_empty_normal_layout);
        errorView = (ViewError) findViewById(com.kailintv.xiaotuailiao.R.id.etu);
        errorView.setBackgroundResource(com.qihoo.qchatkit.R.color.transparent);
        // Retry repeats the first load: hide the error, show the loading view, request again; both
        // callbacks hide the loading view again.
        errorView.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                loadLaboratory();
            }
        });

        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }

        loadLaboratory();
    }

    /**
     * Each call sends one request to the laboratory main endpoint with a new listener. Work
     * happens in onResponse and onFailure; onAsyncResponse is left empty.
     */
    private void loadLaboratory(){
        ModelRequestListener modelRequestListener = new ModelRequestListener<LaboratoryMainInfo>() {
            @Override
            public void onFailure(HttpError error, int errno, String errmsg, LaboratoryMainInfo object) {
                if (null != loadingView) {
                    loadingView.setVisibility(View.GONE);
                }
                if (null != errorView) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(LaboratoryMainInfo object) {
                if (null != loadingView) {
                    loadingView.setVisibility(View.GONE);
                }
                // Hidden on every response; refreshViews shows it again only when the settings
                // section has nothing to show.
                if (null != emptyLayout) {
                    emptyLayout.setVisibility(View.GONE);
                }
                if (null != object) {
                    mainInfo = object;
                    refreshViews();
                } else {
                    // A null body is handled like a network failure, with a fixed negative code
                    // and a message, so the user gets the error view and its retry instead of a
                    // blank screen.
                    onFailure(null, -1000, "数据解析失败或者数据不全", null);
                }
            }

            @Override
            public void onAsyncResponse(LaboratoryMainInfo response) {
            }
        };

        ModelRequest request = new ModelRequest(HttpConstant.Laboratory.MAIN, modelRequestListener);
        HttpClient.send(request);
    }
    /**
     * Needs no extras; everything shown is fetched after the activity is created.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LaboratoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Each section is shown only when its list is non-null and non-empty, and hidden otherwise, so
     * a later reload with less data collapses sections shown earlier.
     */
    private void refreshViews() {
        if (null == mainInfo) return;

        if (null != bulletinLayout && null != mainInfo.getBulletin() &&
                null != mainInfo.getBulletin().getList() &&
                mainInfo.getBulletin().getList().size() > 0) {
            bulletinLayout.setVisibility(View.VISIBLE);
            bulletinText.setBulletins(mainInfo.getBulletin().getList());
        } else if (null != bulletinLayout) {
            bulletinLayout.setVisibility(View.INVISIBLE);
        }

        // Title and list are bound only inside the visible branch; the adapter keeps the list and
        // redraws every card.
        if (null != experienceAdapter && null != mainInfo.getExperience() && null != mainInfo.getExperience().getList()
                && mainInfo.getExperience().getList().size() > 0) {
            //有内容显示
            if(null != experienceLayout) {
                experienceLayout.setVisibility(View.VISIBLE);
                experienceTitle.setText(mainInfo.getExperience().getTitle());
                experienceAdapter.setData(mainInfo.getExperience().getList());
            }
        } else if (null != experienceLayout) {
            //内容为空不可见
            experienceLayout.setVisibility(View.GONE);
        }

        // Rows from a previous refresh are removed before new ones are added; otherwise each
        // reload would append duplicates. Children of other types, such as the title, stay.
        if (null != settingsLayout && null != mainInfo.getSettings() && null != mainInfo.getSettings().getList() &&
                mainInfo.getSettings().getList().size() > 0) {
            settingsLayout.setVisibility(View.VISIBLE);
            settingsTitle.setText(mainInfo.getSettings().getTitle());
            // Walking backward keeps the indices still to be visited valid: with children [title,
            // row, row], index 2 then 1 are removed and the title at 0 stays.
            for (int i = settingsLayout.getChildCount() - 1; i >= 0; i--) {
                View view = settingsLayout.getChildAt(i);
                if (view instanceof LaboratorySettingItemView) {
                    settingsLayout.removeView(view);
                }
            }

            for (int i = 0; i < mainInfo.getSettings().getList().size(); i++) {
                LaboratorySettingItemView itemView = new LaboratorySettingItemView(this);
                itemView.bindData(mainInfo.getSettings().getList().get(i), this);
                // Only the final row is marked: with three settings, the row at i == 2 gets
                // markLast.
                if (i == mainInfo.getSettings().getList().size() - 1) {
                    itemView.markLast();
                }
                settingsLayout.addView(itemView);
            }
        } else if (null != settingsLayout) {
            // With no settings the settings list is hidden and the empty view takes its place.
            settingsLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        // Skipped entirely when the group or its target is missing, which leaves the earlier text,
        // listener and joinNow as they were.
        if (null != groupTitle && null != mainInfo.getGroup() && null != mainInfo.getGroup().getTarget()){
            groupTitle.setText(mainInfo.getGroup().getTitle());
            groupButton.setText(mainInfo.getGroup().getTarget().getText());
            groupButton.setOnClickListener(this);
            if (TextUtils.equals("立即加入", mainInfo.getGroup().getTarget().getText())) {
                joinNow = true;
            } else {
                joinNow = false;
            }
        }
    }

    @Override
    public void onEvaluateClick(String apiName, String productName, int evaluatedLevel) {
        showEvaluateDialog(apiName, productName, evaluatedLevel);
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10086 is also the request code handled in onRequestPermissionsResult; on success both
        // paths ask Upgrade to install the pending package.
        if (resultCode == Activity.RESULT_OK && requestCode == 10086) {
            Upgrade.installPendingApk(LaboratoryActivity.this, false);
        }
        // Results for these two codes go to the open evaluate dialog; if it has been dismissed,
        // the result is dropped.
        if (requestCode == 10001 || requestCode == 57274) {
            if (null != evaluateDialog) {
                evaluateDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // refreshViews registers this listener only on the group button. A click opens the target
        // URL in the in-app web page and marks a pending refresh, which onResume acts on when
        // joinNow is true.
        if (v.getId() == com.kailintv.xiaotuailiao.R.id.dvi) {
            if (null != groupTitle && null != mainInfo.getGroup() && null != mainInfo.getGroup().getTarget() &&
            null != mainInfo.getGroup().getTarget().getUrl()){
                JumpUtils.H5Inner.with(mainInfo.getGroup().getTarget().getUrl()).start(this);
                pendingRefresh = true;
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(com.kailintv.xiaotuailiao.R.layout.cx);

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request shows the unknown-sources dialog only on Android 8.0 and later; older
        // versions get nothing.
        if (requestCode == 10086) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Upgrade.installPendingApk(LaboratoryActivity.this, false);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Upgrade.showUnknownSourcesDialog(LaboratoryActivity.this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads after returning from the group page so the new group state is shown.
        if (joinNow && pendingRefresh){
            loadLaboratory();
            pendingRefresh = false;
        }

        // Runs on every resume, whatever happened while the activity was paused.
        Upgrade.installPendingApk(LaboratoryActivity.this, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Each call creates a new dialog and overwrites the field; the dismiss listener sets it back
     * to null.
     */
    public void showEvaluateDialog(String apiName, String productName, int evaluatedLevel) {
        evaluateDialog = new EvaluateDialog(this, apiName, productName, evaluatedLevel);
        evaluateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                evaluateDialog = null;
            }
        });
        evaluateDialog.show();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Holds the icon, title and button of one experience card, looked up once when the card is
     * inflated.
     */
    public static class LaboratoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleText;
        private TextView buttonText;

        public LaboratoryViewHolder(View view) {
            super(view);
            icon = view.findViewById(com.qihoo.qchatkit.R.id.image_icon);
            titleText = view.findViewById(com.qihoo.qchatkit.R.id.text_title);
            buttonText = view.findViewById(com.kailintv.xiaotuailiao.R.id.dtc);
        }
    }

    /**
     * Shows the experience list by keeping the list given to setData as the same reference, not a
     * copy.
     */
    public static class MyRecyclerViewAdapter extends RecyclerView.Adapter<LaboratoryViewHolder> {
        private Context context;
        private List<LaboratoryMainInfo.ExperienceBean.ListBean> items;

        private IEvaluateClickListener evaluateListener = null;

        public MyRecyclerViewAdapter(Context context) {
            this.context = context;
            // The listener is taken only when the context implements IEvaluateClickListener, which
            // this activity does.
            if(context instanceof IEvaluateClickListener) {
                evaluateListener = (IEvaluateClickListener) context;
            }
        }

        @Override
        public int getItemCount() {
            // Before the first setData, a null list counts as zero cards.
            return (null == items) ? 0 : items.size();
        }
        @Override
        public void onBindViewHolder(LaboratoryViewHolder holder, int position) {
            // Guards against a position beyond the list and a null entry; such a card keeps
            // whatever content its views last had.
            if(null != items && position < items.size()) {
                final LaboratoryMainInfo.ExperienceBean.ListBean item = items.get(position);
                if(null != item) {
                    GlideImageLoader.companion.getInstance().loadDefault(item.getImage(),holder.icon);
                    holder.titleText.setText(item.getTitle());
                    holder.buttonText.setText(item.getButton_text());

                    // Tapping the icon opens the item's URL in the in-app web page without passing
                    // a context, with the flag set to false.
                    holder.icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(null != item) {
                                JumpUtils.H5Inner inner = JumpUtils.H5Inner.with(item.getUrl());
                                inner.setFlag(false);
                                inner.start();
                            }
                        }
                    });

                    // Tapping the button reports the item's name, its title and level 0 to the
                    // listener, which opens the evaluate dialog.
                    holder.buttonText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(null != item) {
                                evaluateListener.onEvaluateClick(item.getName(), item.getTitle(), 0);
                            }
                        }
                    });
                }
            }
            // The position tag is set even when the item was skipped.
            holder.itemView.setTag(position);
        }

        @Override
        public LaboratoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout parameters but not attached; RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(context).inflate(com.kailintv.xiaotuailiao.R.layout.a1p, parent, false);
            return new LaboratoryViewHolder(view);
        }
        /**
         * Replaces the list reference and redraws every card, since the change is not narrowed to
         * a range.
         */
        public void setData(List<LaboratoryMainInfo.ExperienceBean.ListBean> items) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
