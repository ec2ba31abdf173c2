/*
 * Holds the shared virtual-image configuration, a GenderBean per key, behind a lazy singleton.
 * getCommonBean parses the JSON cached in preferences on first demand. saveCommonBean replaces the
 * in-memory bean and writes its map back under the same preference key, so a later load reads what
 * was last saved.
 */
package com.bralefen.virtualimage.manager;

import android.text.TextUtils;

import com.engine.utils.JSONUtils;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.virtualimage.info.VirtualCommonBean;
import com.bralefen.virtualpreload.preload.VirtualPreLoadStateMachine;

public class VirtualCommonManager {

    private static VirtualCommonManager instance;
    private VirtualCommonBean commonBean = null;

    public static VirtualCommonManager getInstance() {
        if (instance == null) {
            instance = new VirtualCommonManager();
        }
        return instance;
    }

    /**
     * Each getter calls getCommonBean twice; while no bean is loaded, loading is attempted on each
     * of those calls.
     */
    public VirtualCommonBean.GenderBean getFemaleBean() {
        if (getCommonBean() != null)
            return getCommonBean().getF();
        return null;
    }

    public VirtualCommonBean.GenderBean getBeanL() {
        if (getCommonBean() != null)
            return getCommonBean().getL();
        return null;
    }

    public VirtualCommonBean.GenderBean getMaleBean() {
        if (getCommonBean() != null)
            return getCommonBean().getM();
        return null;
    }

    public VirtualCommonBean.GenderBean getBeanR() {
        if (getCommonBean() != null)
            return getCommonBean().getR();
        return null;
    }

    public VirtualCommonBean.GenderBean getBeanByKey(String key) {
        if (getCommonBean() != null)
            return getCommonBean().getVirtualBeanByKey(key);
        return null;
    }

    public VirtualCommonBean getCommonBean() {
        // A failed or empty load leaves commonBean null, so each later call tries loading again.
        if (commonBean == null)
            loadCommon();
        return commonBean;
    }

    private void loadCommon() {
        String str = PreferenceManagerLite.getStringValue("virtual_common_str_v1");
        // With nothing cached, the local copy is loaded through the preload state machine; whether
        // this call then returns a bean depends on that load having stored one by then.
        if (!TextUtils.isEmpty(str)) {
            try {
                commonBean = VirtualCommonBean.parseCommon(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VirtualPreLoadStateMachine.loadLocalCommon(VirtualPreLoadStateMachine.getAppContext());
        }
    }

    public void saveCommonBean(VirtualCommonBean bean) {
        if (bean != null) {
            // The bean is kept in memory even if serialising it fails below.
            this.commonBean = bean;
            try {
                PreferenceManagerLite.putString("virtual_common_str_v1", JSONUtils.toJson(bean.commonMap));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
