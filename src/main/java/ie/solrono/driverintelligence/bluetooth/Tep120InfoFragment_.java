/*
 * Extends Tep120InfoFragment with the AndroidAnnotations view holder and bean map, plus a builder
 * that creates instances with arguments. It does not implement OnViewChangedListener, and init_
 * registers nothing. As a result, the notifier fired in onViewCreated has no listeners, and all
 * button wiring happens in the superclass's onCreateView.
 */
package ie.solrono.driverintelligence.bluetooth;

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
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Tep120InfoFragment_
    extends Tep120InfoFragment
    implements BeanHolder, HasViews {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The tep_info_fragment layout is inflated only when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tep_info_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes lookups after the view is destroyed return null.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static Tep120InfoFragment_ .FragmentBuilder_ builder() {
        return new Tep120InfoFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<Tep120InfoFragment_ .FragmentBuilder_, Tep120InfoFragment>
    {


        @Override
        public Tep120InfoFragment build() {
            // Each call returns a new instance that holds the builder's argument Bundle;
            // AvailableDevicesScreenAdapter calls this for page 0.
            Tep120InfoFragment_ fragment_ = new Tep120InfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
