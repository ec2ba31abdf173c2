/*
 * Lifecycle and feed hooks whose bodies are empty. The working part is one VideoListFeed parser,
 * created once in the companion and returned by getParser. updatePosition forwards to
 * setFeedPosition, which is also empty.
 */
package com.bralefen.video

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.bralefen.bean.feed.IParser

class NearbySinglePageFragmentHook  {
    fun  initView(view:View){

    }

    fun attachContext(context:Context?){

    }

    fun  bindActivity(activity:FragmentActivity?){

    }

    fun  release(){

    }

    companion object {
        /**
         * Every getParser call returns this same instance.
         */
        private val  feedParser:IParser<VideoListFeed> = VideoListFeed.VideoListFeedParser()

        @JvmStatic
        fun getParser(): IParser<VideoListFeed>{
            return feedParser

        }

        @JvmStatic
        fun  handleFeed(videoFeedData:VideoListFeed){

        }

        @JvmStatic
        fun updatePosition(position:Int){
            setFeedPosition(position)
        }

        fun setFeedPosition(position:Int){

        }


    }
}
