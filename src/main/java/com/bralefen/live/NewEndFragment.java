/*
 * Shows the screen at the end of a live stream, either a plain ended notice or a ban notice built
 * from a push payload. newInstance stores the screen type and the payload in the arguments.
 * onCreateView chooses the landscape or portrait layout, then fills the views from those
 * arguments. setActivity must be called before the view is created: without it, the portrait
 * layout is always used and the confirm button does nothing. The confirm button returns to the
 * main screen and ends the stream when the host is a HardLiveActivity; the action button opens
 * customer service through KefuUtils.
 */
package com.bralefen.live;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.engine.glide.GlideImageLoader;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.bean.chat.PushLiveForbiddenExtBean;
import com.bralefen.live.hard.HardLiveActivity;
import com.bralefen.main.MainActivity;
import com.bralefen.main.message.kefu.KefuUtils;
import com.bralefen.push.PushLiveForbiddenBean;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.Utils;
import com.kailintv.xiaotuailiao.R;

public final class NewEndFragment extends Fragment implements View.OnClickListener {

    private BaseFragmentActivity activity;
    TextView reasonView;
    private ImageView iconView;
    private TextView subReasonView;
    private TextView expireView;
    Button confirmButton;
    private TextView actionButton;

    /**
     * Type 0 means a plain end notice; any other value shows the forbidden bean's details.
     */
    public static NewEndFragment newInstance(int type, PushLiveForbiddenBean forbiddenBean) {
        NewEndFragment fragment = new NewEndFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putParcelable("live_forbidden", forbiddenBean);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActivity(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the view fields, so it works only after onCreateView. A null bean or a null ext
     * changes nothing. Each text view is hidden when its text is empty.
     */
    public void bindForbiddenInfo(PushLiveForbiddenBean bean) {
        if (bean == null) {
            return;
        }
        PushLiveForbiddenExtBean extBean = bean.getExt();
        if (extBean == null) {
            return;
        }
        GlideImageLoader.Companion.getInstance().loadDefault(extBean.getIcon(), iconView);
        reasonView.setVisibility(TextUtils.isEmpty(extBean.getReason()) ? View.GONE : View.VISIBLE);
        reasonView.setText(extBean.getReason());
        subReasonView.setVisibility(TextUtils.isEmpty(extBean.getReason_sub()) ? View.GONE : View.VISIBLE);
        subReasonView.setText(extBean.getReason_sub());
        expireView.setVisibility(TextUtils.isEmpty(extBean.getExpire()) ? View.GONE : View.VISIBLE);
        expireView.setText(extBean.getExpire());
        actionButton.setVisibility(TextUtils.isEmpty(extBean.getBtn_txt()) ? View.GONE : View.VISIBLE);
        actionButton.setText(extBean.getBtn_txt());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view;
        // Depends on setActivity having been called before the fragment is added; a null activity
        // always gives the portrait layout.
        boolean isLand = (activity != null && Utils.isLandscape(activity));
        if (isLand) {
            view = inflater.inflate(R.layout.a8l, container, false);
        } else {
            view = inflater.inflate(R.layout.a8m, container, false);
        }
        reasonView = view.findViewById(R.id.dvs);
        iconView = view.findViewById(R.id.bb1);
        subReasonView = view.findViewById(R.id.e8y);
        expireView = view.findViewById(R.id.e8z);
        actionButton = view.findViewById(R.id.du_);
        actionButton.setOnClickListener(this);
        Bundle bundle = getArguments();
        // If there are no arguments, neither branch runs, and the text and action button keep
        // their layout defaults.
        if (bundle != null) {
            int type = bundle.getInt("type");
            // The plain notice uses a fixed reason text and icon, and has no action button.
            if (type == 0) {
                reasonView.setText(StringUtils.getString(R.string.b__));
                actionButton.setVisibility(View.GONE);
                GlideImageLoader.Companion.getInstance().loadResourceSimple(R.drawable.b4v, iconView);
            } else {
                PushLiveForbiddenBean bean = bundle.getParcelable("live_forbidden");
                bindForbiddenInfo(bean);
                // Runs after bindForbiddenInfo, so the action button is made visible even when
                // that method hid it for an empty button text.
                actionButton.setVisibility(View.VISIBLE);
            }
        }
        confirmButton = view.findViewById(R.id.qu);
        confirmButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (R.id.qu == vid) {
            // The flag just_skipto_hot goes to MainActivity in the launch bundle. A live activity
            // is finished only when the host is a HardLiveActivity.
            if (activity != null && !activity.isFinishing()) {
                Bundle sBundle = new Bundle();
                sBundle.putBoolean("just_skipto_hot", true);
                MainActivity.launch(activity, sBundle);
                if (activity instanceof HardLiveActivity) {
                    ((HardLiveActivity) activity).finishLive();
                }
            }
        } else if (R.id.du_ == vid) {
            KefuUtils.openKefu();
        }
    }
}
