// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// A service told about data-layer events; subclasses override the callbacks they need, each of which
// does nothing here. There is no watch to bind to it, so onBind returns null.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
