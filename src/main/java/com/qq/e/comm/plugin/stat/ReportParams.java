package com.qq.e.comm.plugin.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values sent with a stat event, in the order they were put.
 */
public class ReportParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
