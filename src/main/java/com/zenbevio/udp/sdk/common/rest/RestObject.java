/*
 * Base of the SDK's records: toJsonObject writes each instance field that the record's class
 * declares under the field's name, leaving null fields out.
 */
package com.zenbevio.udp.sdk.common.rest;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class RestObject {

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        for (Field field : getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            field.setAccessible(true);
            try {
                Object value = field.get(this);
                if (value != null) {
                    json.put(field.getName(), value);
                }
            } catch (IllegalAccessException | JSONException e) {
                throw new IllegalStateException("Cannot write " + field.getName(), e);
            }
        }
        return json;
    }
}
