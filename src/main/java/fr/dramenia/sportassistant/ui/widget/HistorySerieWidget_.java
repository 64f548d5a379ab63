/*
 * Subclass that inflates view_serie once, binds the layout's views into the inherited fields and
 * then calls buildView. Constructors register the instance on a notifier of its own.
 * onFinishInflate inflates the layout on its first call and fires that notifier, which runs
 * onViewChanged. The static build methods make the widget in code and call onFinishInflate, which
 * no inflater would do for them.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistorySerieWidget_
    extends HistorySerieWidget
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that later onFinishInflate calls only reach the parent.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HistorySerieWidget_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public HistorySerieWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public HistorySerieWidget_(Context context) {
        super(context);
        init_();
    }

    public static HistorySerieWidget build(Context context, AttributeSet attrs, int defStyle) {
        HistorySerieWidget_ instance_ = new HistorySerieWidget_(context, attrs, defStyle);
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_serie, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static registration goes to whichever notifier is current, so this one is installed
        // for the call and the earlier one is restored afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static HistorySerieWidget build(Context context, AttributeSet attrs) {
        HistorySerieWidget_ instance_ = new HistorySerieWidget_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static HistorySerieWidget build(Context context) {
        HistorySerieWidget_ instance_ = new HistorySerieWidget_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onViewChanged(HasViews hasViews) {
        container_objectif = hasViews.findViewById(R.id.container_objectif);
        mSerieButtonWidget3 = ((SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget3));
        // Here recuperation is the TextView with id recuperation, not the relativerecuperation
        // row, which HistorySerieWidget.init hides separately.
        recuperation = ((TextView) hasViews.findViewById(R.id.recuperation));
        label_objectif = hasViews.findViewById(R.id.label_objectif);
        divider_objectif = hasViews.findViewById(R.id.divider_objectif);
        mSerieButtonWidget2 = ((SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget2));
        // The three objective views bound here are inherited fields that CreationSerieWidget_ does
        // not bind.
        objreps = ((TextView) hasViews.findViewById(R.id.objreps));
        objcontainerweight = hasViews.findViewById(R.id.objcontainerweight);
        objrm = ((TextView) hasViews.findViewById(R.id.objrm));
        mSerieButtonWidget1 = ((SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget1));
        // Binding finishes before buildView runs, so it can reach every field assigned above.
        buildView();
    }

}
