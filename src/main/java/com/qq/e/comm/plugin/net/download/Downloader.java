/*
 * Downloads a url into a file at once, in the constructor, trying up to the given number of
 * times. The body goes to a temporary file beside the target, renamed when complete, so no partial
 * file ever stands at the target's path.
 */
package com.qq.e.comm.plugin.net.download;

import com.qq.e.comm.plugin.net.TaskConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    /**
     * The error code of a failure to connect, read or write; an HTTP answer other than 2xx gives
     * its status instead.
     */
    public static final int ERROR_IO = 1;

    private boolean success;
    private int errorCode;
    private String errorMessage;

    public Downloader(String url, File file, int attempts, TaskConfig config) {
        for (int i = 0; i < attempts && !success; i++) {
            download(url, file, config);
        }
    }

    private void download(String url, File file, TaskConfig config) {
        HttpURLConnection connection = null;
        File temp = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(config.isUseCache());
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                errorCode = status;
                errorMessage = "HTTP " + status + " " + connection.getResponseMessage();
                return;
            }
            temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot move " + temp + " to " + file);
            }
            success = true;
        } catch (IOException e) {
            errorCode = ERROR_IO;
            errorMessage = e.toString();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (temp != null) {
                temp.delete();
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
