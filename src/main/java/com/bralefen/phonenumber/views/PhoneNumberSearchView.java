/*
 * Matches the typed text against the list handed in by setData. Each edit of the input runs
 * search, which empties the adapter first and then refills it with the matches. setData runs the
 * current query again, so data that arrives after typing is searched at once. Matching is a plain,
 * case-sensitive substring test on the name and on the code.
 */
package com.bralefen.phonenumber.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.phonenumber.OnClickCallbackListener;
import com.bralefen.phonenumber.adapter.PhoneNumberSearchAdapter;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

/**
 * The search page of the calling-code list: the regions whose name or code contains the typed
 * text; an empty query lists nothing. Back returns to the list.
 */
public class PhoneNumberSearchView {

    private final View view;
    private final PhoneNumberSearchAdapter adapter;
    private final EditText input;
    private ArrayList<PhoneNumberBean> data = new ArrayList<>();

    public PhoneNumberSearchView(Context context, final OnClickCallbackListener callback) {
        view = LayoutInflater.from(context).inflate(R.layout.user_phone_number_search, null);
        input = view.findViewById(R.id.phone_number_search_input);
        view.findViewById(R.id.phone_number_search_back).setOnClickListener(v -> {
            // Clearing the input fires the watcher, which runs search with an empty query, so the
            // list is empty on the next visit.
            input.setText(null);
            callback.onNavigationAction(1);
        });
        adapter = new PhoneNumberSearchAdapter(context, callback);
        ((ListView) view.findViewById(R.id.phone_number_search_list)).setAdapter(adapter);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String query) {
        // The adapter is cleared even for an empty query, so the results of an older query never
        // stay on screen.
        adapter.clear();
        if (query.isEmpty()) return;
        ArrayList<PhoneNumberBean> found = new ArrayList<>();
        for (PhoneNumberBean bean : data) {
            // Typing "86" matches the code "+86" and any other code or name that contains "86".
            if (bean.zh.contains(query) || bean.codes.contains(query)) found.add(bean);
        }
        adapter.setData(found);
    }

    public void setData(ArrayList<PhoneNumberBean> data) {
        // A null list becomes an empty one, so search never iterates over null.
        this.data = data == null ? new ArrayList<>() : data;
        search(input.getText().toString().trim());
    }

    public View getView() {
        return view;
    }

    public void destroy() {
        // Only the results are cleared; the list handed in by setData is kept.
        adapter.clear();
    }
}
