package com.bralefen.utils;

import com.bralefen.env.AppEnvLite;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The face-effect SDK's licence (authpack): the bytes of the asset "authpack.bin" when the build
 * carries one; empty otherwise, and the effects then stay off.
 */
public class AuthpackHook {
    static final String ASSET = "authpack.bin";

    public static byte[] buildAuthpack() {
        try (InputStream in = AppEnvLite.getContext().getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
