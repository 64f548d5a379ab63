/*
 * Builds InputSerieWidget at run time by inflating view_serie, binding every annotated view field
 * and then running buildView. Each constructor registers the instance on its own notifier.
 * onFinishInflate inflates once and fires the notifier, which calls onViewChanged. The build
 * factories call onFinishInflate directly, so widgets created in code are fully bound before
 * init(InputSerie, InputSerie) is called on them.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InputSerieWidget_ extends InputSerieWidget
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated twice when onFinishInflate is reached from both XML
     * inflation and a build call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public InputSerieWidget_(Context context) {
        super(context);
        init_();
    }

    public InputSerieWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public InputSerieWidget_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static InputSerieWidget build(Context context, AttributeSet attrs, int defStyle) {
        InputSerieWidget_ instance = new InputSerieWidget_(context, attrs, defStyle);
        // Code-created instances are not inflated by the framework, so the layout and bindings are
        // forced here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_serie, this);
            // Fires onViewChanged on this instance, binding the views before the parent's
            // onFinishInflate runs.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static registration targets it, then restores
        // the previous one for any enclosing view under construction.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static InputSerieWidget build(Context context, AttributeSet attrs) {
        InputSerieWidget_ instance = new InputSerieWidget_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static InputSerieWidget build(Context context) {
        InputSerieWidget_ instance = new InputSerieWidget_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is bound before buildView runs, since buildView reads objcontainerweight.
        label_objectif = hasViews.findViewById(R.id.label_objectif);
        divider_objectif = hasViews.findViewById(R.id.divider_objectif);
        recuperation = (TextView) hasViews.findViewById(R.id.recuperation);
        mSerieButtonWidget2 = (SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget2);
        objreps = (TextView) hasViews.findViewById(R.id.objreps);
        mSerieButtonWidget3 = (SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget3);
        objrm = (TextView) hasViews.findViewById(R.id.objrm);
        mSerieButtonWidget1 = (SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget1);
        container_objectif = hasViews.findViewById(R.id.container_objectif);
        objcontainerweight = hasViews.findViewById(R.id.objcontainerweight);
        buildView();
    }

}
