package com.bralefen.gifemoji.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.baseui.R;
import com.bralefen.face.model.EmojiModel;

import java.util.List;

/**
 * Adapter for one grid page of gif emoji packages: each item shows the package's cover (its value as an image
 * address, else its bundled resource) over the dot that FaceView marks when the package is chosen.
 */
public class GifEmojiPackageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<EmojiModel> models;
    public int type;

    public GifEmojiPackageAdapter(Context context, List<EmojiModel> models, int type) {
        this.inflater = LayoutInflater.from(context);
        this.models = models;
        this.type = type;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gif_emoji_package_item, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.item_image);
        EmojiModel model = models.get(position);
        if (!TextUtils.isEmpty(model.value)) {
            GlideImageLoader.getInstance().loadImage(model.value, image);
        } else {
            image.setImageResource(model.resId);
        }
        return convertView;
    }
}
