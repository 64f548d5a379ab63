/*
 * Builds IndicatorRoundWidget at run time by inflating its layout, binding the image view and then
 * running init. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, which leads to onViewChanged,
 * where the view is bound and init runs. The static build methods call onFinishInflate themselves,
 * so instances made in code end up in the same state as those inflated from XML.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IndicatorRoundWidget_ extends IndicatorRoundWidget
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against a second inflation when onFinishInflate runs both from XML inflation and from
     * a build call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public IndicatorRoundWidget_(Context context) {
        super(context);
        init_();
    }

    public IndicatorRoundWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public IndicatorRoundWidget_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static IndicatorRoundWidget build(Context context) {
        IndicatorRoundWidget_ instance = new IndicatorRoundWidget_(context);
        // Instances created in code are not inflated by the framework, so inflation is triggered
        // here before returning.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.indicator_round_widget, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // Runs after the children are inflated and bound, so the parent implementation sees the
        // complete hierarchy.
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier as the static current one so the
        // registration lands on it, then restores the previous notifier so an outer view being
        // built is unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static IndicatorRoundWidget build(Context context, AttributeSet attrs) {
        IndicatorRoundWidget_ instance = new IndicatorRoundWidget_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static IndicatorRoundWidget build(Context context, AttributeSet attrs, int defStyle) {
        IndicatorRoundWidget_ instance = new IndicatorRoundWidget_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {

        // image must be bound here, before any setColor call, since setColor writes to it
        // directly.
        image = ((ImageView) hasViews.findViewById(R.id.image));
        init();
    }

}
