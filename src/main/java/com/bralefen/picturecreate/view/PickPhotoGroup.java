/*
 * Shows picked photos as four square thumbnails per row, with optional delete buttons and a
 * trailing add button. setPhotos rebuilds every child from a list; onMeasure gives each child a
 * quarter of the width minus the gaps, and onLayout places the children left to right, wrapping
 * into rows. A delete click removes its cell at once, reports the old index to
 * OnStateChangeListener and re-adds the add button if it was absent. The add button is the child
 * with id anf, and getPhotoCount subtracts it from the child count.
 */
package com.bralefen.picturecreate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.engine.glide.GlideImageLoader;
import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.utils.DisplayUtils;
import com.kailintv.xiaotuailiao.R;

import java.util.ArrayList;

public class PickPhotoGroup extends FrameLayout {

  /**
   * Gap in px between cells, used both across a row and between rows.
   */
  private int spacing = DisplayUtils.dip2px(2f);
  private OnStateChangeListener stateListener;

  public PickPhotoGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public PickPhotoGroup(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Appended as the last child, so it is laid out after the photos; its 10dp top and right padding
   * shrink the icon inside its square cell.
   */
  private void addAddButton() {
    ImageView addView = new ImageView(this.getContext());
    addView.setId(R.id.anf);
    addView.setPadding(0, DisplayUtils.dip2px(10f), DisplayUtils.dip2px(10f), 0);
    addView.setImageResource(com.qihoo.qchatkit.R.drawable.publish_tianjia);
    this.addView(addView);

    addView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (stateListener == null) {
          return;
        }
        stateListener.onAddClick();
      }
    });
  }

  public void setPhotos(@NonNull ArrayList<PhotoItem> items) {
    if (getChildCount() > 0) {
      this.removeAllViews();
    }

    // A null list counts as empty, leaving only the add button.
    int size = items != null ? items.size() : 0;
    LayoutInflater inflater = LayoutInflater.from(this.getContext());
    for (int i = 0; i < size; i++) {
      // Each cell is added before its item is checked, so a null item still takes up an empty
      // cell.
      View itemView = inflater.inflate(R.layout.ad7, this, false);
      this.addView(itemView);

      PhotoItem item = items.get(i);
      if (item == null) {
        continue;
      }
      ImageView imageView = itemView.findViewById(com.qihoo.qchat.R.id.image);
      // The image source is chosen in order: path, then copyPath, then imageUri.
      if (!TextUtils.isEmpty(item.path)) {
        loadImage(imageView , item.path);
      } else if (!TextUtils.isEmpty(item.copyPath)) {
        loadImage(imageView, item.copyPath);
      }else{
        loadImage(imageView, item.imageUri.toString());
      }

      View deleteView = itemView.findViewById(R.id.acy);
      // A lone photo gets no delete button; with two or more, every photo can be deleted.
      if (size < 2) {
        deleteView.setVisibility(View.GONE);
      } else {
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new OnDeleteClickListener(itemView, item));
      }
    }

    // the add button is shown while fewer than 9 photos are picked
    if (size < 9) {
      this.addAddButton();
    }

    requestLayout();
  }

  /**
   * e.g. 3 photos plus the add button make 4 children, so 3 is returned.
   */
  public int getPhotoCount () {
    int count = this.getChildCount();
    View addView = this.findViewById(R.id.anf);
    if (addView != null) {
      count--;
    }
    return count;
  }

  public void loadImage(ImageView imageView, String str){
    GlideImageLoader.Companion.getInstance().loadCustomPlaceholder( str, imageView, DisplayUtils.dip2px(4f));
  }

  public void setOnStateChangeListener(OnStateChangeListener listener) {
    // A null listener is ignored, so an existing listener cannot be cleared through this method.
    if (listener == null) {
      return;
    }
    this.stateListener = listener;
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    int count = this.getChildCount();
    int availableWidth = this.getMeasuredWidth();

    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();

    // lay children out row by row, wrapping when the row is full
    for (int i = 0; i < count; i++) {
      View child = this.getChildAt(i);
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      child.layout(paddingLeft, paddingTop, paddingLeft + childWidth, paddingTop + childHeight);
      // The first child uses up its width plus the left and right padding, and each later child uses
      // its width plus spacing. A row wraps once no more than spacing remains, e.g. width 400,
      // spacing 4, cells 97: 303, 202, 101, 0, wrap.
      availableWidth = i == 0 ? availableWidth - (childWidth + getPaddingLeft() + getPaddingRight()) : availableWidth - (childWidth + spacing);
      // paddingLeft serves as the running x position of the next cell.
      paddingLeft += (childWidth + spacing);
      if (availableWidth <= spacing) {
        availableWidth = this.getMeasuredWidth();
        paddingTop += (childHeight + this.spacing);
        paddingLeft = getPaddingLeft();
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
    int mode = MeasureSpec.getMode(widthMeasureSpec);

    // e.g. width 400, no padding, spacing 4: (400 - 12) / 4 = 97 per cell.
    int itemWidth = (measureWidth - getPaddingLeft() - getPaddingRight() - 3 * spacing) / 4;
    // The parent's width mode is reused for both dimensions, so every cell is measured square.
    int itemSpec = MeasureSpec.makeMeasureSpec(itemWidth, mode);

    // calc all sub view size to make self's measured size
    int count = this.getChildCount();
    int remain = count % 4;
    // Rows round up; e.g. 5 children give 2 rows, and with 97 px cells and 4 px spacing the height
    // is 2 * 97 + 4 = 198.
    int line = count / 4 + (remain == 0 ? 0 : 1);
    int measureHeight = line * itemWidth + (line - 1) * spacing;
    for (int i = 0; i < count; i++) {
      View child = getChildAt(i);
      child.measure(itemSpec, itemSpec);
    }

    this.setMeasuredDimension(measureWidth, measureHeight);
  }

  class OnDeleteClickListener implements View.OnClickListener {

    View itemView;
    PhotoItem photoItem;

    OnDeleteClickListener(View itemView, PhotoItem photoItem) {
      this.itemView = itemView;
      this.photoItem = photoItem;
    }

    @Override
    public void onClick(View view) {

      // The index is read before removal, so it is the removed cell's position, which matches its
      // list position because the photos come before the add button.
      int index = indexOfChild(this.itemView);
      removeView(this.itemView);

      if (stateListener != null) {
        stateListener.onItemRemoved(index, photoItem);
      }

      // With nine photos there was no add button; after a delete, one is appended.
      View addView = findViewById(R.id.anf);
      if (addView == null) {
        addAddButton();
      }

      // Fewer than 3 children left means at most one photo plus the add button; e.g. deleting one
      // of 2 photos leaves 2 children, and the remaining photo's delete button is hidden.
      if (getChildCount() < 3) {
        View deleteView = getChildAt(0);
        deleteView.findViewById(R.id.acy).setVisibility(View.GONE);
      }

    }
  }

  public interface OnStateChangeListener {

    /**
     * called when an item is removed with its delete button
     */
    void onItemRemoved(int index, PhotoItem item);

    /**
     * called when add button is clicked
     */
    void onAddClick();
  }

}
