// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// putDataItem keeps the last data map put for each path in memory (Wearable.DataApi is one object
// for the whole process), where getDataMap(path) reads it back; no watch receives it.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataApi {

    public interface DataItemResult extends com.google.android.gms.common.api.Result {
    }

    private final Map<String, DataMap> items = new ConcurrentHashMap<String, DataMap>();

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        items.put(request.getPath(), request.getDataMap());
        return new ReadyResult<DataItemResult>(new DataItemResult() {
            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }
        });
    }

    /** The data map last put under this path, or null if none was. */
    public DataMap getDataMap(String path) {
        return items.get(path);
    }
}
