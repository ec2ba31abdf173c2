package com.bralefen.main.exploretag;

import android.view.View;

import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.main.home.bean.CardInfo;

/**
 * The staggered list of a tag page: what its rows tell their listener.
 */
public class ExploreTagStaggeredAdapter {

    public interface Listener {
        void onCardClick(CardInfo cardInfo, int groupPos);

        void onSubCardClick(CardInfo cardInfo, int groupPos, CardInfo subCard, int subPos);

        void onFeedClick(View view, BaseFocusFeed feed);

        void onFeedLongClick(View v, BaseFocusFeed feed);
    }
}
