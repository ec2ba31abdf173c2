/*
 * Shows one media cell: a thumbnail plus either a selection badge for pictures or a duration label
 * and check mark for videos. bindItem stores the item in currentItem, which updateCheckVisibility,
 * refreshBadge and onClick later read, so bindItem must come first. Badge state is read from the
 * shared PhotoSelectManager singleton. Clicks go to a ViewClickListener set from outside, and a
 * video click is passed on only when its length lies strictly between minDuration and maxDuration;
 * otherwise a toast is shown.
 */
package com.bralefen.picturecreate.view;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.glide.GlideImageLoader;
import com.bralefen.picturecreate.PhotoSelectManager;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.picturecreate.manager.RecyclerViewController;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.ToastUtils;
import com.kailintv.xiaotuailiao.R;

public class PhotoItemView extends RecyclerViewController implements View.OnClickListener {

  private ImageView imageView;
  private TextView badgeView;
  private TextView durationText;
  private View durationLayout;
  public ImageView checkView;

  private ViewClickListener clickListener;
  public PhotoItem currentItem;

  /**
   * Minimum video length in ms; initViews sets it to 5000, and that value wins because field
   * initializers run before the constructor body calls initViews.
   */
  long minDuration = 3000;
  /**
   * 5 * 60 * 1000 = 300000 ms, five minutes; videos this long or longer are refused on click.
   */
  long maxDuration = 5 * 60 * 1000;

  public PhotoItemView(Context context) {
    super(context);
    initViews();
  }

  public PhotoItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  private void initViews(){
    minDuration = 5000;

    // With attachToRoot true the layout is added into this view and root is this view itself, so
    // finding durationText directly on this view gives the same result.
    View root = LayoutInflater.from(getContext()).inflate(R.layout.a0k, this,true);
    imageView = root.findViewById(com.qihoo.qchat.R.id.image);
    durationLayout =  root.findViewById(R.id.cr5);
    durationText = findViewById(R.id.cr6);
    badgeView = root.findViewById(R.id.di9);
    imageView.setOnClickListener(this);
    badgeView.setOnClickListener(this);
    checkView = root.findViewById(R.id.bg1);
    checkView.setOnClickListener(this);
  }

  private void loadCoverImage(String imageId , ImageView v, String path){
    v.setTag(this.currentItem.imageId);
    if (!TextUtils.isEmpty(path)) {
      // The local path is wrapped in a file-scheme URI and loaded centre-cropped at 120 by 120,
      // using the same drawable as the placeholder and the error image.
      Uri url = (new Uri.Builder()).scheme(ContentResolver.SCHEME_FILE).path(path).build();
      GlideImageLoader.Companion.getInstance().loadSized(url.toString(),
              imageView, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.by,R.drawable.by,120,120);
    }
  }

  private void loadImageFile(ImageView v, String path) {
    if(v == null){
      return;
    }
    // A null or empty path loads nothing and leaves whatever image the view already shows.
    if (!TextUtils.isEmpty(path)) {
      Uri url = (new Uri.Builder()).scheme(ContentResolver.SCHEME_FILE).path(path).build();
      GlideImageLoader.Companion.getInstance().loadSized(url.toString(),
              v, GlideImageLoader.ImageFitType.CenterCrop, R.drawable.by,R.drawable.by,120,120);
    }
  }


  @Override
  public void bindItem(PhotoItem item , String type) {
    if(item == null){
      return;
    }

    // Kept so that later check, badge and click handling all act on the item bound last.
    this.currentItem = item;

    // media type 1 is a picture, 2 is a video
    switch (this.currentItem.getMediaType()){
      case PhotoItem.MEDIA_PICTURE:
        loadImageFile(imageView, item.path);
        badgeView.setVisibility(View.VISIBLE);
        this.updateBadge(item);
        this.durationLayout.setVisibility(View.GONE);
        this.checkView.setVisibility(View.GONE);
        break;
      case PhotoItem.MEDIA_VIDEO:
        this.durationLayout.setVisibility(View.VISIBLE);
        // duration is in ms and formatDuration receives whole seconds; e.g. 65432 ms becomes 65.
        this.durationText.setText(TimeUtils.formatDuration(this.currentItem.duration / 1000));
        this.badgeView.setVisibility(View.GONE);
        this.loadCoverImage(this.currentItem.imageId , imageView,item.path);
        // For videos the check mark shows only when the screen type is INTENT_SHOW_PIC.
        if(TextUtils.equals(type,"INTENT_SHOW_PIC")){
          this.checkView.setVisibility(View.VISIBLE);
        }else{
          this.checkView.setVisibility(View.GONE);
        }
        break;
      // Other media types leave every view as the previous bind left it.
      default:
        break;
    }
  }

  public void updateCheckVisibility(String type) {
    // Must be called after bindItem() has bound an item, since currentItem is read without a null check.
    if(TextUtils.equals(type,"INTENT_SHOW_PIC") && this.currentItem.getMediaType() != PhotoItem.MEDIA_PICTURE){
      // Unlike bindItem, this shows the check mark for any non-picture type, not only video.
      this.checkView.setVisibility(View.VISIBLE);
    }else{
      this.checkView.setVisibility(View.GONE);
    }
  }

  /**
   * Resizes only the thumbnail, to a square of size px; it is skipped when the view has no layout
   * params yet.
   */
  public void setImageSize(int size) {
    if(this.imageView != null) {
      ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
      if(params != null) {
        params.width = size;
        params.height = size;
        this.imageView.setLayoutParams(params);
      }
    }
  }

  public void setClickListener(ViewClickListener listener) {
    this.clickListener = listener;
  }

  public void refreshBadge() {
    this.updateBadge(currentItem);
  }

  public void updateBadge(PhotoItem item) {
    // When isSelected() returns true the badge shows the number from getSelectedIndex(). Otherwise it is blanked and uses
    // the other background.
    if(PhotoSelectManager.getInstance().isSelected(item)) {
      this.badgeView.setBackgroundResource(R.drawable.c9g);
      // The number is shown exactly as getSelectedIndex returns it, with no offset added.
      this.badgeView.setText(String.valueOf(PhotoSelectManager.getInstance().getSelectedIndex(item)));
    } else {
      this.badgeView.setBackgroundResource(R.drawable.c9h);
      this.badgeView.setText("");
    }
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == com.qihoo.qchat.R.id.image) {
      switch (this.currentItem.getMediaType()){
        case PhotoItem.MEDIA_PICTURE:
          if(clickListener != null) {
            clickListener.onImageClick(imageView, currentItem);
          }
          break;
        case PhotoItem.MEDIA_VIDEO:
          // only videos between minDuration and maxDuration can be picked
          long duration = this.currentItem.duration;
          // Both bounds are exclusive: with minDuration 5000, a 5000 ms video is refused and a
          // 5001 ms one passes, while 300000 ms or more is refused.
          if(duration >= this.maxDuration){
            ToastUtils.showToast(this.getContext(),StringUtils.getString(R.string.c1v,new Object[0]));
            return;
          }
          if (duration <= this.minDuration){
            ToastUtils.showToast(this.getContext(),StringUtils.getString(R.string.c1u,new Object[0]));
            return;
          }
          if(clickListener != null) {
            clickListener.onVideoClick(imageView,currentItem);
          }
          break;
      }
    } else if (id == R.id.di9) {
      if(clickListener != null) {
        clickListener.onBadgeClick(badgeView, currentItem);
      }
    }

  }
}
