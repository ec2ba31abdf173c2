package com.bralefen.contacts.helper;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.imchat.bean.ContactBean;
import com.bralefen.manager.DbManager;
import com.bralefen.me.bean.FollowInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.qihoo.qchat.model.Conversation;
import com.qihoo.qchat.model.QChatCallback;
import com.qihoo.qchat.model.QHGroup;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The signed-in user's contacts for picking whom to write to: the recent chats (private
 * conversations, the latest first, then the group chats) and the users one follows, filed by the
 * first letter of their names.
 */
public class ContactsHelper {

    private static final int FOLLOWINGS_PAGE = 100;

    public interface ContactsListener {
        void onContactsReady(ContactsDataBuilder builder);
    }

    /**
     * The rows of the list, in sections, and where each group or user stands in it: one target
     * can stand in several rows (a recent chat and a followed user), and positionMap lists them
     * by group id or user id.
     */
    public static class ContactsDataBuilder {
        public final ArrayList<ContactsEntry> entries = new ArrayList<>();
        public final HashMap<String, ArrayList<Integer>> positionMap = new HashMap<>();

        /** Adds the rows as one section under title; a section without rows is left out. */
        public ContactsDataBuilder addSection(String title, List<ContactsEntry> rows) {
            ContactsEntry.Header header = new ContactsEntry.Header(title);
            for (int i = 0; i < rows.size(); i++) {
                ContactsEntry e = rows.get(i);
                e.header = header;
                e.showHeader = i == 0;
                ArrayList<Integer> positions = positionMap.get(e.key());
                if (positions == null) {
                    positions = new ArrayList<>();
                    positionMap.put(e.key(), positions);
                }
                positions.add(entries.size());
                entries.add(e);
            }
            return this;
        }
    }

    /** The letter a name is filed under: its first letter A-Z, or # for anything else. */
    public static String firstChar(String name) {
        if (!TextUtils.isEmpty(name)) {
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }

    /**
     * Builds the list: the recent chats, then the users one follows from the server; the
     * listener gets it on the main thread (without the followed users if their request fails).
     */
    public static void load(final ContactsListener listener) {
        final List<ContactsEntry> recent = recentEntries();
        QChatKitAgent.asyncGetAllConversations(new QChatCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation conversation : conversations) {
                    if (conversation.getConversationType() != Conversation.ConversationType.Normal) {
                        continue;
                    }
                    QHGroup group = QChatKitAgent.getQHGroup(conversation.getConversationId());
                    if (group != null) {
                        recent.add(ContactsEntry.group(group, ContactsEntry.SOURCE_RECENT));
                    }
                }
                requestFollowings(recent, listener);
            }

            @Override
            public void onError(int code, String message) {
                requestFollowings(recent, listener);
            }
        });
    }

    /** Asks the server for the users one follows, then hands the built list to the listener. */
    private static void requestFollowings(final List<ContactsEntry> recent, final ContactsListener listener) {
        ModelRequest<FollowInfo> request = new ModelRequest<>(1, HttpConstant.Login.FOLLOWINGS, new ModelRequestListener<FollowInfo>() {
            @Override
            public void onResponse(FollowInfo response) {
                listener.onContactsReady(build(recent, response == null ? null : response.users));
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FollowInfo response) {
                listener.onContactsReady(build(recent, null));
            }
        });
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter("offset", "0");
        request.addPostParameter("psize", String.valueOf(FOLLOWINGS_PAGE));
        HttpClient.addRequest(request);
    }

    static ContactsDataBuilder build(List<ContactsEntry> recent, List<AuchorBean> followings) {
        ContactsDataBuilder builder = new ContactsDataBuilder();
        builder.addSection("最近聊天", recent);
        TreeMap<String, List<ContactsEntry>> byLetter = new TreeMap<>((a, b) ->
                "#".equals(a) ? ("#".equals(b) ? 0 : 1) : "#".equals(b) ? -1 : a.compareTo(b));
        if (followings != null) {
            for (AuchorBean user : followings) {
                if (user == null || TextUtils.isEmpty(user.uid)) {
                    continue;
                }
                ContactBean c = new ContactBean();
                c.setUserid(user.uid);
                c.setVerifiedName(user.getVerifiedName());
                c.setAvatar(user.avatar);
                c.setFirstchar(firstChar(user.getVerifiedName()));
                c.followed = true;
                List<ContactsEntry> rows = byLetter.get(c.getFirstchar());
                if (rows == null) {
                    rows = new ArrayList<>();
                    byLetter.put(c.getFirstchar(), rows);
                }
                rows.add(ContactsEntry.contact(c, ContactsEntry.SOURCE_FOLLOWING));
            }
        }
        for (String letter : byLetter.keySet()) {
            builder.addSection(letter.toUpperCase(Locale.ROOT), byLetter.get(letter));
        }
        return builder;
    }

    /** The private conversations of the user, the latest first. */
    private static List<ContactsEntry> recentEntries() {
        final List<ContactsEntry> rows = new ArrayList<>();
        List<ContactBean> contacts = DbManager.getInstance().findAll(Selector.from(ContactBean.class)
                .where(WhereBuilder.b("owner", "=", UserUtilsLite.getUserId())).orderBy("datetime"));
        if (contacts != null) {
            Collections.reverse(contacts);
            for (ContactBean c : contacts) {
                if (!TextUtils.isEmpty(c.getUserid())) {
                    rows.add(ContactsEntry.contact(c, ContactsEntry.SOURCE_RECENT));
                }
            }
        }
        return rows;
    }
}
