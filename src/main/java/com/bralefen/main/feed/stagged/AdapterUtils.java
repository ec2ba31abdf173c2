/*
 * Links feed objects to the staggered grid's row views in three steps. resolveViewType turns a
 * feed's type and the page flags into an int view type. createFeedViewHolderWithTag builds the
 * view for that type, and bindFeedView fills it with the feed. Only codes 0–3, 5, 6, 8, 11 and
 * 65280–65283 have a dedicated view. Any other code that resolveViewType returns, such as 7, 9,
 * 10, 12–20 or 65288, gets the inflated t2 layout, and bindFeedView does nothing for it. The view
 * type given to create and bind must be the same, because bind casts the view by that code.
 */
package com.bralefen.main.feed.stagged;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralefen.bean.TagsBannerFeed;
import com.bralefen.bean.feed.ActivityInfo;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.BaseFocusFeed;
import com.bralefen.bean.feed.ForwardFeed;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.bean.feed.ReplayFeed;
import com.bralefen.main.feed.FeedViewHolder;
import com.bralefen.main.feed.stagged.component.FeedGridView;
import com.bralefen.main.feed.stagged.component.GameGridView;
import com.kailintv.xiaotuailiao.R;

public class AdapterUtils {

    public final static FeedViewHolder createFeedViewHolder(int viewType, StaggeredViewListener listener, Context context, ViewGroup parent) {
        // The tag is null here, so origin-deleted rows built through this entry get no page tag.
        return createFeedViewHolderWithTag(viewType, listener, context, parent, null);
    }

    public final static FeedViewHolder createFeedViewHolderWithTag(int viewType, StaggeredViewListener listener, Context context, ViewGroup parent, String tag) {
        View view = null;
        // Codes 0–3 and 6 and their 65280–65283 follow-page variants all share FeedGridView, so
        // they differ only in the data bound to them.
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 65280:
            case 65281:
            case 65282:
            case 65283:
                FeedGridView FeedGridView = new FeedGridView(context);
                FeedGridView.setListener(listener);
                view = FeedGridView;
                break;
            case 5:
                StaggeredOrigindeleteView staggeredOrigindeleteView = new StaggeredOrigindeleteView(context);
                staggeredOrigindeleteView.setListener(listener);
                // Only the origin-deleted view receives the page tag.
                staggeredOrigindeleteView.setPageTag(tag);
                view = staggeredOrigindeleteView;
                break;
            case 8:
                StaggeredActivityFeedView staggeredActivityFeedView = new StaggeredActivityFeedView(context);
                staggeredActivityFeedView.setListener(listener);
                view = staggeredActivityFeedView;
                break;
            case 11:
                GameGridView gameGridView = new GameGridView(context);
                gameGridView.setListener(listener);
                view = gameGridView;
                break;
            default:
                // Inflated against the parent but not attached, so the RecyclerView can add it and
                // it still gets the parent's layout params.
                view = LayoutInflater.from(context).inflate(R.layout.t2, parent, false);
                break;
        }
        return new FeedViewHolder(view);
    }

    public static int getViewType(BaseFeed baseFeed) {
        // Same as getGridViewType(baseFeed, false), which in turn is resolveViewType with both
        // flags false.
        return getGridViewType(baseFeed, false);
    }

    public static int getGridViewType(BaseFeed baseFeed, boolean isFollow) {
        return resolveViewType(baseFeed, isFollow, false);
    }

    /**
     * 根据 feed 类型映射到瀑布流的 view type
     */
    public static int resolveViewType(BaseFeed baseFeed, boolean isFollow, boolean isGameMyFollowPage) {
        int viewType;
        if (baseFeed.type == 18) {
            viewType = 18;
        } else if (baseFeed.type == 19) {
            // The cast assumes every type-19 feed is a TagsBannerFeed. A banner that fails the
            // check with 8 returns 7 at once, the same code as an unknown type.
            if (((TagsBannerFeed) baseFeed).isValidTagsBannerFeed(8)) {
                return 19;
            }

            return 7;
        } else if (baseFeed.type == 41) {
            viewType = 20;
        } else if (baseFeed.type == 1) {
            // styleClass is checked before the page flags; for example, styleClass 0 with isFollow
            // true on a non-game page gives 65280, while styleClass 1 gives 13 on any page.
            int styleClass = ((LiveFeed) baseFeed).styleClass;

            if (styleClass == 1) {
                viewType = 13;
            } else if (styleClass == 2) {
                viewType = 16;
            } else if (isGameMyFollowPage) {
                viewType = 11;
            } else {
                if (isFollow) {
                    viewType = 65280;
                } else {
                    viewType = 0;
                }
            }
        } else if (baseFeed.type == 2) {
            // The game follow page wins even over a preparing replay; outside it, a preparing
            // replay gives 6, a follow page gives 0 and any other page gives 1.
            ReplayFeed replayFeed = (ReplayFeed) baseFeed;
            if (isGameMyFollowPage) {
                viewType = 11;
            } else if (replayFeed.isReplayPreparing()) {
                viewType = 6;
            } else if (isFollow) {
                viewType = 0;
            } else {
                viewType = 1;
            }
        } else if (baseFeed.type == 3) {
            if (isFollow) {
                viewType = 65282;
            } else {
                viewType = 2;
            }
        } else if (baseFeed.type == 4) {
            if (isFollow) {
                viewType = 65283;
            } else {
                viewType = 3;
            }
        } else if (baseFeed.type == 5) {
            // A forward whose origin still exists takes its origin's type with both flags reset.
            // For example, a forward of a ready replay gives 1 even on a follow page.
            ForwardFeed forwardFeed = (ForwardFeed) baseFeed;
            if (forwardFeed.isOriginDeleted()) {
                viewType = 5;
            } else {
                viewType = getGridViewType(forwardFeed.origin, false);
            }
        } else if (baseFeed.type == 6) {
            if (isFollow) {
                viewType = 65288;
            } else {
                viewType = 8;
            }
        } else if (baseFeed.type == 7) {
            viewType = 9;
        } else if (baseFeed.type == 8) {
            viewType = 10;
        } else if (baseFeed.type == 11) {
            viewType = 12;
        } else if (baseFeed.type == 12) {
            viewType = 14;
        } else if (baseFeed.type == 13) {
            viewType = 15;
        } else if (baseFeed.type == 14) {
            viewType = 17;
        } else {
            // Types not handled above fall back to 7, which gets the t2 layout and no binding.
            viewType = 7;
        }
        return viewType;
    }

    /**
     * The cases for 0–6 and 8 check the feed's class before casting, so a feed that does not match
     * leaves the view unbound. Case 11 binds any feed.
     */
    public final static void bindFeedView(int viewType, View view, BaseFeed baseFeed, FeedGridView.ShowConfig showHeadIconConfig) {
        switch (viewType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 65280:
            case 65281:
            case 65282:
            case 65283:
                if (baseFeed instanceof BaseFocusFeed) {
                    FeedGridView FeedGridView = (FeedGridView) view;
                    BaseFocusFeed baseFocusFeed = (BaseFocusFeed) baseFeed;
                    FeedGridView.bindFeed(baseFocusFeed, showHeadIconConfig);
                }
                break;
            case 5:
                if (baseFeed instanceof ForwardFeed) {
                    StaggeredOrigindeleteView staggeredOrigindeleteView = (StaggeredOrigindeleteView) view;
                    staggeredOrigindeleteView.bindFeed((ForwardFeed) baseFeed);
                }
                break;
            case 8:
                if (baseFeed instanceof ActivityInfo) {
                    StaggeredActivityFeedView staggeredActivityFeedView = (StaggeredActivityFeedView) view;
                    ActivityInfo activityInfo = (ActivityInfo) baseFeed;
                    staggeredActivityFeedView.bindActivity(activityInfo);
                }
                break;
            case 11:
                GameGridView gameGridView = ((GameGridView) view);
                gameGridView.bindFeed(baseFeed);
                break;
            default:
                break;
        }
    }
}
