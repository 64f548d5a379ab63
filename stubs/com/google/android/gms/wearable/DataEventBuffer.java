// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// The data items changed by a watch, handed to WearableListenerService.onDataChanged; the callers
// read nothing from it.
package com.google.android.gms.wearable;

public class DataEventBuffer {
}
