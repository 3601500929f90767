/*
 * Makes AllySplashScreen the concrete splash activity used with AndroidAnnotations. onCreate
 * registers this object for view-change events and calls afterInject. It then sets the layout,
 * whose overridden setContentView triggers onViewChanged to bind the views and call afterViews.
 * IntentBuilder_ starts the activity from a context, a framework fragment or a support fragment,
 * and beans_ is a per-instance map behind the BeanHolder methods.
 */
package ie.solrono.driverintelligence;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AllySplashScreen_ extends AllySplashScreen
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers this object on onViewChangedNotifier_ while that is the current static
        // notifier. The previous notifier is restored after super.onCreate, so later registrations
        // go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored; the overridden setContentView notifies
        // onViewChangedNotifier_, which binds the views before onResume runs.
        setContentView(R.layout.ally_splash_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's T must match the real view type, or a ClassCastException
        // occurs where the result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        afterInject();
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

    public static AllySplashScreen_.IntentBuilder_ intent(Context context) {
        return new AllySplashScreen_.IntentBuilder_(context);
    }

    public static AllySplashScreen_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new AllySplashScreen_.IntentBuilder_(fragment);
    }

    public static AllySplashScreen_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AllySplashScreen_.IntentBuilder_(fragment);
    }

    /**
     * Holds one bean per class key; getBean returns null for a class never stored, and putBean
     * replaces any earlier bean stored under the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return (T)beans_.get(beanClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in ally_splash_screen; an id missing from the layout
        // leaves that field null.
        this.mLayoutView = ((RelativeLayout) hasViews.internalFindViewById(R.id.di_splash_main_view));
        this.continueBtn = ((Button) hasViews.internalFindViewById(R.id.di_splash_screen_continue));
        this.diSplashscreenImage = ((ImageView) hasViews.internalFindViewById(R.id.di_splashscreen_image));
        afterViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AllySplashScreen_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AllySplashScreen_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context; fragment_ is kept so that
            // startForResult can start from the fragment.
            super(fragment.getActivity(), AllySplashScreen_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AllySplashScreen_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A support fragment is tried first, then a framework fragment, then an Activity
            // through ActivityCompat; any other context starts the intent without a request code,
            // because only activities receive results.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
