/*
 * Supplies the fragment's runtime wiring. It inflates trip_details_fragment, injects the
 * ClientManager in onCreate, and binds the view fields by id once the view exists, then calls
 * init. It runs sendTripReasonRequest as a background task under the TRIP_REASON_REQUEST_ID id.
 * The success, failure and error-dialog callbacks are posted to the UI thread, each delegating to
 * the superclass method. Instances come from builder(), which attaches the arguments that init
 * reads.
 */
package ie.solrono.driverintelligence.history.trips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.solrono.client.manager.ClientManager_;
import ie.solrono.client.models.responses.TripReasonResponse;
import ie.solrono.driverintelligence.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import retrofit2.Call;
import retrofit2.Response;

public final class TripDetailsFragment_
    extends TripDetailsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Backing store for the BeanHolder methods. It is filled only through putBean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is kept. The layout is inflated only when the superclass
        // returns null.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            this.contentView_ = inflater.inflate(R.layout.trip_details_fragment, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and runs init. init therefore runs again
        // each time a new view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that init_'s listener registration lands on it,
        // then restores the previous notifier once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set during onCreate, before any view exists, so the ClientManager is in place by the
        // time the spinner or note listeners can send a request.
        clientManager = ClientManager_.getInstance_(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view reference along with the view. The next onViewChanged binds fresh
        // ones.
        this.contentView_ = null;
        this.routeStringTv = null;
        this.dateTv = null;
        this.distanceTv = null;
        this.timeTv = null;
        this.tripFragmentRl = null;
        this.tripReasonRl = null;
        this.tripReasonOtherRl = null;
        this.bikOtherTv = null;
        this.bikReasonSpinner = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        routeStringTv = hasViews.internalFindViewById(R.id.RouteStringTV);
        dateTv = hasViews.internalFindViewById(R.id.DateTV);
        distanceTv = hasViews.internalFindViewById(R.id.DistanceTV);
        timeTv = hasViews.internalFindViewById(R.id.TimeTV);
        tripFragmentRl = hasViews.internalFindViewById(R.id.TripFragmentRL);
        tripReasonRl = hasViews.internalFindViewById(R.id.BIKReasonRL);
        tripReasonOtherRl = hasViews.internalFindViewById(R.id.BIKOtherRL);
        bikOtherTv = hasViews.internalFindViewById(R.id.BIKOtherText);
        bikReasonSpinner = hasViews.internalFindViewById(R.id.bikReasonSpinner);
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TripDetailsFragment>
    {


        @Override
        public TripDetailsFragment build() {
            TripDetailsFragment_ fragment_ = new TripDetailsFragment_();
            // args carries whatever was set on the builder, and init reads every display value
            // from it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void onSuccessfulRequest(final Response<TripReasonResponse> response) {
        // The empty id and zero delay just post the superclass handler to the UI thread, where its
        // view and toast calls belong.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TripDetailsFragment_.super.onSuccessfulRequest(response);
            }
        }, 0L);
    }

    @Override
    protected void onFailedRequest(final Call call, final Exception t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TripDetailsFragment_.super.onFailedRequest(call, t);
            }
        }, 0L);
    }

    @Override
    protected void displayErrorDialog(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TripDetailsFragment_.super.displayErrorDialog(msg);
            }
        }, 0L);
    }

    @Override
    public void sendTripReasonRequest(final String driverAccNum, final String imei, final int startEventIdentifier, final int reasonCode, final String otherReason) {
        // The id matches the superclass's TRIP_REASON_REQUEST_ID, so cancelRequest reaches these
        // tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("TRIP_REASON_REQUEST_ID", 0L, "") {


            @Override
            public void execute() {
                try {
                    TripDetailsFragment_.super.sendTripReasonRequest(driverAccNum, imei, startEventIdentifier, reasonCode, otherReason);
                } catch (Throwable e) {
                    // Anything that escapes the superclass's own catch goes to the default
                    // uncaught handler rather than staying inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
