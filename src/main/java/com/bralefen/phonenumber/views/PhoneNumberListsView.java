package com.bralefen.phonenumber.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.bralefen.phonenumber.OnClickCallbackListener;
import com.bralefen.phonenumber.adapter.PhoneNumberAdapter;
import com.bralefen.phonenumber.model.PhoneNumberBean;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

/**
 * The calling-code list page: a header with close and search, and the regions from the
 * user_phone_codes array ("name|code|letter" each), grouped by letter in the order given.
 */
public class PhoneNumberListsView {

    public final View headerView;
    private final Context context;
    private final View view;
    private final PhoneNumberAdapter adapter;
    private final ArrayList<PhoneNumberBean> data = new ArrayList<>();

    public PhoneNumberListsView(Context context, final OnClickCallbackListener callback) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.user_phone_number_list, null);
        headerView = view.findViewById(R.id.phone_number_header);
        view.findViewById(R.id.phone_number_close).setOnClickListener(v -> callback.onNavigationAction(0));
        view.findViewById(R.id.phone_number_search).setOnClickListener(v -> callback.onNavigationAction(2));
        adapter = new PhoneNumberAdapter(context, callback);
        ((ListView) view.findViewById(R.id.phone_number_list)).setAdapter(adapter);
    }

    public View getView() {
        return view;
    }

    /** Loads the list once; a row shows its letter when it is the first of its group. */
    public void start() {
        if (!data.isEmpty()) return;
        String previous = null;
        for (String entry : context.getResources().getStringArray(R.array.user_phone_codes)) {
            String[] parts = entry.split("\\|");
            if (parts.length < 3) continue;
            PhoneNumberBean bean = new PhoneNumberBean(parts[0], parts[1], parts[2]);
            bean.isShowPY = !bean.initial.equals(previous);
            previous = bean.initial;
            data.add(bean);
        }
        adapter.setData(data);
    }

    public ArrayList<PhoneNumberBean> getData() {
        return data;
    }

    public void destroy() {
        data.clear();
    }
}
