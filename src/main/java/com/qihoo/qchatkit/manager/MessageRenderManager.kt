/*
 * Binds group-notice image messages in the chat list. The adapter calls handleImageNoticeMessage,
 * which sets long-press handlers, hides holder.iv and passes the row to the receive or send
 * handler based on the message direction. Both handlers branch on notice_type. "2" shows only the
 * picture, while "3" also fills a link card with a title, a description and a time. Taps on the
 * row or the picture go to onClick, which opens group management for "2" or JumpUtils.H5Inner for
 * "3". The send handler also maps the message status onto the progress bar, the text and the
 * status icon. For CREATE and UPLOADED_FILE it hands the message to adapter.sendMsgInBackground
 * instead.
 */
package com.qihoo.qchatkit.manager

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.engine.glide.GlideImageLoader
import com.bralefen.utils.JumpUtils
import com.bralefen.utils.TimeUtils
import com.qihoo.qchat.model.Message
import com.qihoo.qchat.model.NoticeImageAtBody
import com.qihoo.qchatkit.R
import com.qihoo.qchatkit.adapter.MessageAdapter
import com.qihoo.qchatkit.utils.Mark

object MessageRenderManager {

    @JvmStatic
    fun handleImageNoticeMessage(
        message: Message, holder: MessageAdapter.ViewHolder, position: Int,
        convertView: View, adapter: MessageAdapter
    ) {
        // Stores the row position in the progress bar's tag before any other binding.
        holder.pb.tag = position
        // Failures while setting the listeners are caught and printed, so the rest of the row
        // still binds.
        try {
            Mark.mark()
            // Both long-press listeners pass the view and message to the adapter and return true,
            // which consumes the press.
            holder.iv.setOnLongClickListener {
                adapter.setMassageLongTouchEvent(it, message)
                true
            }
            holder.sdv.setOnLongClickListener {
                adapter.setMassageLongTouchEvent(it, message)
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // holder.iv is hidden for every notice; the picture goes into sdv_sendPicture instead. A
        // direction other than RECEIVE or SEND gets no further binding.
        holder.iv.visibility = View.GONE
        if (Message.Direct.RECEIVE == message.direct) {
            handleReceiveImageMessage(message, holder, convertView, adapter)
        } else if (Message.Direct.SEND == message.direct) {
            handleSendImageMessage(message, holder, convertView, adapter)
        }
    }

    /**
     * A public Kotlin parameter is non-null, so a null url passed from Java throws before Glide is
     * called.
     */
    fun loadImage(iv: ImageView, url: String) {
        GlideImageLoader.getInstance().load(url, iv)
    }

    private fun handleReceiveImageMessage(
        message: Message,
        holder: MessageAdapter.ViewHolder,
        convertView: View,
        adapter: MessageAdapter
    ) {
        holder.pb.visibility = View.GONE
        holder.tv.visibility = View.GONE
        // If the body is not a NoticeImageAtBody, nothing more is bound, and a reused convertView
        // keeps the click listeners it already had.
        val body = message.body
        (body as? NoticeImageAtBody)?.run {
            // The link card is hidden explicitly, because this view may have shown it for an
            // earlier type "3" notice.
            if (notice_type == "2") {
                convertView.findViewById<ConstraintLayout>(R.id.cl_group_link_content).setVisibility(View.GONE)
                loadImage(convertView.findViewById(R.id.sdv_sendPicture), notice_pic_url)
            } else if (notice_type == "3") {
                convertView.findViewById<ConstraintLayout>(R.id.cl_group_link_content)
                    .setVisibility(View.VISIBLE)
                convertView.findViewById<TextView>(R.id.tv_notice_title).apply {
                    text = notice_topic
                }
                convertView.findViewById<TextView>(R.id.tv_notice_des).apply {
                    text = notice_desc
                }
                convertView.findViewById<TextView>(R.id.tv_date_time).apply {
                    text =
                        TimeUtils.formatTime(notice_publish_time * 1000, "yyyy-MM-dd HH:mm:ss")
                }

                loadImage(convertView.findViewById(R.id.sdv_sendPicture), notice_pic_url)
            }
            // The whole row and the picture both route taps to onClick; for types other than "2"
            // and "3" those taps do nothing.
            convertView.setOnClickListener {
                onClick(this, adapter)
            }
            convertView.findViewById<ImageView>(R.id.sdv_sendPicture).setOnClickListener {

                onClick(this, adapter)
            }
        }

    }

     fun onClick(noticeImageAtBody: NoticeImageAtBody, adapter: MessageAdapter) {
        // Type "2" reaches group management only when the adapter's mImChatViewControl is
        // non-null. Type "3" opens notice_jump_url. Any other type is ignored.
        noticeImageAtBody.run {
            if (notice_type == "2") {
                adapter.mImChatViewControl?.goToGroupManage()
            } else if (notice_type == "3") {
                JumpUtils.H5Inner.create(notice_jump_url).open()
            }
        }

    }

    /**
     * Uses the same routing as the body overload, with the URL and type passed directly.
     */
    fun onClick(url: String,noticeType:String, adapter: MessageAdapter) {
        if (noticeType == "2") {
            adapter.mImChatViewControl?.goToGroupManage()
        } else if (noticeType == "3") {
            JumpUtils.H5Inner.create(url).open()
        }

    }

    /**
     * Unlike the receive path, this does not hide pb up front; the status switch below decides it.
     */
    private  fun handleSendImageMessage(
        message: Message,
        holder: MessageAdapter.ViewHolder,
        convertView: View,
        adapter: MessageAdapter
    ) {
        holder.tv.visibility = View.GONE
        val body = message.body
        (body as? NoticeImageAtBody)?.run {
            if (notice_type == "2") {
                convertView.findViewById<ConstraintLayout>(R.id.cl_group_link_content).setVisibility(View.GONE)
                loadImage(convertView.findViewById(R.id.sdv_sendPicture), notice_pic_url)
            } else if (notice_type == "3") {
                convertView.findViewById<ConstraintLayout>(R.id.cl_group_link_content)
                    .setVisibility(View.VISIBLE)
                convertView.findViewById<TextView>(R.id.tv_notice_title).apply {
                    text = notice_topic
                }
                convertView.findViewById<TextView>(R.id.tv_notice_des).apply {
                    text = notice_desc
                }
                convertView.findViewById<TextView>(R.id.tv_date_time).apply {
                    text =
                        TimeUtils.formatTime(notice_publish_time * 1000, "yyyy-MM-dd HH:mm:ss")
                }

                loadImage(convertView.findViewById(R.id.sdv_sendPicture), notice_pic_url)
            }
            convertView.setOnClickListener {
                onClick(this, adapter)
            }
            convertView.findViewById<ImageView>(R.id.sdv_sendPicture).setOnClickListener {

                onClick(this, adapter)
            }
        }


        val status = message.status
        // Statuses not listed here leave pb and the status icon as they were.
        when (status) {
            Message.Status.SUCCESS -> {
                holder.tv.visibility = View.GONE
                holder.pb.visibility = View.GONE
                holder.staus_iv.visibility = View.GONE
            }
            // FAIL is the only status that shows the status icon.
            Message.Status.FAIL -> {
                holder.tv.visibility = View.GONE
                holder.pb.visibility = View.GONE
                holder.staus_iv.visibility = View.VISIBLE
            }
            // These statuses do not set visibility here; the message, holder and the flags false
            // and true go to the adapter instead.
            Message.Status.CREATE, Message.Status.UPLOADED_FILE -> adapter.sendMsgInBackground(
                message,
                holder,
                false,
                true
            )
            // LOCAL_SAVED and SENDING hide the progress bar, the text and the status icon, just
            // like SUCCESS.
            Message.Status.LOCAL_SAVED, Message.Status.SENDING -> {
                holder.pb.visibility = View.GONE
                holder.tv.visibility = View.GONE
                holder.staus_iv.visibility = View.GONE
            }
            else -> {
            }
        }
    }


}
