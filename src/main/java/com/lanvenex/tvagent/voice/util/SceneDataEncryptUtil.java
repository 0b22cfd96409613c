package com.lanvenex.tvagent.voice.util;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs the scene data sent before the audio in a voice request: GZIP, so the server reads
 * scene_after_len bytes and unpacks them to scene_len bytes. Null when packing fails.
 */
public class SceneDataEncryptUtil {
    public static byte[] encrypt(byte[] scene) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(scene);
        } catch (Exception e) {
            return null;
        }
        return out.toByteArray();
    }
}
