// Small stand-in written for this project (no registry serves this variant): a JazzyListView whose
// rows are reordered by long-press then drag. Each time the finger passes over another row, the
// dragged row and that row are swapped through the adapter. A long-press released without a swap
// (or a long-click that comes from no touch, e.g. accessibility) calls onCustomLongClick instead.
package com.draganddrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.twotoasters.jazzylistview.JazzyListView;

public class DynamicListView extends JazzyListView {

    public interface SwappableListAdapter {
        void swap(int indexOne, int indexTwo);

        void onCustomLongClick(View v, int position);
    }

    private SwappableListAdapter mSwappable;
    private boolean mTouching;
    private int mDragPosition = INVALID_POSITION;
    private View mDragView;
    private boolean mSwapped;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mSwappable == null) {
                    return false;
                }
                if (mTouching) {
                    mDragPosition = position;
                    mDragView = view;
                    mSwapped = false;
                } else {
                    mSwappable.onCustomLongClick(view, position);
                }
                return true;
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mSwappable = adapter instanceof SwappableListAdapter ? (SwappableListAdapter) adapter : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    int over = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (over != INVALID_POSITION && over < getAdapter().getCount()) {
                        // One row at a time, so a fast move past several rows still shifts each of them.
                        while (mDragPosition != over) {
                            int next = mDragPosition + (over > mDragPosition ? 1 : -1);
                            mSwappable.swap(mDragPosition, next);
                            mDragPosition = next;
                            mSwapped = true;
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                if (mDragPosition != INVALID_POSITION) {
                    if (!mSwapped && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        mSwappable.onCustomLongClick(mDragView, mDragPosition);
                    }
                    mDragPosition = INVALID_POSITION;
                    mDragView = null;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
