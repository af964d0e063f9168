/*
 * Holds the connection settings that Downloader applies to each attempt's HttpURLConnection. They
 * are built through the nested Builder and are final once built.
 */
package com.qq.e.comm.plugin.net;

/**
 * How a download connects: whether it may use cached responses, and its timeouts in ms.
 */
public class TaskConfig {
    private final boolean useCache;
    private final int connectTimeout;
    private final int readTimeout;

    private TaskConfig(Builder builder) {
        useCache = builder.useCache;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static class Builder {
        /**
         * Left unset, the config keeps caching off.
         */
        private boolean useCache;
        /**
         * An unset timeout stays 0, which HttpURLConnection treats as no timeout, so a stalled
         * connection waits with no limit.
         */
        private int connectTimeout;
        private int readTimeout;

        public Builder setUseCache(boolean useCache) {
            this.useCache = useCache;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public TaskConfig build() {
            return new TaskConfig(this);
        }
    }
}
