/*
 * Static front over the LocalParamManager singleton that saves, updates and removes stored effect
 * parameters keyed by an item's path and names. FilterDataManager reads the saved list through
 * getLocalParams. The enabled switch only blocks saveItemParams, saveFilterParam and
 * removeItemParams; the other calls always run.
 */
package com.bralefen.beauty.manager;

import android.text.TextUtils;

import com.bralefen.beauty.model.EffectButtonItem;
import com.bralefen.beauty.model.FilterItem;

import java.util.ArrayList;

public class LocalParamDataManager {
  /**
   * Starts as true and stays until setEnabled changes it; it is shared by every caller in the
   * process.
   */
  private static boolean enabled = true;

  public static ArrayList<LocalParamHelper.LocalParam> getLocalParams() {
    return LocalParamManager.getInstance().getLocalParams();
  }
  /**
   * Only the first name of the node is saved, even when the node has more names.
   */
  public static void setLocalParam(EffectButtonItem buttonItem) {
    if (buttonItem == null || buttonItem.getNode() == null || buttonItem.getNode().getNames() == null || buttonItem.getNode().getNames().length <= 0) {
      return;
    }
    LocalParamManager.getInstance().saveParam(buttonItem.getNode().getPath(), buttonItem.getNode().getNames()[0]);
  }
  /**
   * Makes one updateParam call per name, starting with index 0. For example, names [a, b, c] give
   * updateParam(path, a), then b, then c.
   */
  public static void setLocalParams(EffectButtonItem buttonItem) {
    if (buttonItem == null || buttonItem.getNode() == null || buttonItem.getNode().getNames() == null || buttonItem.getNode().getNames().length <= 0) {
      return;
    }
    LocalParamManager manager = LocalParamManager.getInstance();
    manager.updateParam(buttonItem.getNode().getPath(), buttonItem.getNode().getNames()[0]);
    for (int i = 1; i < buttonItem.getNode().getNames().length; i++) {
      manager.updateParam(buttonItem.getNode().getPath(), buttonItem.getNode().getNames()[i]);
    }
  }

  /**
   * Makes one insertParam per name, pairing names[j] with values[j], so values must be at least as
   * long as names. The last argument is false with no parent. With a visible parent it is
   * isEnabled(). With a hidden parent it is isSelectedChild() & the parent's isEnabled().
   */
  public static void saveItemParams(EffectButtonItem item) {
    if (!isEnabled() || item == null || item.getNode() == null || TextUtils.isEmpty(item.getNode().getPath())) {
      return;
    }
    for (int j = 0; j < item.getNode().getNames().length; j++) {
      LocalParamManager manager = LocalParamManager.getInstance();
      manager.insertParam(item.getNode().getPath(),
                    item.getNode().getNames()[j],
                    item.getValues()[j], item.getMode(),
                    item.getParent() == null ? -1 : item.getParent().getIndex(),
                    item.isSelectedChild(),
                    item.getParent() == null ? false : item.getParent().isVisible() ? item.isEnabled() : item.isSelectedChild() & item.getParent().isEnabled());
    }
  }

  public static void saveFilterParam(FilterItem filterItem) {
    if (!isEnabled()) {
      return;
    }
    // A null filter or an empty path clears every stored parameter, not only filter entries.
    if (filterItem == null || TextUtils.isEmpty(filterItem.getPath())) {
      LocalParamManager.getInstance().clearParams();
    } else {
      LocalParamManager manager = LocalParamManager.getInstance();
      // Only the first value is sent, with the same enabled rule as saveItemParams.
      manager.updateParamValue(filterItem.getPath(), filterItem.getFirstValue(), filterItem.isSelectedChild(), filterItem.getParent() == null ? false : filterItem.getParent().isVisible() ? filterItem.isEnabled() : filterItem.isSelectedChild() & filterItem.getParent().isEnabled());
    }
  }

  public static void removeItemParams(EffectButtonItem buttonItem) {
    if (!isEnabled() || buttonItem == null || buttonItem.getNode() == null || TextUtils.isEmpty(buttonItem.getNode().getPath())) {
      return;
    }
    // Passes the same per-name arguments as saveItemParams, but through replaceParam.
    for (int j = 0; j < buttonItem.getNode().getNames().length; j++) {
      LocalParamManager manager = LocalParamManager.getInstance();
      manager.replaceParam(buttonItem.getNode().getPath(),
              buttonItem.getNode().getNames()[j],
              buttonItem.getValues()[j], buttonItem.getMode(),
              buttonItem.getParent() == null ? -1 : buttonItem.getParent().getIndex(),
              buttonItem.isSelectedChild(),
              buttonItem.getParent() == null ? false : buttonItem.getParent().isVisible() ? buttonItem.isEnabled() : buttonItem.isSelectedChild() & buttonItem.getParent().isEnabled());
    }
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static void setEnabled(boolean enabled) {
    LocalParamDataManager.enabled = enabled;
  }

}
