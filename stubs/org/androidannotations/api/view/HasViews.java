package org.androidannotations.api.view;

import android.view.View;

/**
 * Build shim written for this project: shadows AndroidAnnotations' HasViews so that View's final generic
 * findViewById (API 26+) implements it; the erasure, and so the bytecode, is the same as the original's.
 */
public interface HasViews {

	<T extends View> T findViewById(int id);
}
