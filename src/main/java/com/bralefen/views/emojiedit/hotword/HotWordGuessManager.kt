/*
 * Drives the riddle-guess action in a live room. The host supplies the activity, room ids and a
 * sink for riddle info through GuessCallback. The guess request is sent either at once or after
 * the invisibility dialog. Confirming that dialog stops invisibility through invisibleCallBack,
 * then posts message 108 on the WeakHandler one second later, and handleMessage turns it into
 * sendGuessRequest. cancelGuess clears the riddle and drops a pending 108. The request paths
 * return early without a GuessCallback, so setGuessCallback must come first. The companion colors
 * riddle words inside chat text.
 */
package com.bralefen.views.emojiedit.hotword

import android.app.Activity
import android.graphics.Color
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan

import com.bralefen.base.WeakHandler
import com.bralefen.bean.chat.ChatMsg
import com.bralefen.bean.chat.RiddleTextAttr
import com.bralefen.cac.CacManager
import com.bralefen.detail.WatchesListActivity
import com.bralefen.dialog.CustomDialogNew
import com.bralefen.env.AppEnvLite
import com.bralefen.finder.event.FinderEventsManager
import com.bralefen.finder.event.LiveRoomCommonEventData
import com.bralefen.network.HttpClient
import com.bralefen.network.HttpConstant
import com.bralefen.network.HttpError
import com.bralefen.network.Request.ModelRequest
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.utils.ActivityJumpUtils
import com.bralefen.utils.StringUtils
import com.bralefen.utils.ToastUtils
import com.lidroid.xutils.BaseBean
import com.prinono.zego.NobleInvisibleHelper
import com.qihoo.qchatkit.R

class HotWordGuessManager private constructor() : WeakHandler.IHandler {
    private var invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack? = null
    private val handler = WeakHandler(this)

    private var guessCallback: GuessCallback? = null

    /**
     * Reads authorId and liveId from the callback at send time and does nothing when no callback
     * is set. Success only reports a room chat event. Failure chooses by errno among starting
     * CacManager, the bind-phone dialog and a toast.
     */
    private fun sendGuessRequest(){
        val callback = guessCallback ?: return
        val request = ModelRequest(1, HttpConstant.LIVE.GUESS_RIDDLE, object : ModelRequestListener<BaseBean> {
            override fun onResponse(baseBean: BaseBean?) {
                // The callback is read again when the response arrives. A finishing activity drops
                // the report, but a null activity still reports, with a null tag.
                var activity = guessCallback?.getActivity()
                if (activity != null && activity.isFinishing){
                    return
                }

                val tag = if (activity is WatchesListActivity){
                    activity.currentTag
                }else{
                    null
                }
                val eventData = guessCallback?.getRoomEventData()
                if (eventData!=null){
                    FinderEventsManager.reportRoomChatSuccess(eventData, "猜灯谜", tag)
                }
            }

            override fun onAsyncResponse(baseBean: BaseBean?) {}
            override fun onFailure(e: HttpError?, errno: Int, errmsg: String?, baseBean: BaseBean?) {
                if(errno==1189){
                    CacManager().start()
                }else if(errno==1200){
                    showBindPhoneDialog()
                }else{
                    // A null or empty errmsg falls back to the request_failed string.
                    val message = if (TextUtils.isEmpty(errmsg)) StringUtils.getString(R.string.request_failed) else errmsg
                    ToastUtils.showToast(AppEnvLite.getContext(), message)
                }
            }
        })
        request.addPostParameter("authorId", callback.getAuthorId())
        request.addPostParameter("liveId", callback.getLiveId())
        HttpClient.addRequest(request)
    }

    /**
     * Runs only while the callback's activity exists and is not finishing. OK opens the
     * bind-mobile screen and cancel does nothing further.
     */
    private fun showBindPhoneDialog(){
        val activity = guessCallback?.getActivity()
        if(activity!=null && !activity.isFinishing) {
            val cdn = CustomDialogNew(activity)
            cdn.setTitleText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bind_phone_dialog_title))
            cdn.setContentText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bind_phone_dialog_content))
            cdn.setConfirmText(StringUtils.getString(com.kailintv.xiaotuailiao.R.string.bind_phone_dialog_confirm))
            cdn.setDismissListener(object : CustomDialogNew.DismissListener() {
                override fun onCLickOk(){
                    ActivityJumpUtils.gotoBindMobile(activity)
                }

                override fun Trigger(o: Any?) {}

                override fun onClickCancel() {}
            })
            cdn.show()
        }
    }

    fun getGuessCallback(): GuessCallback? {
        return guessCallback
    }

    fun getInvisibleCallBack(): NobleInvisibleHelper.InvisibleCallBack? {
        return invisibleCallBack
    }

    /**
     * Only what == 108 triggers a send; a null message or any other code is ignored.
     */
    override fun handleMessage(msg: Message?) {
        msg?:return
        if(msg.what== 108){
            sendGuessRequest()
        }
    }

    fun dispatchRiddleInfo(info: RiddleInfo?){
        val callback = guessCallback ?: return
        callback.setRiddleInfo(info)
    }

    /**
     * Removing 108 stops a send still inside the one-second delay after confirming; a request
     * already handed to HttpClient is not recalled.
     */
    fun cancelGuess(){
        guessCallback?.setRiddleInfo(null)
        handler.removeMessages(108)
    }

    /**
     * Cancel sends nothing, skip sends at once, and confirm stops invisibility first and sends
     * through the handler one second later.
     */
    fun showInvisibleDialog(){
        NobleInvisibleHelper.getInstance()
                .showInvisibleDialog(guessCallback?.getActivity(), object : NobleInvisibleHelper.InvisibleDialogCallBack {
                    override fun onCancel() {}
                    override fun onConfirm() {
                        invisibleCallBack?.onInvisibleStop()
                        handler.sendEmptyMessageDelayed(108, 1000)
                    }

                    override fun onSkip() {
                        sendGuessRequest()
                    }
                })
    }

    fun setGuessCallback(guessCallback: GuessCallback?) {
        this.guessCallback = guessCallback
    }

    fun setInvisibleCallBack(invisibleCallBack: NobleInvisibleHelper.InvisibleCallBack?) {
        this.invisibleCallBack = invisibleCallBack
    }

    companion object {

        @JvmStatic fun create(): HotWordGuessManager {
            return HotWordGuessManager()
        }

        /**
         * Colors two texts, mLargeChatText or mChatText depending on isLargeMsg, plus
         * mChatNomalText. Nothing changes when the message, its riddle or its attribute list is
         * null, or when mChatText is null in the small case.
         */
        @JvmStatic fun applyRiddleToMessage(isLargeMsg :Boolean, chatMsg: ChatMsg?) {
            chatMsg?:return
            val riddle = chatMsg.riddle?:return
            val list = riddle.content?.attributeTexts?:return

            val builder: SpannableStringBuilder = if (isLargeMsg){
                chatMsg.mLargeChatText
            }else{
                chatMsg.mChatText?:return
            }

            applyColorSpans(builder, list)
            applyColorSpans(chatMsg.mChatNomalText, list)
        }

        /**
         * Indexes come from a string snapshot taken before any span is set, and spans change no
         * characters, so the indexes stay valid. An exception skips only that attribute. Example:
         * text "ab ab" with attribute "ab" gives indexes 0 and 3, so spans cover 0 to 2 and 3 to
         * 5.
         */
        @JvmStatic fun applyColorSpans(builder: SpannableStringBuilder?, list: ArrayList<RiddleTextAttr>?) {
            builder?:return
            list?:return
            val messageText = builder.toString()
            for (textAttr in list){
                val targetText = textAttr?.text
                if(targetText==null || TextUtils.isEmpty(targetText)){
                    continue
                }

                try {
                    val color = Color.parseColor(textAttr.color)
                    val list = StringUtils.findAllIndexes(messageText, 0, textAttr.text)
                    if (list.isNullOrEmpty()){
                        continue
                    }
                    for (i in list){
                        val span = ForegroundColorSpan(color)
                        // SPAN_EXCLUSIVE_INCLUSIVE gives the color to text inserted right after a
                        // match, but not to text inserted before it.
                        builder.setSpan(span, i, i + targetText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                }catch (e:Exception){}
            }
        }
    }

    /**
     * Host contract: the activity for dialogs and event tags, the ids posted with the guess, event
     * data for the success report, and a receiver for riddle info, where null clears it.
     */
    interface GuessCallback{
        fun getActivity(): Activity?
        fun getLiveId():String?
        fun getAuthorId():String?
        fun getRoomEventData():LiveRoomCommonEventData?
        fun setRiddleInfo(riddleInfo: RiddleInfo?)
    }
}
