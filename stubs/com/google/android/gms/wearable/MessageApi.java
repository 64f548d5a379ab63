// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// No node is ever connected, so a message reaches nobody: its result says the target node is not
// connected.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public interface SendMessageResult extends com.google.android.gms.common.api.Result {
    }

    static final int TARGET_NODE_NOT_CONNECTED = 4000;

    MessageApi() {
    }

    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        return new ReadyResult<SendMessageResult>(new SendMessageResult() {
            @Override
            public Status getStatus() {
                return new Status(TARGET_NODE_NOT_CONNECTED, "Target node not connected");
            }
        });
    }
}
