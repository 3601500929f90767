/*
 * Completes TipFragment by inflating tips_fragment, binding its three text views and offering a
 * builder. onCreate puts this instance's notifier in place while registering the fragment as a
 * listener, then restores the previous one. onViewCreated fires the notifier, and onViewChanged
 * looks up the views by id and then calls init to copy the argument strings into them.
 */
package ie.solrono.driverintelligence.history.tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.solrono.driverintelligence.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TipFragment_ extends TipFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration attaches to whichever notifier is current, so the swap around init_ ties
        // this fragment to its own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T)(contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited onCreateView is tried first; only a null result leads to inflating the
        // layout, which is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tips_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the old view tree is released; the next view creation binds the fields again.
        contentView_ = null;
        tipsHeaderTV = null;
        tipsSubTipTV = null;
        tipsMainTipTV = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding and init run after each view creation, so the texts are refilled from the
        // arguments whenever the view is rebuilt.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // TipFragment's init uses these three views right away; an id missing from the layout
        // leaves a field null and init throws.
        tipsHeaderTV = hasViews.internalFindViewById(R.id.TipsHeaderTV);
        tipsSubTipTV = hasViews.internalFindViewById(R.id.TipsSubTipTV);
        tipsMainTipTV = hasViews.internalFindViewById(R.id.TipsMainTipTV);
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TipFragment_.FragmentBuilder_, TipFragment>
    {


        @Override
        public TipFragment build() {
            // The builder's args become the fragment's arguments, so any text keys must be set on
            // the builder before build.
            TipFragment_ fragment_ = new TipFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
