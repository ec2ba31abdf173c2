/*
 * Runs the become-an-anchor flow in one fragment container plus a family page that overlays it.
 * The flow starts on the select fragment; selectIdentity then either opens the join fragment or
 * submits the personal identity. The families found in the join step, handed over through
 * SharedViewModel, fill the overlay list, where confirming an agent goes through
 * AnchorFamilyViewModel. Either successful path sets identitySettled and shows the agreement
 * fragment, which isLastStep reports. Back closes the overlay first, then pops fragments, then
 * finishes, and an agreement due while fragment state is saved waits for onPostResume.
 */
package com.bralefen.me.anchor

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bralefen.base.BaseFragmentActivity
import com.bralefen.kotlin.Failure
import com.bralefen.kotlin.Params
import com.bralefen.me.anchor.family.AnchorFamilyViewModel
import com.bralefen.me.anchor.family.ConfirmFamilyAgentUseCase
import com.bralefen.me.anchor.family.SealedAnchorFamily
import com.bralefen.me.anchor.family.SealedAnchorFamilyViewHolder
import com.bralefen.me.anchor.fragment.AnchorJoinFragment
import com.bralefen.me.anchor.fragment.AnchorPactFragment
import com.bralefen.me.anchor.fragment.AnchorSelectFragment
import com.bralefen.me.anchor.usecase.PersonalUsecase
import com.bralefen.user.UserUtils
import com.bralefen.utils.ToastUtils
import com.kailintv.xiaotuailiao.R

/**
 * Becoming an anchor: pick an identity (personal, or joining a family and signing with one of its
 * agents), then read the anchor agreement. The flow reaches here only after an adult real name.
 */
class AnchorActivity : BaseFragmentActivity(), AnchorRouter, SharedViewModelStoreOwner {

    /** The agreement ends the flow once an identity is settled. */
    private var identitySettled = false
    /** The agreement waits here when the identity answer arrives after the state was saved. */
    private var pactPending = false
    /**
     * lateinit: set in onCreate before back() or the family observer can run.
     */
    private lateinit var familyPage: View
    /**
     * Both view models come from this activity's store through the application factory, so anyone
     * asking this activity's store for them gets these same instances.
     */
    private val sharedViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(SharedViewModel::class.java)
    }
    private val familyViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application)).get(AnchorFamilyViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_anchor_activity)
        familyPage = findViewById(R.id.anchor_family_page)
        findViewById<View>(R.id.anchor_family_back).setOnClickListener { back() }
        // Observed with the activity as lifecycle owner, so results are delivered only while it is
        // started.
        familyViewModel.confirmResult.observe(this) { result ->
            when (result) {
                is ConfirmFamilyAgentUseCase.ConfirmResult.Success -> {
                    identitySettled = true
                    familyPage.visibility = View.GONE
                    // Added to the back stack, so back from the agreement returns to the step
                    // under it.
                    show(AnchorPactFragment.newInstance("", ""), true)
                }
                is ConfirmFamilyAgentUseCase.ConfirmResult.Failed ->
                    ToastUtils.showToast(this, (result.failure as? Failure.MsgFailure)?.msg ?: "网络不可用，请稍后重试", false)
            }
        }
        // Only on a fresh start; after recreation the fragment manager restores the current
        // fragment and the back stack itself.
        if (savedInstanceState == null) {
            // The first step is kept off the back stack, so back from it finishes the activity.
            show(AnchorSelectFragment.newInstance("", ""), false)
        }
    }

    /**
     * Runs once fragment transactions can be committed again, so an agreement put off in
     * selectIdentity is shown here.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (pactPending) {
            pactPending = false
            show(AnchorPactFragment.newInstance("", ""), true)
        }
    }

    /**
     * replace removes the fragment in the container; with addToBackStack, the replaced fragment
     * comes back on pop.
     */
    private fun show(fragment: Fragment, addToBackStack: Boolean) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.anchor_container, fragment)
        if (addToBackStack) transaction.addToBackStack(null)
        transaction.commit()
    }

    /**
     * True once an identity is settled on either path, and never reset.
     */
    fun isLastStep(): Boolean = identitySettled

    /** The flow is done: the user is an anchor now. */
    fun complete() {
        ToastUtils.showToast(this, getString(R.string.user_anchor_done), false)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * For example, with the family page open and two back-stack entries, the first back press only
     * hides the page.
     */
    override fun back() {
        if (familyPage.visibility == View.VISIBLE) {
            familyPage.visibility = View.GONE
        } else if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun close() {
        finish()
    }

    override fun goNext() {
        show(AnchorPactFragment.newInstance("", ""), true)
    }

    override fun selectIdentity(personal: Boolean) {
        if (!personal) {
            show(AnchorJoinFragment.newInstance("", ""), true)
            return
        }
        val params = object : Params() {}
        params.params["identity"] = "personal"
        // The callback checks isFinishing because the answer may arrive after the user left.
        PersonalUsecase().execute(params) { either ->
            if (isFinishing) return@execute
            either.fold({ failure ->
                ToastUtils.showToast(this, (failure as? Failure.MsgFailure)?.msg ?: "网络不可用，请稍后重试", false)
            }, { bean ->
                UserUtils.setAuthorType(bean.author_type)
                identitySettled = true
                // Committing after state is saved throws, so the agreement is put off until
                // onPostResume.
                if (supportFragmentManager.isStateSaved) pactPending = true
                else show(AnchorPactFragment.newInstance("", ""), true)
            })
        }
    }

    /** Shows the family looked up in the join step, with its agents to sign with. */
    override fun showJoinFamilyInfo() {
        // Returns without showing anything when the join step saved no families.
        val items = sharedViewModel.families ?: return
        familyViewModel.families = items
        familyViewModel.refresh()
        val list = findViewById<RecyclerView>(R.id.anchor_family_list)
        list.layoutManager = LinearLayoutManager(this)
        // A new adapter is built on each call, over the same list given to the view model.
        list.adapter = FamilyAdapter(items)
        familyPage.visibility = View.VISIBLE
    }

    private inner class FamilyAdapter(private val items: List<SealedAnchorFamily>) :
        RecyclerView.Adapter<SealedAnchorFamilyViewHolder>(), SealedAnchorFamilyViewHolder.AgentViewHolder.Listener {

        override fun getItemCount() = items.size

        /**
         * View types 0, 1 and 2 stand for Tips, Family and Agent; onCreateViewHolder maps them
         * back, with 2 falling to its else branch.
         */
        override fun getItemViewType(position: Int) = when (items[position]) {
            is SealedAnchorFamily.Tips -> 0
            is SealedAnchorFamily.Family -> 1
            is SealedAnchorFamily.Agent -> 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SealedAnchorFamilyViewHolder = when (viewType) {
            0 -> SealedAnchorFamilyViewHolder.TipViewHolder.create(parent)
            1 -> SealedAnchorFamilyViewHolder.FamilyViewHolder.create(parent)
            else -> SealedAnchorFamilyViewHolder.AgentViewHolder.create(parent, this)
        }

        override fun onBindViewHolder(holder: SealedAnchorFamilyViewHolder, position: Int) {
            val item = items[position]
            when {
                // Tip rows are left as created; only family and agent rows get data.
                holder is SealedAnchorFamilyViewHolder.FamilyViewHolder && item is SealedAnchorFamily.Family -> holder.bindFamily(item)
                holder is SealedAnchorFamilyViewHolder.AgentViewHolder && item is SealedAnchorFamily.Agent -> holder.bindAgent(item)
            }
        }

        /**
         * Forwards the chosen agent; the answer comes back through the confirmResult observer set
         * in onCreate.
         */
        override fun onConfirm(agent: SealedAnchorFamily.Agent) {
            familyViewModel.confirmAgent(agent)
        }
    }
}
