/*
 * Adds generated plumbing around SingleTripActvity. onCreate registers this as the view-change
 * listener and obtains the TripsClient, then setContentView notifies it, which binds mMapView and
 * calls init(). postSingleTripRequest runs on a background task, while onSuccessfulRequest and
 * displayErrorDialog are posted to the UI thread. IntentBuilder_ builds intents that start this
 * class from a context or from either kind of fragment.
 */
package ie.solrono.driverintelligence.history.trips;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import ie.solrono.client.models.responses.SingleTripResponse;
import ie.solrono.client.profile.TripsClient_;
import ie.solrono.driverintelligence.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.osmdroid.views.MapView;

import retrofit2.Response;

public final class SingleTripActvity_
    extends SingleTripActvity
    implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this activity's notifier is current, so the listener registration lands
        // on onViewChangedNotifier_. The previous notifier is restored before setContentView,
        // which notifies onViewChangedNotifier_ directly.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so init() and the trip request start here,
        // after super.onCreate.
        setContentView(R.layout.single_trip_layout);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // tripsClient has to be set before init() posts the request.
        tripsClient = TripsClient_.getInstance_(this);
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

    public static SingleTripActvity_.IntentBuilder_ intent(Context context) {
        return new SingleTripActvity_.IntentBuilder_(context);
    }

    public static SingleTripActvity_.IntentBuilder_ intent(Fragment fragment) {
        return new SingleTripActvity_.IntentBuilder_(fragment);
    }

    public static SingleTripActvity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SingleTripActvity_.IntentBuilder_(fragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for any class never stored with putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The map view has to be found before init(), because the request callback configures it.
        mMapView = hasViews.internalFindViewById(R.id.singleTripMapView);
        init();
    }


    public static class IntentBuilder_
        extends ActivityIntentBuilder<SingleTripActvity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SingleTripActvity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SingleTripActvity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SingleTripActvity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts for result through the support fragment first, then the framework fragment, then
         * an Activity context; any other context cannot receive a result, so it only starts the
         * activity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

    @Override
    protected void onSuccessfulRequest(final Response<SingleTripResponse> response) {
        // The map is set up on the UI thread, whichever thread delivers the response.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleTripActvity_.super.onSuccessfulRequest(response);
            }
        }, 0L);
    }

    @Override
    protected void displayErrorDialog(final String msg, final DialogInterface.OnClickListener clickListener) {
        // Dialogs are built on the UI thread, so an error reported from a network callback is
        // posted there with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleTripActvity_.super.displayErrorDialog(msg, clickListener);
            }
        }, 0L);
    }

    @Override
    public void postSingleTripRequest() {
        // The task id matches SINGLE_TRIP_REQUEST_ID, so cancelRequest can cancel it; any
        // throwable escaping the base method is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SINGLE_TRIP_REQUEST_ID", 0L, "") {


            @Override
            public void execute() {
                try {
                    SingleTripActvity_.super.postSingleTripRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
