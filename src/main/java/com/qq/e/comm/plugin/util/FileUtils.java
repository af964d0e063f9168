package com.qq.e.comm.plugin.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * The folder for image files in the temporary folder, which Android points at the app's cache
     * folder; made when missing.
     */
    public static File getAppCacheDir() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "image");
        dir.mkdirs();
        return dir;
    }

    /**
     * The MD5 of the url in lower-case hex.
     */
    public static String toCacheFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
