/*
 * Adapts a list of ContactsEntry items, each a group or a single contact, into RecyclerView rows
 * for choosing share targets, with an optional multi-select mode. Selection is kept on the entries
 * themselves as selected plus selectVersion, and it counts only while an entry's selectVersion
 * equals the adapter's. Leaving select mode bumps the adapter's counter, so every earlier
 * selection goes stale at once. A tap goes first to the OnItemClickListener. Only when it returns
 * true in select mode does the adapter toggle the entry, copy the new state to every position
 * positionMap lists for the same target, and rebind.
 */
package com.bralefen.newimchat.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.contacts.helper.ContactsEntry;
import com.bralefen.contacts.helper.ContactsHelper;
import com.bralefen.env.AppEnvLite;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.StringUtilsLite;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

public class ShareContactAdapter extends RecyclerView.Adapter<ShareContactAdapter.ViewHolder> {
    /**
     * Both limits are computed once, when the class loads, from the screen width at that moment.
     * The select-mode limit is 30dp narrower than the normal one, and the check view is shown only
     * in select mode.
     */
    private static final int selectModeMaxWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(190f));
    private static final int normalMaxWidth = (DisplayUtils.getScreenWidth() - DisplayUtils.dip2px(160f));
    /**
     * Adapter-owned list; setContacts copies the caller's items into it rather than keeping the
     * caller's list.
     */
    private ArrayList<ContactsEntry> contacts = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private boolean selectMode = false;
    /**
     * Supplies positionMap, which maps a group id (as a string) or a user id to the list positions
     * showing that target. It must be set before a selecting tap on an entry that is not skipped.
     */
    private ContactsHelper.ContactsDataBuilder dataBuilder = null;
    private boolean showMemberCount = false;
    /**
     * Generation counter for selections: an entry shows as checked only when its own selectVersion
     * equals this value. It starts at 0 and only grows, in setSelectMode(false).
     */
    private int selectVersion = 0;

    /**
     * Return true to let the adapter toggle the entry while in select mode; false leaves the
     * selection unchanged. The selectMode passed in is the adapter's mode at the time of the tap.
     */
    public interface OnItemClickListener {
        boolean onItemClick(boolean selectMode, int position, ContactsEntry contactsEntry);
    }

    /**
     * 为indexes对应的条目设置selected状态
     */
    public void setSelectedByIndexes(boolean selected, ArrayList<Integer> indexes, boolean notify) {
        // Null or empty index lists do nothing.
        if (indexes == null || indexes.size() <= 0) {
            return;
        }

        int currentIndex;
        for (int i = 0; i < indexes.size(); i++) {
            currentIndex = indexes.get(i);
            // Indexes outside 0..size-1 are skipped silently.
            if (currentIndex >= 0 && currentIndex < contacts.size()) {
                contacts.get(currentIndex).selected = selected;
                // Only a selection is stamped with the current version. Clearing keeps the old
                // stamp, which has no effect because bind also requires selected to be true.
                if (contacts.get(currentIndex).selected) {
                    contacts.get(currentIndex).selectVersion = selectVersion;
                }
            }
        }
        // Callers that refresh afterwards pass false to avoid a second full rebind.
        if (notify) {
            notifyDataSetChanged();
        }
    }


    /**
     * 为entry 设置selected状态，同时更新列表数据
     */
    public void setSelectedForEntry(boolean selected, ContactsEntry entry) {
        if (entry != null) {
            if (entry.isGroup) {

                // Groups match by group id. A group for which shouldSkipGroup returns true is
                // neither the source nor a target of the change.
                if (ShareContactListView.shouldSkipGroup(entry)) {
                    return;
                }

                for (int i = 0; i < contacts.size(); i++) {
                    if (!ShareContactListView.shouldSkipGroup(contacts.get(i))
                            && entry.group.getId() == contacts.get(i).group.getId()) {
                        contacts.get(i).selected = selected;
                        contacts.get(i).selectVersion = selectVersion;
                    }
                    notifyDataSetChanged();
                }
            } else {
                // Contacts match by equal user id strings, and skipped contacts are excluded the
                // same way.
                if (ShareContactListView.shouldSkipContact(entry)) {
                    return;
                }

                for (int i = 0; i < contacts.size(); i++) {
                    if (!ShareContactListView.shouldSkipContact(contacts.get(i))
                            && entry.contact.getUserid().equals(contacts.get(i).contact.getUserid())) {
                        contacts.get(i).selected = selected;
                        contacts.get(i).selectVersion = selectVersion;
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * 为entries 设置selected状态，同时更新列表数据
     */
    public void setSelectedForEntries(boolean selected, ArrayList<ContactsEntry> entries) {
        if (contacts != null) {

            // Only group entries take part: any entry or list item that shouldSkipGroup rejects is
            // ignored, and matching is by group id. Each entry is compared against the whole list.
            for (int i = 0; i < entries.size(); i++) {
                ContactsEntry entry = entries.get(i);

                if (ShareContactListView.shouldSkipGroup(entry)) {
                    continue;
                }

                for (int j = 0; j < contacts.size(); j++) {
                    if (ShareContactListView.shouldSkipGroup(contacts.get(j))) {
                        continue;
                    }

                    if (entry.group.getId() == contacts.get(j).group.getId()) {
                        contacts.get(j).selected = selected;
                        contacts.get(j).selectVersion = selectVersion;
                    }
                }
            }

            // One full refresh after all entries have been applied.
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public int getSelectVersion() {
        return selectVersion;
    }

    /**
     * 判断列表是否为空
     */
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
       // Binds a row through a group branch or a contact branch. Each branch sets visibility and
       // text on both sides of its conditions because holders are recycled and would otherwise
       // keep the previous row's values.
       ContactsEntry entry = contacts.get(position);
        if (entry == null) {
            return;
        }


        if (entry.isGroup) {
            if (entry.group == null) {
                return;
            }
            String avatarUrl = entry.group.getAvatar();
            // The same default head drawable serves as placeholder while loading and as the image
            // on load failure.
            GlideImageLoader.Companion.getInstance().loadWithPlaceholderError(avatarUrl,holder.avatarView, com.bralefen.byteeffect.R.drawable.head_default, com.bralefen.byteeffect.R.drawable.head_default);

            // The display name overrides the group name only when the group name itself is
            // non-empty. For example, group name "A" with display name "B" shows "B", but an empty
            // group name shows nothing even if a display name is set.
            if (!TextUtils.isEmpty(entry.group.getGroupName())) {
                if (!TextUtils.isEmpty(entry.displayName)) {
                    holder.nameView.setText(entry.displayName);
                } else {
                    holder.nameView.setText(entry.group.getGroupName());
                }
            } else {
                holder.nameView.setText("");
            }

            if (showMemberCount) {
                holder.memberCountView.setVisibility(View.VISIBLE);
                // Shows the total in parentheses, e.g. 25 members gives "(25)".
                holder.memberCountView.setText("(" + String.valueOf(entry.group.getMemberTotal()) + ")");
            } else {
                holder.memberCountView.setVisibility(View.GONE);
                holder.memberCountView.setText("");
            }

            if (selectMode) {
                holder.nameView.setMaxWidth(selectModeMaxWidth);
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setMaxWidth(normalMaxWidth);
                holder.checkView.setVisibility(View.GONE);
            }


            // A row carrying a section header grows from 49dp to 72dp to fit the title and hides
            // the divider. The layout params are written back so the new height takes effect.
            if (entry.showHeader) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);

                holder.titleView.setText(entry.header.titleName);

                ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
                lp.height = DisplayUtils.dip2px(72f);

                holder.itemLayout.setLayoutParams(lp);
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
                lp.height = DisplayUtils.dip2px(49f);

                holder.itemLayout.setLayoutParams(lp);
            }

            holder.itemLayout.requestLayout();

            // The check image reflects a selection only when it belongs to the current generation.
            // An entry selected before select mode was last left keeps selected true but shows the
            // other drawable.
            if (entry.selected && entry.selectVersion == selectVersion) {
                holder.checkView.setImageResource(R.drawable.ba6);
            } else {
                holder.checkView.setImageResource(R.drawable.ba7);
            }

            // Types 3, 1 and 0 each get their own label text and background. Any other type hides
            // the label and clears its text.
            switch (entry.group.getType()) {
                case 3: {
                    holder.typeView.setText(StringUtilsLite.getString(R.string.apt));
                    holder.typeView.setBackgroundResource(R.drawable.d0);
                    holder.typeView.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    holder.typeView.setText("骑士团");
                    holder.typeView.setBackgroundResource(R.drawable.d1);
                    holder.typeView.setVisibility(View.VISIBLE);
                    break;
                }
                case 0: {
                    holder.typeView.setText("守护群");
                    holder.typeView.setBackgroundResource(R.drawable.d2);
                    holder.typeView.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    holder.typeView.setText("");
                    holder.typeView.setVisibility(View.GONE);
                    break;
                }
            }

        } else {
            if (entry.contact == null) {
                return;
            }
            String avatarUrl = entry.contact.getAvatar();
            GlideImageLoader.Companion.getInstance().loadWithPlaceholderError(avatarUrl,holder.avatarView,com.bralefen.byteeffect.R.drawable.head_default,com.bralefen.byteeffect.R.drawable.head_default);

            // The first character is only a provisional title: it is overwritten by the header
            // title when showHeader is set and hidden otherwise.
            if (!TextUtils.isEmpty(entry.contact.getFirstchar())) {
                holder.titleView.setText(entry.contact.getFirstchar());
            } else {
                holder.titleView.setText("");
            }

            // Contact rows never show a member count or a type label, so both are cleared for
            // holders last used by a group.
            holder.memberCountView.setVisibility(View.GONE);
            holder.memberCountView.setText("");
            holder.typeView.setText("");
            holder.typeView.setVisibility(View.GONE);

            // Same name rule as for groups, keyed on the verified name: displayName wins only when
            // the verified name is non-empty.
            if (!TextUtils.isEmpty(entry.contact.getVerifiedName())) {
                if (!TextUtils.isEmpty(entry.displayName)) {
                    holder.nameView.setText(entry.displayName);
                } else {
                    holder.nameView.setText(entry.contact.getVerifiedName());
                }
            } else {
                holder.nameView.setText("");
            }

            if (entry.showHeader) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.dividerView.setVisibility(View.GONE);
                holder.titleView.setText(entry.header.titleName);

                ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();

                lp.height = DisplayUtils.dip2px(72f);

                holder.itemLayout.setLayoutParams(lp);
            } else {
                holder.titleView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams lp = holder.itemLayout.getLayoutParams();
                lp.height = DisplayUtils.dip2px(49f);
                holder.itemLayout.setLayoutParams(lp);
            }

            if (selectMode) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // Same generation check as in the group branch.
            if (entry.selected && entry.selectVersion == selectVersion) {
                holder.checkView.setImageResource(R.drawable.ba6);
            } else {
                holder.checkView.setImageResource(R.drawable.ba7);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.a0u, parent, false);
        return new ViewHolder(layout);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 设置数据builder
     */
    public void setDataBuilder(ContactsHelper.ContactsDataBuilder dataBuilder) {
        this.dataBuilder = dataBuilder;
    }

    /**
     * 设置是否显示群成员数量
     */
    public void setShowMemberCount(boolean showMemberCount) {
        this.showMemberCount = showMemberCount;
    }

    /**
     * 设置是否多选模式，退出多选模式时之前的选中状态失效
     */
    public void setSelectMode(boolean selectMode) {
        // Entering select mode keeps the counter, so current-generation selections stay. Leaving
        // it bumps the counter, e.g. from 0 to 1, so entries stamped 0 stop showing as checked
        // without any entry being touched.
        this.selectMode = selectMode;
        if (!selectMode) {
            this.selectVersion += 1;
        }

        notifyDataSetChanged();
    }

    /**
     * 设置通讯录数据
     */
    public void setContacts(ArrayList<ContactsEntry> contacts) {
        // Clears before adding, so the adapter keeps its own list of the same entry references and
        // later changes to the caller's list are not seen.
        this.contacts.clear();
        this.contacts.addAll(contacts);
        notifyDataSetChanged();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 内部类
    ///////////////////////////////////////////////////////////////////////////

    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView avatarView;
        private TextView titleView;
        private TextView nameView;
        private ImageView checkView;
        private View dividerView;
        private TextView typeView;
        private TextView memberCountView;

        /**
         * Looks up the row's views once and attaches the same selection logic to both the check
         * view and the whole row, so tapping either behaves alike.
         */
        ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.c_3);
            avatarView = itemView.findViewById(R.id.a9u);
            titleView = itemView.findViewById(R.id.a9y);
            nameView = itemView.findViewById(R.id.a9x);
            checkView = itemView.findViewById(R.id.dif);
            dividerView = itemView.findViewById(R.id.a9v);
            typeView = itemView.findViewById(R.id.b1i);
            memberCountView = itemView.findViewById(R.id.b1h);


            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition returns -1 while the holder has no bound position. Such
                    // taps, and any position past the list's end, are ignored.
                    if (getAdapterPosition() < 0 || getAdapterPosition() >= contacts.size()) {
                        return;
                    }

                    final ContactsEntry currentContactEntry = contacts.get(getAdapterPosition());

                    boolean click = false;
                    if (itemClickListener != null) {
                        click = itemClickListener.onItemClick(selectMode, getAdapterPosition(), currentContactEntry);
                    }

                    if (click && selectMode) {
                        // A stale selection from an older generation counts as unselected, so the
                        // first tap selects it rather than clearing it. For example, selected true
                        // with version 0 while the adapter is at 1 becomes selected true with
                        // version 1.
                        if (contacts.get(getAdapterPosition()).selectVersion == selectVersion) {
                            contacts.get(getAdapterPosition()).selected = !contacts.get(getAdapterPosition()).selected;
                        } else {
                            contacts.get(getAdapterPosition()).selected = true;
                        }

                        if (contacts.get(getAdapterPosition()).selected) {
                            contacts.get(getAdapterPosition()).selectVersion = selectVersion;
                        }

                        if (currentContactEntry.isGroup) {
                            if (!ShareContactListView.shouldSkipGroup(currentContactEntry)) {
                                // The same group can appear at several positions, which
                                // positionMap lists under the group id as a string. The new state
                                // is copied to all of them without an intermediate refresh.
                                ArrayList<Integer> bindPositions = dataBuilder.positionMap.get(String.valueOf(currentContactEntry.group.getId()));
                                setSelectedByIndexes(contacts.get(getAdapterPosition()).selected, bindPositions, false);
                            }
                        } else if (!ShareContactListView.shouldSkipContact(currentContactEntry)) {
                            ArrayList<Integer> bindPositions = dataBuilder.positionMap.get(currentContactEntry.contact.getUserid());
                            setSelectedByIndexes(contacts.get(getAdapterPosition()).selected, bindPositions, false);
                        }

                        // Source 1 logs the recent-chat event; any other source logs the
                        // contact-list event.
                        if(currentContactEntry.source == 1){
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SelectContactPage_RecentChat");
                        }else{
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SelectContactPage_ContactList");
                        }

                        // One full rebind after the tapped entry and its duplicates have been
                        // updated.
                        notifyDataSetChanged();
                    }
                }
            });

            // Same logic as the check view's listener, applied to taps anywhere on the row.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getAdapterPosition() < 0 || getAdapterPosition() >= contacts.size()) {
                        return;
                    }

                    final ContactsEntry currentContactEntry = contacts.get(getAdapterPosition());

                    boolean click = false;
                    if (itemClickListener != null) {
                        click = itemClickListener.onItemClick(selectMode, getAdapterPosition(), contacts.get(getAdapterPosition()));
                    }

                    if (click && selectMode) {
                        if (contacts.get(getAdapterPosition()).selectVersion == selectVersion) {
                            contacts.get(getAdapterPosition()).selected = !contacts.get(getAdapterPosition()).selected;
                        } else {
                            contacts.get(getAdapterPosition()).selected = true;
                        }

                        if (contacts.get(getAdapterPosition()).selected) {
                            contacts.get(getAdapterPosition()).selectVersion = selectVersion;
                        }

                        if (currentContactEntry.isGroup) {
                            if (!ShareContactListView.shouldSkipGroup(currentContactEntry)) {
                                ArrayList<Integer> bindPositions = dataBuilder.positionMap.get(String.valueOf(currentContactEntry.group.getId()));
                                setSelectedByIndexes(contacts.get(getAdapterPosition()).selected, bindPositions, false);
                            }
                        } else if (!ShareContactListView.shouldSkipContact(currentContactEntry)) {
                            ArrayList<Integer> bindPositions = dataBuilder.positionMap.get(currentContactEntry.contact.getUserid());
                            setSelectedByIndexes(contacts.get(getAdapterPosition()).selected, bindPositions, false);
                        }

                        if(currentContactEntry.source == 1){
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SelectContactPage_RecentChat");
                        }else{
                            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "SelectContactPage_ContactList");
                        }

                        notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
