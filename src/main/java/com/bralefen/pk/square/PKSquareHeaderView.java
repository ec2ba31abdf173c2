/*
 * Shows the header row of the PK square list: an ActivityView with banner cards, a title built
 * from the play count, and a link that opens the PK square web page. The adapter calls bindCards
 * on each bind, passing the header's cards and its stored play count.
 */
package com.bralefen.pk.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.main.explore.activity.ActivityView;
import com.bralefen.main.home.bean.CardInfo;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.List;

public class PKSquareHeaderView extends LinearLayout {
    private TextView titleText;
    private ActivityView activityView;
    private View moreView;

    public PKSquareHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public PKSquareHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PKSquareHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ap4, this);
        activityView = (ActivityView) findViewById(R.id.dx);
        titleText = (TextView) findViewById(R.id.cto);
        moreView = findViewById(R.id.cst);
        // Opens H5UrlConstants.PK_SQUARE_URL with the flag set to false.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.PK_SQUARE_URL);
                inner.setFlag(false);
                inner.launch(getContext());
            }
        });
    }

    /**
     * Hides the ActivityView when cards is null or empty, and shows it with the cards otherwise.
     * The title is always formatted with play, which is 0 after a refresh without square data.
     */
    public void bindCards(List<CardInfo> cards, int play) {
        if (cards != null && cards.size() != 0) {
            activityView.setVisibility(VISIBLE);
            activityView.setCards(cards);
        } else {
            activityView.setVisibility(GONE);
        }
        titleText.setText(StringUtils.getString(R.string.c2c, play));
    }
}
