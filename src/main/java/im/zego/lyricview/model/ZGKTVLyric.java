/*
 * Gson-bound lyric data: a top-level object with an offset, a text in LRC form and a list of
 * lines, where each line carries its start time, duration, full text and a list of timed words.
 */
package im.zego.lyricview.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZGKTVLyric {

    @SerializedName("krc_format_offset")
    private long krcFormatOffset;

    @SerializedName("lines")
    private List<LyricSingleLineModel> lines;

    @SerializedName("lrc_format")
    private String lrcFormat;

    private boolean hasKrcFormat = false;

    public long getKrcFormatOffset() {
        return krcFormatOffset;
    }

    public List<LyricSingleLineModel> getLines() {
        return lines;
    }

    public String getLrcFormat() {
        return lrcFormat;
    }

    public boolean isHasKrcFormat() {
        return hasKrcFormat;
    }

    public void setHasKrcFormat(boolean hasKrcFormat) {
        this.hasKrcFormat = hasKrcFormat;
    }

    public void setKrcFormatOffset(long krcFormatOffset) {
        this.krcFormatOffset = krcFormatOffset;
    }

    public void setLrcFormat(String lrcFormat) {
        this.lrcFormat = lrcFormat;
    }

    /**
     * One lyric line: content holds the whole line, while words splits it into timed pieces, each
     * with its own offset and duration.
     */
    public static class LyricSingleLineModel {
        @SerializedName("begin_time")
        private long beginTime;
        @SerializedName("content")
        private String content;
        @SerializedName("duration")
        private long duration;
        @SerializedName("words")
        private List<LyricWordsModel> words;

        public long getBeginTime() {
            return beginTime;
        }

        public String getContent() {
            return content;
        }

        public long getDuration() {
            return duration;
        }

        public List<LyricWordsModel> getWords() {
            return words;
        }
    }

    /**
     * A single timed piece of a line. Only getters exist, so instances are filled by Gson rather
     * than by callers.
     */
    public static class LyricWordsModel{
        @SerializedName("duration")
        private long duration;
        @SerializedName("offset")
        private long offset;
        @SerializedName("word")
        private String word;

        public long getDuration() {
            return duration;
        }

        public long getOffset() {
            return offset;
        }

        public String getWord() {
            return word;
        }
    }


}
