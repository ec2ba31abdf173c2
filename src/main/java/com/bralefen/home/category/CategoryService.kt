/*
 * Contract for a component that is set up with init() and supplies the title categories for the
 * tab indicator.
 */
package com.bralefen.home.category

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean

interface CategoryService {

    fun init()

    /**
     * TabIndicator 频道栏按钮
     */
    fun getTitleCategories() : List<TitleCategoryBean>

}
