/*
 * Holds the state of a vote being composed: subject, option texts, mentioned tags and users,
 * closing time, selection type, pictures and a position flag. Option edits build a modified copy
 * of the options list and store that copy, instead of changing the old list in place. validate
 * needs a non-blank subject and at least MINI_OPTION_COUNT options, none of them blank. hasData
 * only needs some non-blank subject or option text.
 */
package com.bralefen.vote

import java.util.Date

class VotePublishBean {
    // 主题
    var subject: String = EMPTY_STRING
    // 选项
    var options: ArrayList<String> = ArrayList()
    var tags: ArrayList<String> = ArrayList()
    var users: ArrayList<String> = ArrayList()
    // 投票截止时间
    var closingTime: Date? = null
    // 投票类型
    var voteType=VOTE_TYPE_SINGLE
    // 图片
    var pics: List<PicInfo> = listOf()
    // 投票id
    var voteid=EMPTY_STRING
    // 多选的最大数，为选项数 - 1
    var maxSelection=0
        get() = options.size-1
    /**
     * Starts with MINI_OPTION_COUNT empty options, so the form begins with two blank inputs.
     */
    init {
        // 默认放入最少数量的空选项
        val options=ArrayList<String>()
        for(i in 0 until MINI_OPTION_COUNT){
            options.add(DEFAULT_OPTION_TEXT)
        }
        this.options=options
        maxSelection=options.size-1
    }

    private fun hasOption():Boolean{
        for(option in options){
            if(option.trim().isNotEmpty()){
                return true
            }
        }
        return false
    }

    private fun isOptionValidate():Boolean{
        if(options.size<MINI_OPTION_COUNT){
            return false
        }
        for(option in options){
            if(option.trim().isEmpty()){
                return false
            }
        }
        return true
    }

    fun hasData():Boolean{
        return subject.trim().isNotEmpty() ||hasOption()
    }

    fun validate(): Boolean {
        return subject.trim().isNotEmpty() && isOptionValidate()
    }

    override fun toString(): String {
        return "VotePublishBean(subject='$subject', options=$options, closingTime=$closingTime, voteType=$voteType, pics=$pics)"
    }

    fun updateVoteItem(pos: Int, newContent: String) {
        if (pos < 0) {
            return
        }
        val newOptions=ArrayList<String>()
        newOptions.addAll(options)
        // need is how far pos lies past the last index. With 2 options and pos 4, need is 3, so
        // three empty strings are appended and index 4 is then set.
        val need=pos-(newOptions.size-1)
        if (need>0){
            for(i in 0 until need){
                newOptions.add(EMPTY_STRING)
            }
        }

        newOptions[pos] = newContent
        options=newOptions
    }

    fun deleteItem(position: Int) {
        val options = ArrayList<String>(options)
        if (position >= 0 && position < options.size) {
            options.removeAt(position)
        }
        this.options = options
        // Keeps the selection cap within the new maxSelection. Going from 4 options to 3 turns
        // voteType 3 into 2.
        if (voteType > maxSelection) {
            voteType = maxSelection
        }
    }

    fun addVoteItem(s: String) {
        val options=ArrayList(options)
        options.add(s)
        this.options =options
    }

    // 是否上传位置
    var uploadPosition: Boolean = false
    companion object {
        const val VOTE_TYPE_SINGLE=1
        const val MAX_PIC_COUNT=9
        const val DEFAULT_OPTION_TEXT=""
        const val EMPTY_STRING=""
        const val MINI_OPTION_COUNT=2
    }
}
