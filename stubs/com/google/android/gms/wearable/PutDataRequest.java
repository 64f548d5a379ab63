// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// The data map to put under a path, as taken by DataApi.putDataItem.
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
