/*
 * Builds its whole view in code: a RecyclerListViewWrapper wired to the card-record adapter and
 * data loader, returned as the fragment's root. onViewCreated then starts the first load on that
 * same root.
 */
package com.bralefen.knightgroup.fragment.record.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.bralefen.knightgroup.adapter.KnightGroupCardRecordAdapter
import com.bralefen.knightgroup.bean.KnightCardRecord
import com.bralefen.knightgroup.dataloader.KnightGroupCardRecordDataLoader
import com.bralefen.main.feed.RecyclerListViewWrapper

/**
 * The user's knight card records, the second page of the group's records.
 */
class GroupCardRecordFragment : Fragment() {

    companion object {
        fun newInstance() = GroupCardRecordFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerListViewWrapper<KnightCardRecord, KnightCardRecord>(inflater.context)
        val adapter = KnightGroupCardRecordAdapter(list, null, inflater.context)
        list.setUpList(LinearLayoutManager(inflater.context), adapter, KnightGroupCardRecordDataLoader(), null)
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as RecyclerListViewWrapper<*, *>).startRefresh(false, true)
    }
}
