package com.bralefen.video_render;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Mixes the 16-bit PCM of several players into one stream for a recording: each player's latest
 * chunk is kept, and when every input has one (or the chunk of a single input comes) they are added
 * sample by sample, clipped, and handed to the recorder as one chunk.
 */
public class AudioMixer {
    public static final Object mAudioMixerLocker = new Object();

    private final Map<Integer, byte[]> mPending = new HashMap<>();
    private int mInputs;
    private RenderRecorderListener mListener;
    private int mSampleRate;
    private int mChannels;
    private int mBits;

    /**
     * inputs: how many players feed the mix (at least one counts).
     */
    public synchronized int init(int inputs, RenderRecorderListener listener) {
        mInputs = Math.max(1, inputs);
        mListener = listener;
        mPending.clear();
        return 0;
    }

    public synchronized void release() {
        mListener = null;
        mPending.clear();
    }

    public synchronized void onPlayerCapAudioPCM(int id, int size, ByteBuffer data, long pts, int sampleRate,
                                                 int channels, int bits) {
        if (mListener == null || data == null || size <= 0 || bits != 16) {
            return;
        }
        byte[] chunk = new byte[Math.min(size, data.remaining())];
        data.duplicate().get(chunk);
        mSampleRate = sampleRate;
        mChannels = channels;
        mBits = bits;
        mPending.put(id, chunk);
        if (mPending.size() >= mInputs) {
            byte[] mixed = mix(mPending.values().toArray(new byte[0][]));
            mPending.clear();
            mListener.onCapAudioPCM(mixed, mSampleRate, mChannels, mBits);
        }
    }

    /**
     * Adds 16-bit little-endian samples, clipped to the 16-bit range; the result is as long as the
     * longest chunk.
     */
    static byte[] mix(byte[][] chunks) {
        int length = 0;
        for (byte[] chunk : chunks) {
            length = Math.max(length, chunk.length & ~1);
        }
        byte[] out = new byte[length];
        for (int i = 0; i < length; i += 2) {
            int sum = 0;
            for (byte[] chunk : chunks) {
                if (i + 1 < chunk.length) {
                    sum += (short) ((chunk[i] & 0xFF) | (chunk[i + 1] << 8));
                }
            }
            sum = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            out[i] = (byte) sum;
            out[i + 1] = (byte) (sum >> 8);
        }
        return out;
    }
}
