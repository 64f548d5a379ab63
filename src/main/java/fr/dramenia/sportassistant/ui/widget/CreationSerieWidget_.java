/*
 * Subclass that inflates view_serie into the widget, binds the layout's views to the inherited
 * fields and then runs buildView. Each constructor registers this instance as the view-change
 * listener of its own notifier. The first onFinishInflate inflates the layout and fires that
 * notifier, which calls onViewChanged. The static build methods construct the widget and call
 * onFinishInflate themselves for widgets made in code.
 */
package fr.dramenia.sportassistant.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import fr.niobbu.trainingcreator.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreationSerieWidget_
    extends CreationSerieWidget
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation so that repeated onFinishInflate calls do not add the layout
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CreationSerieWidget_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public CreationSerieWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CreationSerieWidget_(Context context) {
        super(context);
        init_();
    }

    public static CreationSerieWidget build(Context context, AttributeSet attrs, int defStyle) {
        CreationSerieWidget_ instance_ = new CreationSerieWidget_(context, attrs, defStyle);
        // No layout inflater calls onFinishInflate for a view created in code, so build calls it
        // to inflate and bind the children.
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
        // Swapping in this instance's notifier makes the static register call attach to it, and
        // putting the previous notifier back leaves other views being set up unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static CreationSerieWidget build(Context context, AttributeSet attrs) {
        CreationSerieWidget_ instance_ = new CreationSerieWidget_(context, attrs);
        instance_.onFinishInflate();
        return instance_;
    }

    public static CreationSerieWidget build(Context context) {
        CreationSerieWidget_ instance_ = new CreationSerieWidget_(context);
        instance_.onFinishInflate();
        return instance_;
    }

    public void onViewChanged(HasViews hasViews) {
        mSerieButtonWidget3 = ((SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget3));
        recuperation = hasViews.findViewById(R.id.relativerecuperation);
        divider_objectif = hasViews.findViewById(R.id.divider_objectif);
        mSerieButtonWidget1 = ((SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget1));
        label_objectif = hasViews.findViewById(R.id.label_objectif);
        container_objectif = hasViews.findViewById(R.id.container_objectif);
        mSerieButtonWidget2 = ((SerieButtonWidget) hasViews.findViewById(R.id.serieButtonWidget2));
        // buildView runs only after every field is assigned, since it uses the objective and
        // recovery views.
        buildView();
    }

}
