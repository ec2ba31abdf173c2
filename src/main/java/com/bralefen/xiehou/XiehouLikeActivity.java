/*
 * Shows a paged list of liked entries loaded from the /meet/likeList endpoint. initView sets up a
 * RecyclerListViewWrapper with a vertical layout, a divider, a XiehouLikeAdapter and
 * refreshListener, then starts the first refresh. refresh always asks for offset 0 and reports to
 * the header callback, while loadMore sends the stored offset and reports to the footer callback.
 * The offset field is the shared cursor: each non-null response replaces it with the server's
 * value, so the next loadMore continues where the last page ended.
 */
package com.bralefen.xiehou;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.main.feed.AdapterLoadingView;
import com.bralefen.main.feed.RecyclerListViewWrapper;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.xiehou.adapter.XiehouLikeAdapter;
import com.bralefen.xiehou.bean.XiehouLikeBean;

public class XiehouLikeActivity extends BaseFragmentActivity {

    private XiehouLikeAdapter adapter;
    /**
     * The paging cursor sent by loadMore. It is never advanced locally; only a non-null server
     * response changes it, and failures leave it as it was.
     */
    private int offset = 0;
    private RecyclerListViewWrapper.RefreshListener refreshListener = new RecyclerListViewWrapper.RefreshListener() {
        @Override
        public void loadMore(final RecyclerListViewWrapper.RefreshCallback refreshCallback) {
            // The URL is built from the shared scheme and API host plus the endpoint path, the
            // same request refresh sends but with the stored offset.
            HttpRequest request = new ModelRequest(0, HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/likeList", new ModelRequestListener<XiehouLikeBean>() {
                @Override
                public void onAsyncResponse(XiehouLikeBean response) {
                    // The background-thread callback only logs; all list updates happen in
                    // onResponse and onFailure.
                    Log.i("zsn", "onAsyncResponse requestMeetMark");
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, XiehouLikeBean extra) {
                    if (refreshCallback != null) {
                        // A load-more failure passes success as false and the more flag as true,
                        // while a refresh failure passes the more flag as false.
                        refreshCallback.onFooterResult(extra, false, true);
                    }

                    Log.i("zsn", "onFailure requestMeetMark");
                }

                @Override
                public void onResponse(XiehouLikeBean response) {
                    Log.i("zsn", "onResponse requestMeetMark");
                    // A non-null response stores the server's offset and forwards its more flag as
                    // given. For example, a response with offset 20 and more true makes the next
                    // loadMore send offset=20.
                    if (refreshCallback != null && response != null) {
                        offset = response.offset;
                        refreshCallback.onFooterResult(response, true, response.more);
                    } else {
                        refreshCallback.onFooterResult(null, true, false);
                    }
                }
            });
            // The cursor is read when loadMore is called, so it reflects the last response that
            // arrived before this call.
            request.addGetParameter("offset", offset + "");
            HttpClient.send(request);
        }

        @Override
        public void refresh(final RecyclerListViewWrapper.RefreshCallback refreshCallback, boolean auto) {
            HttpRequest request = new ModelRequest(0, HttpConstant.SCHEME + HttpConstant.API_HOST + "/meet/likeList", new ModelRequestListener<XiehouLikeBean>() {
                @Override
                public void onAsyncResponse(XiehouLikeBean response) {
                    Log.i("zsn", "onAsyncResponse requestMeetMark");
                }

                @Override
                public void onFailure(HttpError error, int errno, String errmsg, XiehouLikeBean extra) {
                    if (refreshCallback != null) {
                        // Unlike the load-more failure, a refresh failure reports the more flag as
                        // false.
                        refreshCallback.onHeaderResult(extra, false, false);
                    }
                    Log.i("zsn", "onFailure requestMeetMark");
                }

                @Override
                public void onResponse(XiehouLikeBean response) {
                    Log.i("zsn", "onResponse requestMeetMark");
                    // A null response counts as no data. The header gets null with
                    // more=false, and the cursor is left as it was.
                    if (response != null) {
                        offset = response.offset;
                        // More pages are reported only if the server says so and the page is
                        // non-empty; a response with more true but an empty list reports false.
                        refreshCallback.onHeaderResult(response, true, response.more && response.list != null && response.list.size() != 0);
                    } else {
                        refreshCallback.onHeaderResult(null, true, false);
                    }

                }
            });
            // A refresh always starts from the first page, whatever the cursor holds, and the
            // response then resets the cursor.
            request.addGetParameter("offset", "0");
            HttpClient.send(request);
        }
    };

    /**
     * Requires setContentView to have run first, because every view here is looked up by id.
     */
    private void initView() {

        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        RecyclerListViewWrapper recyclerWrapper = (RecyclerListViewWrapper) findViewById(R.id.recycler_wrapper);
        // Tapping refresh on the error view simply runs the header refresh again.
        recyclerWrapper.setListener(new RecyclerListViewWrapper.Listener() {
            @Override
            public void onErrorViewRefreshClick(View errorView) {
                if (recyclerWrapper != null) {
                    recyclerWrapper.refresh();
                }
            }

            @Override
            public void onEmptyViewJumpClick(View errorView) {

            }
        });


        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.like_divider));

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Clicks on the adapter's loading row are passed straight to the wrapper, which decides
        // whether to retry a header or footer load.
        adapter = new XiehouLikeAdapter(new AdapterLoadingView.Listener() {
            @Override
            public void onLoadingViewClick(View view, AdapterLoadingView loadingView, boolean bottomView, boolean finished) {
                recyclerWrapper.onLoadingViewClick(view,loadingView,bottomView,finished);
            }
        }, this);

        // The list must be set up with the listener before refresh() is called, since refresh goes
        // through refreshListener to fetch the first page.
        recyclerWrapper.setUpList(manager, adapter, refreshListener, decoration);

        recyclerWrapper.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiehou_like);

        initView();

        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bralefen.xiehou.XiehouLikeActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
