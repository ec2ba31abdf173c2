/*
 * Shows up to four description cells in one horizontal, vertically centred row on a background
 * drawable. Every constructor inflates the same layout, finds the four item views and appends them
 * in display order to itemViews. setDescList walks that list and binds list element i to cell i.
 * Cells past the end of the list are hidden, and every shown cell except the last gets a divider.
 */
package com.bralefen.personparty.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.bralefen.personparty.info.DescInfo
import com.kailintv.xiaotuailiao.R

class PersonDescLayout:LinearLayout {

    /**
     * The cells in display order, filled once per constructor. An entry is null if its id is not
     * found in the inflated layout, which is why every use goes through safe calls.
     */
    private val itemViews:MutableList<PersonDescItemView?> = mutableListOf()

    private var firstItemView:PersonDescItemView? = null
    private var secondItemView:PersonDescItemView? = null
    private var thirdItemView:PersonDescItemView? = null
    private var fourthItemView:PersonDescItemView? = null
    constructor(context: Context):super(context){
        LayoutInflater.from(getContext()).inflate(R.layout.acp, this)
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER_VERTICAL)
        setBackgroundResource(R.drawable.a_8)
        firstItemView = findViewById(R.id.coq)
        secondItemView = findViewById(R.id.cor)
        thirdItemView = findViewById(R.id.cos)
        fourthItemView = findViewById(R.id.cot)
        itemViews.add(firstItemView)
        itemViews.add(secondItemView)
        itemViews.add(thirdItemView)
        itemViews.add(fourthItemView)
    }

    constructor(context: Context,attributeSet: AttributeSet):super(context,attributeSet){
        LayoutInflater.from(getContext()).inflate(R.layout.acp, this)
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER_VERTICAL)
        setBackgroundResource(R.drawable.a_8)
        firstItemView = findViewById(R.id.coq)
        secondItemView = findViewById(R.id.cor)
        thirdItemView = findViewById(R.id.cos)
        fourthItemView = findViewById(R.id.cot)
        itemViews.add(firstItemView)
        itemViews.add(secondItemView)
        itemViews.add(thirdItemView)
        itemViews.add(fourthItemView)
    }

    constructor(context: Context,attributeSet: AttributeSet,defStyleAttr: Int):super(context,attributeSet,defStyleAttr){
        LayoutInflater.from(getContext()).inflate(R.layout.acp, this)
        setOrientation(LinearLayout.HORIZONTAL)
        setGravity(Gravity.CENTER_VERTICAL)
        setBackgroundResource(R.drawable.a_8)
        firstItemView = findViewById(R.id.coq)
        secondItemView = findViewById(R.id.cor)
        thirdItemView = findViewById(R.id.cos)
        fourthItemView = findViewById(R.id.cot)
        itemViews.add(firstItemView)
        itemViews.add(secondItemView)
        itemViews.add(thirdItemView)
        itemViews.add(fourthItemView)
    }

    /**
     * A null list changes nothing and leaves the previous content. An empty list hides all four
     * cells. Elements after the fourth are never shown, because the loop runs over the cells and
     * not over the list.
     */
    fun setDescList(list: List<DescInfo>?) {
        list?.let {l->
            itemViews.forEachIndexed{index,view->
                if(index<l.size){
                    val descInfo = l.get(index)
                    view?.setVisibility(View.VISIBLE)
                    // The divider goes only between shown cells. With three items, indices 0 and 1
                    // get one, and index 2 (size - 1) does not.
                    view?.bindData(descInfo.desc,descInfo.value,index<l.size-1)
                }else{
                    view?.setVisibility(View.GONE)
                }
            }
        }
    }

}
