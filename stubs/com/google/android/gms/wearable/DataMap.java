// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// A map of typed values sent under a path; the getters read back what was put.
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap {

    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public DataMap() {
    }

    DataMap(DataMap other) {
        values.putAll(other.values);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        return values.containsKey(key) && (Boolean) values.get(key);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public double getDouble(String key) {
        return values.containsKey(key) ? (Double) values.get(key) : 0d;
    }

    public String[] getStringArray(String key) {
        return (String[]) values.get(key);
    }
}
