/*
 * Extends DeviceSelectionScreenActivity to bind its pager through AndroidAnnotations and to
 * provide intent builders for starting it. onCreate registers this activity as a view listener and
 * then sets the information_pager layout. Every setContentView overload fires the notifier, and
 * onViewChanged then binds mPager and calls init(), so the Bluetooth check runs right after the
 * layout is in place. IntentBuilder_ can start the activity from a context, a framework fragment
 * or a support fragment.
 */
package ie.solrono.driverintelligence.bluetooth;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.pagers.CustomViewPager;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeviceSelectionScreenActivity_
    extends DeviceSelectionScreenActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier lets init_ register into it. Restoring the static
        // slot before setContentView does not block the later notification, because
        // notifyViewChanged uses this instance's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, which runs init(); any
        // later setContentView call would run init() again.
        setContentView(R.layout.information_pager);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Looks the view up in the activity's window and returns null when the id is absent.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DeviceSelectionScreenActivity_ .IntentBuilder_ intent(Context context) {
        return new DeviceSelectionScreenActivity_ .IntentBuilder_(context);
    }

    public static DeviceSelectionScreenActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new DeviceSelectionScreenActivity_ .IntentBuilder_(fragment);
    }

    public static DeviceSelectionScreenActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DeviceSelectionScreenActivity_ .IntentBuilder_(supportFragment);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mPager must be assigned before init(), which sets the page adapter on it.
        mPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.pager));
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DeviceSelectionScreenActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeviceSelectionScreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), DeviceSelectionScreenActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DeviceSelectionScreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The most specific launcher is used first: a support fragment, then a framework
            // fragment, then an Activity context. The result therefore goes back to whichever of
            // them started the activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the activity is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
