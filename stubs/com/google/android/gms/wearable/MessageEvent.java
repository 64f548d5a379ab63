// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// A message received from a watch, identified by its path.
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;

    public MessageEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
