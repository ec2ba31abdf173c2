/*
 * Contract the home screen uses to reach its host: welfare data, per-tab dialogs, and navigation
 * to search, chats, history and login. It also provides search hints and word-packet views through
 * its parent interfaces.
 */
package com.bralefen.home

import android.content.Context
import androidx.fragment.app.Fragment
import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean
import com.bralefen.home.bean.WelfareCenterList
import com.bralefen.network.Request.ModelRequestListener
import com.bralefen.search.SearchHintService

interface HomePageInterface : SearchHintService, WordPacketInterface {

    fun loadWelfareCenter(listener: ModelRequestListener<WelfareCenterList>?)

    fun showActiveDialogForTab(tabName: String)

    /**
     * Null lets HomePageAdapter build its own fragment from the category flags.
     */
    fun createCategoryFragment(categoryBean: TitleCategoryBean, position: Int) : Fragment?

    fun openSearch(context: Context)

    fun openChatSessionList(context: Context)

    fun openWatchHistory(context: Context)

    fun jumpToLogin(context: Context)
}
