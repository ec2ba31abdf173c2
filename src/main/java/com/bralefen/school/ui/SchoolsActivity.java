/*
 * Searches the host for schools matching the typed text and returns the picked school to the
 * caller. Each text change trims the text and cancels any request still pending. A non-empty
 * keyword is then sent as the GET parameter "keyword" to SEARCH on the configured scheme and host.
 * Every answer, failure or empty keyword goes through show. show keeps schools and the adapter's
 * names in the same order, so the list position that pick later receives indexes the matching
 * School.
 */
package com.bralefen.school.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The school search of the schools channel: schools whose name holds what is typed, asked of the
 * host as the text changes. Picking one answers the caller with its id and name ("school_id",
 * "school_name") and closes.
 */
public class SchoolsActivity extends BaseFragmentActivity {
    static final String SEARCH = "/School/search";

    /** One school of the answer. */
    public static class School {
        public String id;
        public String name;
    }

    /** The answer's "data": the schools found. */
    public static class SchoolList {
        public List<School> list;
    }

    /**
     * Holds the School behind each adapter row, in row order. The adapter holds only names, so
     * pick reads the id from here; show fills both lists together so they never differ in length.
     */
    private final List<School> schools = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private View emptyView;
    private ModelRequest<SchoolList> pending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schools);
        EditText searchView = findViewById(R.id.schools_search);
        ListView listView = findViewById(R.id.schools_list);
        emptyView = findViewById(R.id.schools_empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> pick(position));
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is treated as empty text, which clears the list the same way an
                // emptied box does.
                search(s == null ? "" : s.toString().trim());
            }
        });
    }

    private void search(String keyword) {
        // Only the latest keyword's request is kept in pending; the one before it is cancelled
        // first.
        if (pending != null) {
            pending.cancel();
            pending = null;
        }
        // Text of only spaces trims to empty and lands here too. show(null) makes the empty view
        // visible, and the next line hides it again, because nothing was searched; the order of
        // the two calls matters.
        if (TextUtils.isEmpty(keyword)) {
            show(null);
            emptyView.setVisibility(View.GONE);
            return;
        }
        pending = new ModelRequest<>(HttpConstant.SCHEME + HttpConstant.HOST + SEARCH,
                new ModelRequestListener<SchoolList>() {
                    @Override
                    public void onFailure(HttpError error, int errno, String msg, SchoolList response) {
                        // A failed search empties the list, so the empty view appears as if
                        // nothing matched.
                        show(null);
                    }

                    @Override
                    public void onResponse(SchoolList response) {
                        show(response == null ? null : response.list);
                    }
                });
        pending.setBeanClass(SchoolList.class);
        pending.addGetParameter("keyword", keyword);
        HttpClient.addRequest(pending);
    }

    private void show(List<School> found) {
        // An answer arriving once the activity is finishing changes nothing.
        if (isFinishing()) {
            return;
        }
        schools.clear();
        adapter.clear();
        if (found != null) {
            for (School school : found) {
                // Null schools and schools without a name get no row and are left out of schools
                // too, so positions stay aligned. For example, found [A, null, C] gives rows "A"
                // and "C", and a tap on row 1 picks C.
                if (school != null && !TextUtils.isEmpty(school.name)) {
                    schools.add(school);
                    adapter.add(school.name);
                }
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(schools.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void pick(int position) {
        // Ignores a position outside the current list, for example one for a row that show has
        // just removed.
        if (position < 0 || position >= schools.size()) {
            return;
        }
        School school = schools.get(position);
        Intent data = new Intent();
        data.putExtra("school_id", school.id);
        data.putExtra("school_name", school.name);
        setResult(RESULT_OK, data);
        finish();
    }
}
