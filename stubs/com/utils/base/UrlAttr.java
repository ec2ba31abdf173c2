// Stand-in for the media core's UrlAttr: the settings of a recording (source, destination file, sizes,
// formats), filled in through query_info() and handed to BaseRecord.begin as one attribute string.
package com.utils.base;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlAttr {
    public static class UrlInfo {
        public String m_pUrl;
        public String m_pTrsDstUrl;
        public String m_pcm_info;
        public int m_nCodecStyle;
        public int m_nMediaStyle;
        public int m_rec_av_format;
        public int m_nCapStyle;
        public int m_nCapWidth;
        public int m_nCapHeight;
        public int m_nTrsDstFps;
        public int m_nTrsCodeRate;
        public int m_nColorStyle;
        public int m_nCapSampleRate;
    }

    private final UrlInfo info = new UrlInfo();

    public UrlInfo query_info() {
        return info;
    }

    public String getAttr() {
        try {
            return new JSONObject()
                    .put("url", info.m_pUrl == null ? "" : info.m_pUrl)
                    .put("dst", info.m_pTrsDstUrl == null ? "" : info.m_pTrsDstUrl)
                    .put("pcm", info.m_pcm_info == null ? "" : info.m_pcm_info)
                    .put("codec", info.m_nCodecStyle)
                    .put("media", info.m_nMediaStyle)
                    .put("av_format", info.m_rec_av_format)
                    .put("cap", info.m_nCapStyle)
                    .put("width", info.m_nCapWidth)
                    .put("height", info.m_nCapHeight)
                    .put("fps", info.m_nTrsDstFps)
                    .put("bitrate", info.m_nTrsCodeRate)
                    .put("color", info.m_nColorStyle)
                    .put("sample_rate", info.m_nCapSampleRate)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
