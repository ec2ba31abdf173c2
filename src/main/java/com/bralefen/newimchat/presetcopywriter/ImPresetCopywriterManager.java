package com.bralefen.newimchat.presetcopywriter;

import com.bralefen.bean.PreMesListData;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.lidroid.xutils.BaseBean;

/**
 * The private chat's preset greeting texts (type "3", the user's own greetings) on the server:
 * adding, editing and deleting answer with the whole list; the switch shows or hides them.
 */
public class ImPresetCopywriterManager {
    private static final String TYPE = "3";
    private static final ImPresetCopywriterManager INSTANCE = new ImPresetCopywriterManager();

    public static ImPresetCopywriterManager getInstance() {
        return INSTANCE;
    }

    /** The user's preset greetings and whether they show. */
    public void loadPresets(ModelRequestListener<PreMesListData> listener) {
        ModelRequest<PreMesListData> request = new ModelRequest<>(0, HttpConstant.ImPresetCopywriter.PRESET_LIST, listener);
        request.addGetParameter("type", TYPE);
        HttpClient.addRequest(request);
    }

    /** Keeps the switch on the server: "Y" shows the presets in the chat, "N" hides them. */
    public void updateSwitch(boolean on, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(0, HttpConstant.ImPresetCopywriter.PRESET_SWITCH, listener);
        request.addGetParameter("preMesSwitch", on ? "Y" : "N");
        request.addGetParameter("type", TYPE);
        HttpClient.addRequest(request);
    }

    public void addPreset(String content, ModelRequestListener<PreMesListData> listener) {
        ModelRequest<PreMesListData> request = new ModelRequest<>(0, HttpConstant.ImPresetCopywriter.PRESET_ADD, listener);
        request.addGetParameter("content", content);
        request.addGetParameter("type", TYPE);
        HttpClient.addRequest(request);
    }

    public void editPreset(String mesId, String content, ModelRequestListener<PreMesListData> listener) {
        ModelRequest<PreMesListData> request = new ModelRequest<>(0, HttpConstant.ImPresetCopywriter.PRESET_EDIT, listener);
        request.addGetParameter("oldMesId", mesId);
        request.addGetParameter("content", content);
        request.addGetParameter("type", TYPE);
        HttpClient.addRequest(request);
    }

    public void deletePreset(String mesId, ModelRequestListener<PreMesListData> listener) {
        ModelRequest<PreMesListData> request = new ModelRequest<>(0, HttpConstant.ImPresetCopywriter.PRESET_DELETE, listener);
        request.addGetParameter("mesId", mesId);
        request.addGetParameter("type", TYPE);
        HttpClient.addRequest(request);
    }
}
