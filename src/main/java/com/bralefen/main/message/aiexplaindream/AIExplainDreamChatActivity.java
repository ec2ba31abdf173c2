package com.bralefen.main.message.aiexplaindream;

import android.os.Bundle;

import com.bralefen.base.BaseFragmentActivity;
import com.kailintv.xiaotuailiao.R;

/**
 * The AI dream-interpretation chat, opened by its loading screen (AILoadExplainDreamActivity):
 * the chat with the dream account (AIExplainDreamTipsModel's id) in AIExplainDreamChatView, which
 * listens for the chat's messages while the screen is shown and keeps typed text as a draft.
 */
public class AIExplainDreamChatActivity extends BaseFragmentActivity {

    private AIExplainDreamChatView chatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatView = new AIExplainDreamChatView(AIExplainDreamTipsModel.INSTANCE.getTipsId(),
                getString(R.string.ai_dream_chat_title), this);
        setContentView(chatView.getRootView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        chatView.onAttach();
    }

    @Override
    protected void onPause() {
        super.onPause();
        chatView.sendTypingState();
    }

    @Override
    protected void onDestroy() {
        chatView.onDetach();
        super.onDestroy();
    }
}
