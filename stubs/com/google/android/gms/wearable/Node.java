// Small stand-in written for this project (no registry serves play-services-wearable): a plain data
// layer with no watch connected.
// A connected device (none ever is here).
package com.google.android.gms.wearable;

public interface Node {

    String getId();
}
