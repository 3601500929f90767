/*
 * Completes DeviceTypeSelectionActivity by wiring its views and exposing intent builders to launch
 * it. onCreate puts this instance's notifier in place while init_ registers the activity as a
 * view-changed listener, then restores the previous notifier. Each setContentView overload calls
 * notifyViewChanged, and that leads to onViewChanged. onViewChanged looks up the list and button
 * by id and then calls afterViews, so the inherited setup always runs with both fields filled.
 * IntentBuilder_ chooses how to start the activity from a context or from either kind of fragment.
 */
package ie.solrono.driverintelligence.debug;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import ie.solrono.driverintelligence.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceTypeSelectionActivity_ extends DeviceTypeSelectionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this instance's listeners. Only the listener registered while this notifier was
     * current in onCreate receives view-changed callbacks from it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Per-instance bean store keyed by class. getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier has to be swapped in before init_, because registerOnViewChangedListener
        // attaches to whichever notifier is current at the time of the call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. The overridden setContentView then
        // fires onViewChanged on this instance's notifier, which binds the views and runs
        // afterViews.
        setContentView(R.layout.device_type_selection_activity);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a wrong type fails with ClassCastException
        // where the result is assigned.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so a second setContentView call would run
        // afterViews again and add another click listener and adapter.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DeviceTypeSelectionActivity_ .IntentBuilder_ intent(Context context) {
        return new DeviceTypeSelectionActivity_ .IntentBuilder_(context);
    }

    public static DeviceTypeSelectionActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DeviceTypeSelectionActivity_ .IntentBuilder_(fragment);
    }

    public static DeviceTypeSelectionActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new DeviceTypeSelectionActivity_ .IntentBuilder_(fragment);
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
        // These ids must exist in the layout set in onCreate; otherwise the fields stay null and
        // afterViews fails.
        deviceTypeListView = hasViews.internalFindViewById(R.id.DeviceTypeListView);
        nextScreenButton = hasViews.internalFindViewById(R.id.deviceSelectionNextBtn);
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DeviceTypeSelectionActivity_ .IntentBuilder_>
    {

        private android.app.Fragment fragment_;

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeviceTypeSelectionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // Uses the host activity as the context. The fragment reference is kept so
            // startForResult can route the result back to that fragment.
            super(fragment.getActivity(), DeviceTypeSelectionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DeviceTypeSelectionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode,lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode,lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context, so follow-up calls such as transition
            // setup run against it.
            return new PostActivityStarter(context);
        }

    }

}
