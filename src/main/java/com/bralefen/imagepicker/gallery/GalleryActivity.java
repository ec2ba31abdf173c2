/*
 * Shows a three-column grid of picture paths that ImagePickerUtils loads and hands back as handler
 * messages. At start it shows all pictures and asks for the folder list. Tapping the title offers
 * the folders once that list has arrived, and choosing one reloads the grid. Tapping a cell
 * returns that single path and finishes.
 */
package com.bralefen.imagepicker.gallery;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseActivity;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.views.TopBarView;
import com.engine.glide.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one picture of the phone: all pictures first, another folder from the title. The result
 * carries the path as the first entry of "pics_array" in the "pics" bundle.
 */
public class GalleryActivity extends BaseActivity {

    private static final int COLUMNS = 3;

    /**
     * The grid's data; each path message replaces it whole.
     */
    private final List<String> paths = new ArrayList<>();
    /**
     * Empty until the folder message arrives, so chooseFolder does nothing before then.
     */
    private final List<FolderBean> folders = new ArrayList<>();
    private TopBarView topBar;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * Tied to the main looper, so the lists change and the grid redraws on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Results that arrive while the activity is finishing are ignored.
            if (isFinishing()) {
                return;
            }
            // The folder list is replaced without a redraw, since only the folder dialog reads it.
            if (msg.what == 101) {
                folders.clear();
                folders.addAll((List<FolderBean>) msg.obj);
            } else if (msg.what == 100 || msg.what == 102) {
                paths.clear();
                paths.addAll((List<String>) msg.obj);
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        topBar = new TopBarView(this);
        root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        // Cells are square: on a 1080 px wide screen, 1080 / 3 gives 360 px each.
        final int size = DisplayUtils.getScreenWidth() / COLUMNS;
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The listener is set again on each bind, so a recycled cell picks the path of its
                // current position.
                final String path = paths.get(position);
                GlideImageLoader.getInstance().load(path, (ImageView) holder.itemView);
                holder.itemView.setOnClickListener(v -> pick(path));
            }

            @Override
            public int getItemCount() {
                return paths.size();
            }
        };
        grid.setAdapter(adapter);

        topBar.titleView.setOnClickListener(v -> chooseFolder());
        // A null folder shows the default title and all pictures.
        showFolder(null);
        ImagePickerUtils.loadFolderList(handler);
    }

    private void showFolder(FolderBean folder) {
        // A folder without an id (the all-pictures entry) reloads every picture under its own
        // name.
        if (folder == null || TextUtils.isEmpty(folder.getFolderId())) {
            topBar.titleView.setText(folder != null ? folder.getName() : getString(com.kailintv.xiaotuailiao.R.string.default_folder_name));
            ImagePickerUtils.loadAllImagePaths(handler, false);
        } else {
            topBar.titleView.setText(folder.getName());
            ImagePickerUtils.loadImagePathsInFolder(folder.getFolderId(), 0, handler, false);
        }
    }

    private void chooseFolder() {
        if (folders.isEmpty()) {
            return;
        }
        // Names keep the order of folders, so the dialog's which index picks the same FolderBean.
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = folders.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, (dialog, which) -> showFolder(folders.get(which))).show();
    }

    private void pick(String path) {
        // The single path goes in a one-item list, so the result has the "pics" bundle's
        // "pics_array" shape.
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pics_array", picked);
        Intent data = new Intent();
        data.putExtra("pics", bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
