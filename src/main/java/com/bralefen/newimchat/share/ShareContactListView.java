package com.bralefen.newimchat.share;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.contacts.helper.ContactsEntry;
import com.bralefen.contacts.helper.ContactsHelper;

import java.util.ArrayList;

/**
 * The list to pick contacts and groups from when sharing into a chat: it loads them through
 * ContactsHelper into a ShareContactAdapter. Rows without a group or user to send to are passed
 * over wherever a selection is matched or sent.
 */
public class ShareContactListView extends RecyclerView {

    private final ShareContactAdapter contactAdapter = new ShareContactAdapter();
    private ContactsHelper.ContactsDataBuilder dataBuilder;

    public ShareContactListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        contactAdapter.setShowMemberCount(true);
        setAdapter(contactAdapter);
    }

    /** A group row without its group. */
    public static boolean shouldSkipGroup(ContactsEntry entry) {
        return entry == null || !entry.isGroup || entry.group == null;
    }

    /** A user row without a user id. */
    public static boolean shouldSkipContact(ContactsEntry entry) {
        return entry == null || entry.isGroup || entry.contact == null || entry.contact.getUserid() == null
                || entry.contact.getUserid().isEmpty();
    }

    public ShareContactAdapter getContactAdapter() {
        return contactAdapter;
    }

    /** Loads the contacts; done runs once they show. */
    public void load(final Runnable done) {
        ContactsHelper.load(new ContactsHelper.ContactsListener() {
            @Override
            public void onContactsReady(ContactsHelper.ContactsDataBuilder builder) {
                dataBuilder = builder;
                contactAdapter.setDataBuilder(builder);
                contactAdapter.setContacts(builder.entries);
                if (done != null) {
                    done.run();
                }
            }
        });
    }

    /** The picked groups and users, each once, in list order. */
    public ArrayList<ContactsEntry> getSelectedEntries() {
        ArrayList<ContactsEntry> out = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        if (dataBuilder == null) {
            return out;
        }
        for (ContactsEntry e : dataBuilder.entries) {
            if (e.selected && e.selectVersion == contactAdapter.getSelectVersion()
                    && !(e.isGroup ? shouldSkipGroup(e) : shouldSkipContact(e)) && !keys.contains(e.key())) {
                keys.add(e.key());
                out.add(e);
            }
        }
        return out;
    }
}
