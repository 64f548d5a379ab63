/*
 * Extends RectRoundedShape so that the first onFinishInflate call, and only that one, sends a
 * view-changed notification through its own OnViewChangedNotifier before the parent's inflate
 * logic runs. Each static build factory constructs an instance and calls onFinishInflate at once,
 * so code-built views take the same path as inflated ones. init_ installs the notifier and then
 * restores the previous one, with nothing registered in between.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RectRoundedShape_
    extends RectRoundedShape
    implements HasViews
{

    /**
     * Keeps the notification to one per instance, even if onFinishInflate runs again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RectRoundedShape_(Context context) {
        super(context);
        init_();
    }

    public RectRoundedShape_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public RectRoundedShape_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * Returns a view that has already been through onFinishInflate, so it is ready for code-built
     * layouts.
     */
    public static RectRoundedShape build(Context context) {
        RectRoundedShape_ instance = new RectRoundedShape_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier that was active before, and it is put back right
        // away.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RectRoundedShape build(Context context, AttributeSet attrs) {
        RectRoundedShape_ instance = new RectRoundedShape_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static RectRoundedShape build(Context context, AttributeSet attrs, int defStyleAttr) {
        RectRoundedShape_ instance = new RectRoundedShape_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

}
