/*
 * Lets the user choose one of three join rules for a club (anyone may join, a minimum level, or a
 * minimum spend) and saves it to the server. `start` launches the screen for a result and passes a
 * club id and a parcelled `Condition`. `onCreate` reads both and `bindCondition` copies the
 * condition onto three toggle images and two number fields. The confirm button runs
 * `validateAndSubmit`, which builds a new `Condition` from the views and hands it to
 * `submitCondition`. On a zero `errno`, the activity returns that condition to the caller,
 * finishes and posts a refresh event.
 */
package com.bralefen.knight.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bralefen.env.AppEnvLite;
import com.bralefen.knightgroup.NetManagerUtils;
import com.bralefen.knightgroup.activities.KnightGroupBaseActivity;
import com.bralefen.knightgroup.bean.event.RefreshKnightGroupBelongsChangeBean;
import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;
import com.lidroid.xutils.BaseBean;
import com.qihoo.utils.NetworkUtils;

import org.json.JSONObject;

/**
 * 骑士团入团条件设置
 */
public class KnightGroupSetttingsConditionActivity extends KnightGroupBaseActivity implements View.OnClickListener{

    private static final String logTag = KnightGroupSetttingsConditionActivity.class.getSimpleName();

    /**
     * Replaced in `onCreate` by the intent extra, which is null when the extra is absent.
     * `validateAndSubmit` builds its own `Condition` and does not read this field.
     */
    private Condition condition = new Condition();
    /**
     * Club id taken from the launching intent and sent unchanged with the join-condition request.
     */
    private String clubId;
    /**
     * The three images form a single-choice group. Their selected state is the only record of
     * which join rule the user picked.
     */
    private ImageView allJoinButton;

    private ImageView levelButton;
    private EditText levelEdit;

    private ImageView consumeButton;
    private EditText consumeEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.cs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `bindCondition`, which writes into the views that `initView` looks up.
        initView();
        Intent intent = getIntent();
        if (intent != null){
            clubId = intent.getStringExtra("clubId");
            condition = (Condition) intent.getParcelableExtra("condition");
        }
        bindCondition(condition);
    }

    private void initView(){
        topBar.titleView.setText(R.string.anb);
        topBar.rightImageButton.setVisibility(View.GONE);
        topBar.rightButton.setVisibility(View.VISIBLE);
        topBar.rightButton.setText("确定");
        topBar.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        allJoinButton = (ImageView) findViewById(R.id.bgi);
        allJoinButton.setOnClickListener(this);
        levelButton = (ImageView) findViewById(R.id.bkf);
        levelButton.setOnClickListener(this);
        consumeButton = (ImageView) findViewById(R.id.bhh);
        consumeButton.setOnClickListener(this);
        levelEdit = (EditText) findViewById(R.id.ebc);
        consumeEdit = (EditText) findViewById(R.id.e6j);

        topBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The hint and the "5" written by `bindCondition` give the level field the same default
        // when no level is stored.
        levelEdit.setHint("5");
        levelEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    // Moves the cursor past any existing digits so typing appends instead of
                    // inserting at the tap point.
                    levelEdit.setSelection(levelEdit.length());
                }
            }
        });
        consumeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    consumeEdit.setSelection(consumeEdit.length());
                }
            }
        });
    }

    /**
     * Clears all three toggles so the caller can then select exactly one.
     */
    private void resetSelection(){
        allJoinButton.setSelected(false);
        levelButton.setSelected(false);
        consumeButton.setSelected(false);
    }

    /**
     * Sends the request only when a network connection is present; otherwise it shows a toast and
     * returns without calling the listener.
     */
    private void submitCondition(final String clubId, final Condition condition) {
        if (!NetworkUtils.isNetworkConnected(AppEnvLite.getContext())) {
            ToastUtils.showToast(AppEnvLite.getContext(), StringUtils.getString(com.qihoo.qchat.R.string.network_disabled));
            return;
        }

        final ModelRequestListener<BaseBean> listener = new ModelRequestListener<BaseBean>() {
            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean in) {
                LivingLog.debug(logTag, String.format("msg:%s", msg));
                ToastUtils.showToast(KnightGroupSetttingsConditionActivity.this, msg);
            }

            @Override
            public void onResponse(BaseBean out) {
                // Only a non-null response with `errno` 0 counts as saved. The same `Condition`
                // instance is put in the result intent so the caller can show the new rule without
                // reloading.
                if (out != null && out.errno == 0){
                    Intent intent = new Intent();
                    intent.putExtra("condition", condition);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    EventBusManager.getInstance().getEventBus().post(new RefreshKnightGroupBelongsChangeBean());
                }

                // Runs for every response, so the server's "toast" text is shown on success and on
                // a non-zero `errno` alike. A null `out` or unparseable data throws here and is
                // only logged.
                try {
                    JSONObject data = new JSONObject(out.data);
                    String toast = data.optString("toast");
                    ToastUtils.showToast(KnightGroupSetttingsConditionActivity.this, toast);
                } catch (Exception e) {
                    LivingLog.error(logTag, e.getLocalizedMessage());
                }
            }

            @Override
            public void onAsyncResponse(BaseBean out) {

            }

        };

        try{
            // Only `levelHit`, `consumeLimitHit` and `apply_button_type` are sent. The boolean
            // flags of `Condition` are not passed.
            NetManagerUtils.setJoinCondition(clubId,condition.levelHit,condition.consumeLimitHit,condition.apply_button_type,listener);
        }catch (Exception e){
            LivingLog.error(logTag, e.getLocalizedMessage());
        }
    }

    /**
     * Validates both number fields, then blanks the one that does not belong to the chosen rule
     * before submitting.
     */
    private void validateAndSubmit(){
        Condition condition = new Condition();
        condition.isAllAllJoin = allJoinButton.isSelected();

        condition.level = levelButton.isSelected();
        condition.cosumeLimit = consumeButton.isSelected();
        // A field's text must be non-empty digits only when its toggle is selected. For example,
        // level selected with "abc" or "" shows the format toast. Level not selected accepts any
        // text, which is kept for now and may be blanked below.
        if ((!TextUtils.isEmpty(levelEdit.getText()) && TextUtils.isDigitsOnly(levelEdit.getText())) || !levelButton.isSelected()){
            // Only the exact string "0" is rejected, so "00" or "05" pass as digits.
            if(TextUtils.equals(levelEdit.getText(),"0") && levelButton.isSelected()){
                ToastUtils.showToast(KnightGroupSetttingsConditionActivity.this,"输入数值必须大于0哦～");
                return;
            }
            condition.levelHit = levelEdit.getText().toString();
        }else{
            ToastUtils.showToast(KnightGroupSetttingsConditionActivity.this, "输入格式不正确，仅支持数字~");
            return;
        }
        final String consumeText = consumeEdit.getText().toString();
        if((!TextUtils.isEmpty(consumeText) && TextUtils.isDigitsOnly(consumeText)) || !consumeButton.isSelected()){
            if(TextUtils.equals(consumeText,"0") && consumeButton.isSelected()){
                ToastUtils.showToast(KnightGroupSetttingsConditionActivity.this,"输入数值必须大于0哦～");
                return;
            }
            condition.consumeLimitHit = consumeText;
        }else{
            ToastUtils.showToast(KnightGroupSetttingsConditionActivity.this, "输入格式不正确，仅支持数字~");
            return;
        }

        // Example: consume selected gives type 2, keeps `consumeLimitHit` and sets `levelHit` to
        // "". If no toggle is selected, no branch runs, so the type stays 0 and both texts are
        // sent as typed.
        if (allJoinButton.isSelected()){
            condition.apply_button_type = 0;
            condition.levelHit = "";
            condition.consumeLimitHit = "";
        }else if (levelButton.isSelected()){
            condition.apply_button_type = 1;
            condition.consumeLimitHit = "";
        }else if (consumeButton.isSelected()){
            condition.apply_button_type = 2;
            condition.levelHit = "";
        }

        submitCondition(clubId, condition);
    }

    @Override
    public void onClick(View v) {
        // Tapping an already selected toggle returns early, so a toggle cannot be cleared by
        // tapping it. Once any toggle is chosen, exactly one stays selected.
        if (v.getId() == allJoinButton.getId()){
            boolean oldSelected = allJoinButton.isSelected();
            if (oldSelected) return;
            resetSelection();
            allJoinButton.setSelected(!oldSelected);
        }else if (v.getId() == levelButton.getId()){
            if (levelButton.isSelected()) return;
            resetSelection();
            levelButton.setSelected(!levelButton.isSelected());
        }else if (v.getId() == consumeButton.getId()){
            if (consumeButton.isSelected()) return;
            resetSelection();
            consumeButton.setSelected(!consumeButton.isSelected());
        }
    }

    /**
     * Does nothing when the calling activity is finishing. The result, carrying the saved
     * `Condition` under "condition", comes back with `requestCode`.
     */
    public static void start(Activity activity, int requestCode, String clubId, Condition condition){
        if (Utils.isActivityFinishing(activity))
            return;
        Intent intent = new Intent(activity, KnightGroupSetttingsConditionActivity.class);
        intent.putExtra("clubId", clubId);
        intent.putExtra("condition", condition);
        activity.startActivityForResult(intent, requestCode);
    }

    private void bindCondition(Condition condition) {
        // With no condition passed, all toggles stay unselected and both fields keep their layout
        // contents.
        if (condition == null) return;
        allJoinButton.setSelected(false);
        levelButton.setSelected(false);
        consumeButton.setSelected(false);
        if (null != condition){
            // `apply_button_type` values 0, 1 and 2 map to the all, level and consume toggles. Any
            // other value leaves all three unselected.
            if (condition.apply_button_type == 0){
                allJoinButton.setSelected(true);
            }else if (condition.apply_button_type == 1){
                levelButton.setSelected(true);
            }else if (condition.apply_button_type == 2){
                consumeButton.setSelected(true);
            }
        }
        if (null != condition && !TextUtils.isEmpty(condition.levelHit)){
            levelEdit.setText(condition.levelHit);
        }else {
            // An empty stored level falls back to "5". The consume field gets no fallback and is
            // left as the layout sets it.
            levelEdit.setText("5");
        }
        if (null != condition && !TextUtils.isEmpty(condition.consumeLimitHit)){
            consumeEdit.setText(condition.consumeLimitHit);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Parcelable value passed between this screen and its caller. Only `apply_button_type` and the
     * two hit strings are read back into the views or sent to the server.
     */
    public static class Condition implements Parcelable {
        boolean isAllAllJoin;

        boolean level;
        /**
         * Defaults to "0" for a freshly constructed `Condition`. `validateAndSubmit` overwrites it
         * with the field text or with "".
         */
        String levelHit = "0";

        boolean cosumeLimit;
        String consumeLimitHit = "0";

        /**
         * 0 means anyone may join, 1 means the level rule and 2 means the spend rule, as set in
         * `validateAndSubmit`.
         */
        int apply_button_type;

        public static final Creator<Condition> CREATOR = new Creator<Condition>() {
            @Override
            public Condition createFromParcel(Parcel in) {
                return new Condition(in);
            }

            @Override
            public Condition[] newArray(int size) {
                return new Condition[size];
            }
        };

        public Condition() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order (byte, byte, string, byte, string, int) must match the read order in the
            // `Parcel` constructor, or fields would be read into the wrong slots.
            dest.writeByte((byte) (isAllAllJoin ? 1 : 0));
            dest.writeByte((byte) (level ? 1 : 0));
            dest.writeString(levelHit);
            dest.writeByte((byte) (cosumeLimit ? 1 : 0));
            dest.writeString(consumeLimitHit);
            dest.writeInt(apply_button_type);
        }

        protected Condition(Parcel in) {
            // Reads fields in the same order `writeToParcel` writes them.
            isAllAllJoin = in.readByte() != 0;
            level = in.readByte() != 0;
            levelHit = in.readString();
            cosumeLimit = in.readByte() != 0;
            consumeLimitHit = in.readString();
            apply_button_type = in.readInt();
        }
    }
}
