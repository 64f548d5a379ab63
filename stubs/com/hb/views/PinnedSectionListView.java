// Small stand-in written for this project (no registry serves this variant): a JazzyListView whose
// adapters tell which view types are section headers. The headers scroll with the rows (no pinning).
package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.twotoasters.jazzylistview.JazzyListView;

public class PinnedSectionListView extends JazzyListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
