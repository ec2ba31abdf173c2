/*
 * Keeps VIP privilege configs and level info per grade code, and serves per-level styling (colors,
 * texts, on/off flags) along with medal, nameplate and gift-broadcast images. Configs are read
 * from preferences on the first lookup, or fetched from the network after a version check. Each
 * parse fills privilegeConfigMap and queues resource downloads into downloadQueue.
 * startNextDownload hands these downloads to the resource manager one at a time, and loadNext
 * schedules the next one 100 ms later through a main-looper handler. The image getters try an LRU
 * cache first, then a local png, and otherwise queue a download and return null. Level info is
 * fetched separately into levelInfoMap.
 */
package com.bralefen.vip;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.engine.logfile.LogManagerLite;
import com.engine.utils.JSONUtils;
import com.bralefen.base.WeakHandler;
import com.bralefen.env.AppEnvLite;
import com.bralefen.lashou.R;
import com.bralefen.lashou.preload.LoadNextListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonAsyncRequestListener;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.thread.ThreadUtils;
import com.bralefen.utils.BitmapUtilsLite;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.vip.bean.VipMemberLevelInfo;
import com.bralefen.vip.bean.VipMemberPrivilegeConfig;
import com.bralefen.vip.bean.VipMemberPrivilegeDownloadItem;
import com.bralefen.vip.bean.VipMemberPrivilegeItem;
import com.bralefen.vip.bean.VipMemberResourceType;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipMemberManager implements WeakHandler.IHandler, LoadNextListener {
  /**
   * The grade codes whose configs are stored and fetched, always visited in this order. "middle_r"
   * is also the fallback code when a level lookup gets an empty code.
   */
  public static final String[] levelCodes = new String[] { "middle_r", "big_r", "super_r" };
  
  /**
   * Shared across calls so that only one version check is in flight. Both callbacks clear it
   * before doing further work.
   */
  private static AtomicBoolean configLoading = new AtomicBoolean(false);
  
  private static volatile VipMemberManager instance = null;
  
  /**
   * While a level-list request is pending, another requestLevelList call returns at once and its
   * callback is dropped.
   */
  private static AtomicBoolean levelListLoading = new AtomicBoolean(false);
  
  @NonNull
  private final LruCache<String, Drawable> giftDrawableCache = new LruCache<String, Drawable>(1048576) {
      @Override
      protected int sizeOf(String param1String, Drawable param1Drawable) {
        return param1Drawable.getMinimumWidth() * param1Drawable.getMinimumHeight() * 4;
      }
    };
  
  /**
   * Bound to the main looper, so message 2002 and the download it triggers run on the main thread.
   */
  private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
  
  /**
   * Keyed by the levelCode of each level-list entry. Entries are added or overwritten and never
   * removed.
   */
  private HashMap<String, VipMemberLevelInfo> levelInfoMap = new HashMap<String, VipMemberLevelInfo>();
  
  @NonNull
  private final LruCache<String, Bitmap> medalBitmapCache = new LruCache<String, Bitmap>(1024) {
      @Override
      protected int sizeOf(String param1String, Bitmap param1Bitmap) {
        return (param1Bitmap == null) ? 0 : (param1Bitmap.getByteCount() / 1024);
      }
    };
  
  @NonNull
  private final LruCache<String, Bitmap> nameplateBitmapCache = new LruCache<String, Bitmap>(1024) {
      @Override
      protected int sizeOf(String param1String, Bitmap param1Bitmap) {
        return (param1Bitmap == null) ? 0 : (param1Bitmap.getByteCount() / 1024);
      }
    };
  
  /**
   * Keyed by gradeCode from the config responses. If fromJson yields null, that null is stored
   * as-is, and isNoble then reports false for that code.
   */
  private HashMap<String, VipMemberPrivilegeConfig> privilegeConfigMap = new HashMap<String, VipMemberPrivilegeConfig>();
  
  /**
   * Holds resource downloads in FIFO order, filled by config parses and by image getters. It is
   * not deduplicated, so repeated getter calls before a file lands queue the same item again. Each
   * bulk load clears it first.
   */
  private LinkedList<VipMemberPrivilegeDownloadItem> downloadQueue = new LinkedList<VipMemberPrivilegeDownloadItem>();
  
  // Guards against re-entrant parsing of the locally stored configs
  private boolean parsingLocalConfigs = false;
  
  /**
   * Receives this manager as its LoadNextListener.
   */
  private VipMemberResourceManager resourceManager = new VipMemberResourceManager(this);
  
  private VipMemberManager() {}
  
  /**
   * Takes the class lock on every call and creates the single instance on first use.
   */
  public static VipMemberManager getInstance() {
    synchronized (VipMemberManager.class) {
      VipMemberManager vipMemberManager2 = instance;
      VipMemberManager vipMemberManager1 = vipMemberManager2;
      if (vipMemberManager2 == null) {
        vipMemberManager1 = new VipMemberManager();
        instance = vipMemberManager1;
      } 
      return vipMemberManager1;
    } 
  }
  
  /**
   * Used when the server version matches the stored one. It re-parses the stored JSON for each
   * level code, then starts the first queued download. Empty entries are skipped, and a malformed
   * one is logged without stopping the loop.
   */
  private void loadLocalConfigs() {
    this.downloadQueue.clear();
    String[] arrayOfString = levelCodes;
    int j = arrayOfString.length;
    for (int i = 0; i < j; i++) {
      String str = arrayOfString[i];
      String str1 = loadConfigJson(str);
      if (!TextUtils.isEmpty(str1))
        try {
          parseConfigJson(new JSONObject(str1));
        } catch (JSONException jSONException) {
          jSONException.printStackTrace();
        }  
    } 
    startNextDownload();
  }
  
  /**
   * Parses the same stored JSON but starts no download, so the queued items wait until a getter or
   * loadNext calls startNextDownload. If nothing is stored, the map stays empty and every later
   * lookup re-reads preferences.
   */
  private void parseLocalConfigs() {
    if (this.parsingLocalConfigs)
      return; 
    this.parsingLocalConfigs = true;
    this.downloadQueue.clear();
    String[] arrayOfString = levelCodes;
    int j = arrayOfString.length;
    for (int i = 0; i < j; i++) {
      String str = arrayOfString[i];
      String str1 = loadConfigJson(str);
      if (!TextUtils.isEmpty(str1))
        try {
          parseConfigJson(new JSONObject(str1));
        } catch (JSONException jSONException) {
          jSONException.printStackTrace();
        }  
    } 
    this.parsingLocalConfigs = false;
  }
  
  /**
   * For example, the code "big_r" reads the key "vip_member_privilege_config_big_r".
   */
  final String loadConfigJson(String paramString) {
    return PreferenceManagerLite.getStringValue("vip_member_privilege_config_" + paramString);
  }
  
  /**
   * Stores the raw response text under the same key that loadConfigJson reads.
   */
  final void saveConfigJson(String paramString1, String paramString2) {
    PreferenceManagerLite.putString("vip_member_privilege_config_" + paramString1, paramString2);
  }
  
  /**
   * Hands out one item per call. The rest stay queued until loadNext() or another enqueue triggers the
   * next call.
   */
  private synchronized void startNextDownload() {
    LinkedList<VipMemberPrivilegeDownloadItem> linkedList = this.downloadQueue;
    // On an empty queue this does nothing. Otherwise pop removes the head, so each item is handed
    // over exactly once.
    if (linkedList != null && !linkedList.isEmpty()) {
      VipMemberPrivilegeDownloadItem vipMemberPrivilegeDownloadItem = this.downloadQueue.pop();
      this.resourceManager.download(vipMemberPrivilegeDownloadItem);
    } 
  }
  
  @Override
  public void loadNext() {
    // Removing the pending 2002 first merges a burst of calls into one download, which starts 100
    // ms after the last call.
    this.handler.removeMessages(2002);
    this.handler.sendEmptyMessageDelayed(2002, 100L);
  }
  
  public Drawable getGiftBroadcastDrawable(String paramString) {
    // Returns null for an empty code, an unknown code, or a gift broadcast that is closed.
    if (TextUtils.isEmpty(paramString))
      return null; 
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    if (vipMemberPrivilegeConfig == null || 
      vipMemberPrivilegeConfig.gift_broadcast == null || 
      !vipMemberPrivilegeConfig.gift_broadcast.isOpen())
      return null; 
    Drawable drawable = this.giftDrawableCache.get(paramString);
    // Returns a fresh drawable built from the shared constant state, so a caller changing bounds
    // or alpha does not alter the cached instance.
    if (drawable != null)
      return drawable.getConstantState().newDrawable(); 
    // Builds the local file path as the gift-broadcast dir plus the code plus ".png", for example
    // "<dir>big_r.png".
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(FileUtilsLite.getVipGiftBroadcastDir());
    stringBuilder.append(paramString);
    stringBuilder.append(".png");
    String str = stringBuilder.toString();
    if (FileUtilsLite.isNonEmptyFile(str)) {
      drawable = BitmapUtilsLite.decodeDrawable(str);
      // If the file exists but fails to decode, nothing is cached and no download is queued, so
      // null is returned on every call.
      if (drawable != null)
        this.giftDrawableCache.put(paramString, drawable); 
      return drawable;
    } 
    // With no file on disk, this queues a download and returns null now. The image only shows up
    // on a later call once the file exists.
    if (vipMemberPrivilegeConfig.gift_broadcast != null && !TextUtils.isEmpty(vipMemberPrivilegeConfig.gift_broadcast.getResourceUrl())) {
      this.downloadQueue.add(new VipMemberPrivilegeDownloadItem(paramString, VipMemberResourceType.GIFT_BROADCAST, vipMemberPrivilegeConfig.gift_broadcast.getResourceUrl()));
      startNextDownload();
    } 
    return null;
  }
  
  public Bitmap getMedalBitmap(String paramString) {
    int i;
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    // The flag i is 1 only when a config exists and its medal item is open. The medal cache and
    // file are consulted only in that case.
    if (vipMemberPrivilegeConfig == null || vipMemberPrivilegeConfig.medal == null || !vipMemberPrivilegeConfig.medal.isOpen()) {
      i = 0;
    } else {
      i = 1;
    } 
    if (i == 0)
      return null; 
    Bitmap bitmap = this.medalBitmapCache.get(paramString);
    if (bitmap != null)
      return bitmap; 
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(FileUtilsLite.getVipMedalDir());
    stringBuilder.append(paramString);
    stringBuilder.append(".png");
    String str = stringBuilder.toString();
    // A missing or empty file leaves bitmap null, which falls through to the download below.
    if (FileUtilsLite.isNonEmptyFile(str))
      bitmap = BitmapUtilsLite.decodeFile(str); 
    if (bitmap != null) {
      this.medalBitmapCache.put(paramString, bitmap);
      return bitmap;
    } 
    // The file is missing or could not be decoded, so a download is queued when the config has a
    // resource URL.
    if (bitmap == null && !TextUtils.isEmpty(vipMemberPrivilegeConfig.medal.getResourceUrl())) {
      this.downloadQueue.add(new VipMemberPrivilegeDownloadItem(paramString, VipMemberResourceType.MEDAL, vipMemberPrivilegeConfig.medal.getResourceUrl()));
      startNextDownload();
    } 
    return null;
  }
  
  public String getLevelIcon(String paramString) {
    String str = paramString;
    // An empty code falls back to "middle_r".
    if (TextUtils.isEmpty(paramString))
      str = "middle_r"; 
    // When no level info has been loaded, this starts a fetch without a callback and returns ""
    // this time. The icon appears on a later call after the response fills the map.
    if (this.levelInfoMap.isEmpty())
      requestLevelList(null); 
    VipMemberLevelInfo vipMemberLevelInfo = this.levelInfoMap.get(str);
    return (vipMemberLevelInfo != null) ? vipMemberLevelInfo.levelIcon : "";
  }
  
  public void requestLevelInfo(String paramString, VipMemberLevelInfoCallBack paramVipMemberLevelInfoCallBack) {
    String str = paramString;
    if (TextUtils.isEmpty(paramString))
      str = "middle_r"; 
    // A cached entry is delivered synchronously. Otherwise the callback fires after the list
    // arrives and may receive null if the list lacks this code. It never fires if the request
    // fails or if another list request is already pending.
    VipMemberLevelInfo vipMemberLevelInfo = this.levelInfoMap.get(str);
    if (vipMemberLevelInfo == null) {
      final String levelCode = str;
      requestLevelList(new VipMemberLevelListCallBack() {
            @Override
            public void onSuccess() {
              paramVipMemberLevelInfoCallBack.onLevelInfo(VipMemberManager.this.levelInfoMap.get(levelCode));
            }
          });
    } else {
      paramVipMemberLevelInfoCallBack.onLevelInfo(vipMemberLevelInfo);
    } 
  }
  
  /**
   * Returns "" unless the mystery_man item exists and is open. getMysteryManText below follows the
   * same rule.
   */
  public String getMysteryManIcon(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    if (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.mystery_man != null && vipMemberPrivilegeConfig.mystery_man.isOpen())
      return vipMemberPrivilegeConfig.mystery_man.getIcon(); 
    return "";
  }
  
  public String getMysteryManText(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    if (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.mystery_man != null && vipMemberPrivilegeConfig.mystery_man.isOpen())
      return vipMemberPrivilegeConfig.mystery_man.getText(); 
    return "";
  }
  
  /**
   * Unlike the medal getter, this does not check isOpen before using the cache or the file. The
   * config is only read to find a download URL, and that URL is used even when the item is closed.
   */
  public Bitmap getNameplateBitmap(String paramString) {
    if (TextUtils.isEmpty(paramString))
      return null; 
    Bitmap bitmap = this.nameplateBitmapCache.get(paramString);
    if (bitmap != null)
      return bitmap; 
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(FileUtilsLite.getVipNameplateDir());
    stringBuilder.append(paramString);
    stringBuilder.append(".png");
    String str = stringBuilder.toString();
    if (FileUtilsLite.isNonEmptyFile(str))
      bitmap = BitmapUtilsLite.decodeFile(str); 
    if (bitmap != null) {
      this.nameplateBitmapCache.put(paramString, bitmap);
      return bitmap;
    } 
    if (bitmap == null) {
      VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
      if (vipMemberPrivilegeConfig != null && 
        vipMemberPrivilegeConfig.nameplate != null && 
        !TextUtils.isEmpty(vipMemberPrivilegeConfig.nameplate.getResourceUrl())) {
        this.downloadQueue.add(new VipMemberPrivilegeDownloadItem(paramString, VipMemberResourceType.NAMEPLATE, vipMemberPrivilegeConfig.nameplate.getResourceUrl()));
        startNextDownload();
      } 
    } 
    return null;
  }
  
  /**
   * Returns null for an empty code, and "" when the nameplate item is missing or closed.
   */
  public String getNameplateUrl(String paramString) {
    if (TextUtils.isEmpty(paramString))
      return null; 
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    if (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.nameplate != null && vipMemberPrivilegeConfig.nameplate.isOpen())
      return vipMemberPrivilegeConfig.nameplate.getResourceUrl(); 
    return "";
  }
  
  /**
   * Returns the configured highlight color when it is open and parses. For example, "#FF0000"
   * gives 0xFFFF0000. An empty code, a closed item, or an unparsable string returns paramInt.
   */
  public int getNicknameColor(String paramString, int paramInt) {
    if (TextUtils.isEmpty(paramString))
      return paramInt; 
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    if (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.nickname_highlight_color != null && vipMemberPrivilegeConfig.nickname_highlight_color.isOpen())
      try {
        return Color.parseColor(vipMemberPrivilegeConfig.nickname_highlight_color.getColor());
      } catch (Exception exception) {} 
    return paramInt;
  }
  
  public int getNicknameHighlightColor(String paramString) {
    // The fallback is the app color resource R.color.b.
    return getNicknameColor(paramString, AppEnvLite.getContext().getResources().getColor(R.color.b));
  }
  
  /**
   * Returns null for an empty code. The first lookup on an empty map loads all stored configs from
   * preferences.
   */
  public VipMemberPrivilegeConfig getPrivilegeConfig(String paramString) {
    if (TextUtils.isEmpty(paramString))
      return null; 
    if (this.privilegeConfigMap.isEmpty())
      parseLocalConfigs(); 
    return this.privilegeConfigMap.get(paramString);
  }
  
  public String getWelcomeText(String paramString) {
    // Returns "" unless the welcome item exists and is open.
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    if (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.welcome != null && vipMemberPrivilegeConfig.welcome.isOpen())
      return vipMemberPrivilegeConfig.welcome.getText(); 
    return "";
  }
  
  public int getWelcomeColor(String paramString) {
    // Falls back to the resource color R.color.a when the config or welcome item is missing or
    // closed, or when the color string cannot be parsed.
    int j = AppEnvLite.getContext().getResources().getColor(R.color.a);
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    int i = j;
    if (vipMemberPrivilegeConfig != null) {
      i = j;
      if (vipMemberPrivilegeConfig.welcome != null) {
        i = j;
        if (vipMemberPrivilegeConfig.welcome.isOpen())
          try {
            i = Color.parseColor(vipMemberPrivilegeConfig.welcome.getColor());
          } catch (Exception exception) {
            i = j;
          }  
      } 
    } 
    return i;
  }
  
  public boolean hasExclusiveGift(String paramString1, String paramString2) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString1);
    // Only when exclusive_gift is open does the config decide whether this gift id belongs to it.
    // Otherwise the result is false.
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.exclusive_gift != null && vipMemberPrivilegeConfig.exclusive_gift.isOpen()) ? vipMemberPrivilegeConfig.exclusive_gift.hasGift(paramString2) : false;
  }
  
  public int getChatFontColor(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    if (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.chat_font_change_color != null && vipMemberPrivilegeConfig.chat_font_change_color.isOpen())
      try {
        return Color.parseColor(vipMemberPrivilegeConfig.chat_font_change_color.getColor());
      } catch (Exception exception) {} 
    // Returns -1 when the item is missing, closed or unparsable. -1 is also the ARGB value of
    // opaque white, so a configured "#FFFFFFFF" looks the same as this fallback.
    return -1;
  }
  
  /** A grade code with a privilege config is a noble level; an empty or unknown one is not. */
  public boolean isNoble(String paramString) {
    return !TextUtils.isEmpty(paramString) && getPrivilegeConfig(paramString) != null;
  }

  public boolean isEmperorEntrance(String paramString) {
    // Each flag getter from here down returns false for an empty or unknown code or a missing
    // item, and otherwise returns that item's isOpen.
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.emperor_entrance != null) ? vipMemberPrivilegeConfig.emperor_entrance.isOpen() : false;
  }
  
  public boolean isGiftBroadcastOpen(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.gift_broadcast != null) ? vipMemberPrivilegeConfig.gift_broadcast.isOpen() : false;
  }
  
  public boolean isLowAccess(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.low_access != null) ? vipMemberPrivilegeConfig.low_access.isOpen() : false;
  }
  
  public boolean isMysteryMan(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.mystery_man != null) ? vipMemberPrivilegeConfig.mystery_man.isOpen() : false;
  }
  
  public boolean isMysterySkin(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.mystery_skin != null) ? vipMemberPrivilegeConfig.mystery_skin.isOpen() : false;
  }
  
  public boolean isNameplateOpen(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.nameplate != null) ? vipMemberPrivilegeConfig.nameplate.isOpen() : false;
  }
  
  public boolean isNicknameHighlight(String paramString) {
    // Same rule as the other flag getters, but the empty code is rejected before any lookup.
    if (TextUtils.isEmpty(paramString))
      return false; 
    boolean bool2 = false;
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    boolean bool1 = bool2;
    if (vipMemberPrivilegeConfig != null) {
      bool1 = bool2;
      if (vipMemberPrivilegeConfig.nickname_highlight_color != null) {
        bool1 = bool2;
        if (vipMemberPrivilegeConfig.nickname_highlight_color.isOpen())
          bool1 = true; 
      } 
    } 
    return bool1;
  }
  
  public boolean isRankHidden(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.rank_hide != null) ? vipMemberPrivilegeConfig.rank_hide.isOpen() : false;
  }
  
  public boolean isSendAmountHidden(String paramString) {
    VipMemberPrivilegeConfig vipMemberPrivilegeConfig = getPrivilegeConfig(paramString);
    return (vipMemberPrivilegeConfig != null && vipMemberPrivilegeConfig.send_amount_hide != null) ? vipMemberPrivilegeConfig.send_amount_hide.isOpen() : false;
  }
  
  @Override
  public void handleMessage(Message paramMessage) {
    // Only message 2002, posted by loadNext, starts the next download. Any other message is
    // ignored.
    switch (paramMessage.what) {
      default:
        return;
      case 2002:
        break;
    } 
    startNextDownload();
  }
  
  /**
   * Expects {"data":[{"gradeCode":..., "privilegeProperty":...}, ...]} and reads privilegeProperty
   * as a string for JSONUtils to parse. A missing data array, or a null element, throws inside the
   * try and is logged. Entries parsed before that point remain in the map.
   */
  final void parseConfigJson(JSONObject paramJSONObject) {
    try {
      JSONArray jSONArray = paramJSONObject.optJSONArray("data");
      for (int i = 0; i < jSONArray.length(); i++) {
        JSONObject jSONObject = jSONArray.optJSONObject(i);
        String str = jSONObject.optString("gradeCode");
        VipMemberPrivilegeConfig vipMemberPrivilegeConfig = JSONUtils.fromJson(VipMemberPrivilegeConfig.class, jSONObject.optString("privilegeProperty"));
        // The entry is stored before the null check, so a code whose privilegeProperty fails to
        // parse still gets a null entry that overwrites any earlier config.
        this.privilegeConfigMap.put(str, vipMemberPrivilegeConfig);
        LivingLog.debug("VipMemberManager", "configHashMap--" + str);
        if (vipMemberPrivilegeConfig != null) {
          VipMemberPrivilegeItem nameplate = vipMemberPrivilegeConfig.nameplate;
          // Nameplate and medal resources are queued whether or not the item is open, but a
          // gift-broadcast resource is queued only when that item is open.
          if (nameplate != null && !TextUtils.isEmpty(nameplate.getResourceUrl()))
            this.downloadQueue.add(new VipMemberPrivilegeDownloadItem(str, VipMemberResourceType.NAMEPLATE, vipMemberPrivilegeConfig.nameplate.getResourceUrl())); 
          VipMemberPrivilegeItem medal = vipMemberPrivilegeConfig.medal;
          if (medal != null && !TextUtils.isEmpty(medal.getResourceUrl()))
            this.downloadQueue.add(new VipMemberPrivilegeDownloadItem(str, VipMemberResourceType.MEDAL, vipMemberPrivilegeConfig.medal.getResourceUrl())); 
          VipMemberPrivilegeItem giftBroadcast = vipMemberPrivilegeConfig.gift_broadcast;
          if (giftBroadcast != null && giftBroadcast.isOpen() && !TextUtils.isEmpty(vipMemberPrivilegeConfig.gift_broadcast.getResourceUrl()))
            this.downloadQueue.add(new VipMemberPrivilegeDownloadItem(str, VipMemberResourceType.GIFT_BROADCAST, vipMemberPrivilegeConfig.gift_broadcast.getResourceUrl())); 
        } 
      } 
    } catch (Exception exception) {
      LivingLog.error("VipMemberManager", exception.getMessage());
    } 
  }
  
  public void requestConfigVersion() {
    // Reads the stored version and asks the server for the current one. A matching version reloads
    // from preferences, and a different one refetches every level.
    if (configLoading.get())
      return; 
    configLoading.set(true);
    String str = PreferenceManagerLite.getStringValue("local_vip_member_config_version");
    LogManagerLite.getInstance().i("VipMemberManager", "loadConfigVersion localVersion:" + str);
    JsonRequestListener jsonRequestListener = new JsonRequestListener() {
        @Override
        public void onFailure(HttpError param1HttpError, int param1Int, String param1String, JSONObject param1JSONObject) {
          VipMemberManager.configLoading.set(false);
          LogManagerLite.getInstance().logException("VipMemberManager", param1HttpError);
          // On failure all levels are refetched with "", so requestNextConfig does not overwrite
          // the stored version.
          requestPrivilegeConfigs("");
        }
        
        @Override
        public void onResponse(JSONObject param1JSONObject) {
          VipMemberManager.configLoading.set(false);
          if (param1JSONObject != null) {
            param1JSONObject = param1JSONObject.optJSONObject("data");
            if (param1JSONObject != null) {
              String version = param1JSONObject.optString("version");
              // An empty stored version never matches, so a first run always fetches from the
              // network.
              if (!TextUtils.isEmpty(str) && TextUtils.equals(str, version)) {
                loadLocalConfigs();
              } else {
                // A response without a data object clears the flag and loads nothing.
                LogManagerLite.getInstance().i("VipMemberManager", "loadConfigVersion newVersion:" + version);
                requestPrivilegeConfigs(version);
              } 
            } 
          } 
        }
      };
    HttpRequest<JSONObject> httpRequest = new JsonRequest(1, HttpConstant.MemberCenter.CONFIG_VERSION, jsonRequestListener);
    HttpClient.addRequest(httpRequest);
  }
  
  /**
   * Sends the queued config requests one at a time. Each finished request calls back here after a
   * 1000 ms delay, so three levels take at least two seconds of delay beyond network time. Once
   * the list is empty, a non-empty version is persisted and downloads begin.
   */
  final synchronized void requestNextConfig(LinkedList<HttpRequest> paramLinkedList, String paramString) {
    if (!paramLinkedList.isEmpty()) {
      HttpClient.addRequest(paramLinkedList.pop());
    } else {
      if (!TextUtils.isEmpty(paramString))
        PreferenceManagerLite.putString("local_vip_member_config_version", paramString); 
      startNextDownload();
    } 
  }
  
  public void requestLevelList(VipMemberLevelListCallBack paramVipMemberLevelListCallBack) {
    if (levelListLoading.get())
      return; 
    levelListLoading.set(true);
    // Fills levelInfoMap from a data array of objects holding levelCode, levelIcon, levelPic and
    // levelName. A failed request clears the flag but never calls the callback.
    JsonRequestListener jsonRequestListener = new JsonRequestListener() {
        @Override
        public void onFailure(HttpError param1HttpError, int param1Int, String param1String, JSONObject param1JSONObject) {
          VipMemberManager.levelListLoading.set(false);
          LogManagerLite.getInstance().logException("VipMemberManager", param1HttpError);
        }
        
        @Override
        public void onResponse(JSONObject param1JSONObject) {
          VipMemberManager.levelListLoading.set(false);
          if (param1JSONObject != null) {
            JSONArray jSONArray = param1JSONObject.optJSONArray("data");
            if (jSONArray != null) {
              int j = jSONArray.length();
              for (int i = 0; i < j; i++) {
                JSONObject jSONObject = jSONArray.optJSONObject(i);
                if (jSONObject != null) {
                  VipMemberLevelInfo vipMemberLevelInfo = new VipMemberLevelInfo();
                  vipMemberLevelInfo.levelCode = jSONObject.optString("levelCode");
                  vipMemberLevelInfo.levelIcon = jSONObject.optString("levelIcon");
                  vipMemberLevelInfo.levelPic = jSONObject.optString("levelPic");
                  vipMemberLevelInfo.levelName = jSONObject.optString("levelName");
                  // An entry without a levelCode is stored under "", since optString returns ""
                  // for a missing key.
                  levelInfoMap.put(vipMemberLevelInfo.levelCode, vipMemberLevelInfo);
                } 
              } 
            } 
          } 
          // Called after any response, even a null body or one with no data array.
          if (paramVipMemberLevelListCallBack != null)
            paramVipMemberLevelListCallBack.onSuccess(); 
        }
      };
    HttpRequest<JSONObject> httpRequest = new JsonRequest(1, HttpConstant.MemberCenter.LEVEL_LIST, jsonRequestListener);
    HttpClient.addRequest(httpRequest);
  }
  
  /**
   * Clears pending downloads and builds one POST per level code. All of them share the list that
   * requestNextConfig drains, so the requests run in sequence rather than in parallel.
   */
  public void requestPrivilegeConfigs(String paramString) {
    this.downloadQueue.clear();
    LinkedList<HttpRequest> linkedList = new LinkedList();
    String[] arrayOfString = levelCodes;
    int j = arrayOfString.length;
    for (int i = 0; i < j; i++) {
      String str = arrayOfString[i];
      JsonAsyncRequestListener jsonAsyncRequestListener = new JsonAsyncRequestListener() {
          @Override
          public void onAsyncResponse(JSONObject param1JSONObject) {
            // Parsing is posted to the main looper, while saving and scheduling happen on the
            // callback's own thread. The saved text may therefore be written before the map
            // reflects it.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                    parseConfigJson(param1JSONObject);
                  }
                });
            // Stores the raw response so a later run with a matching version can rebuild from
            // preferences.
            saveConfigJson(str, param1JSONObject.toString());
            ThreadUtils.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    requestNextConfig(linkedList, paramString);
                  }
                }, 1000L);
          }
          
          @Override
          public void onFailure(HttpError param1HttpError, int param1Int, String param1String, JSONObject param1JSONObject) {
            // On failure this level falls back to its stored JSON, if any. The chain still moves
            // on, so one failed level does not block the others.
            String json = loadConfigJson(str);
            if (!TextUtils.isEmpty(json))
              try {
                parseConfigJson(new JSONObject(json));
              } catch (JSONException jSONException) {
                jSONException.printStackTrace();
              }  
            ThreadUtils.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                    requestNextConfig(linkedList, paramString);
                  }
                }, 1000L);
          }
          
          @Override
          public void onResponse(JSONObject param1JSONObject) {}
        };
      HttpRequest<JSONObject> httpRequest = new JsonRequest(1, HttpConstant.MemberCenter.LEVEL_CONFIG, jsonAsyncRequestListener);
      // The levelCode parameter selects which level's config the server returns.
      httpRequest.addPostParameter("levelCode", str);
      linkedList.add(httpRequest);
    } 
    // Starts the chain by sending the first request.
    requestNextConfig(linkedList, paramString);
  }
}
