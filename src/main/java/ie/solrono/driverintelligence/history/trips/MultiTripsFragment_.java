/*
 * Extends MultiTripsFragment to wire up its views, its trips client and the threads its methods
 * run on. During onCreate the fragment registers itself for view-change callbacks and gets a
 * TripsClient_ instance, all before the parent's onCreate runs. onCreateView keeps the root view
 * so that view lookups resolve against it. onViewCreated then fires onViewChanged, which binds the
 * scroll view, inner layout and swipe layout and calls init. Overrides that touch views run the
 * parent method on the main thread, while the request and map-loading overrides run it as
 * BackgroundExecutor tasks.
 */
package ie.solrono.driverintelligence.history.trips;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ie.solrono.client.models.responses.MultiTripResponse;
import ie.solrono.client.models.responses.trip.Journey;
import ie.solrono.client.profile.TripsClient_;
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

public final class MultiTripsFragment_
    extends MultiTripsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared notifier is swapped for this instance's notifier so that the registration
        // inside init_ lands on onViewChangedNotifier_. Putting the previous notifier back
        // afterwards leaves other objects' registrations as they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so tripsClient is already set when the parent's
        // onCreate uses the fragment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView and after onDestroyView, so a lookup made outside that
        // window binds null fields.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any view the parent supplies wins; multi_trip_layout is inflated only when the parent
        // returns null, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.multi_trip_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the destroyed view hierarchy; the next onCreateView
        // and onViewCreated bind fresh views.
        contentView_ = null;
        multiMapScrollView = null;
        multiMapSvLl = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        tripsClient = TripsClient_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the parent finishes its own setup first. The notifier then calls
        // onViewChanged on this registered listener.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MultiTripsFragment_.FragmentBuilder_ builder() {
        return new MultiTripsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put; the unchecked cast means a wrong-typed
        // entry fails only where the caller uses it.
        return ((T)beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        multiMapScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.multiMapScrollView));
        multiMapSvLl = ((LinearLayout) hasViews.internalFindViewById(R.id.multiMapSvLl));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.ally_trips_swipe_layout));
        // init is called only after all three fields are assigned. A field is still null if its id
        // is absent from the inflated layout.
        init();
    }

    protected void onSuccessfulRequest(final Response<MultiTripResponse> response) {
        // Hands the parent call to the main thread with no delay, so background tasks can deliver
        // results that update views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultiTripsFragment_.super.onSuccessfulRequest(response);
            }
        }, 0);
    }

    protected void onFailedRequest(final Call request, final Exception exception) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultiTripsFragment_.super.onFailedRequest(request, exception);
            }
        }, 0);
    }

    protected void displayErrorDialog(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultiTripsFragment_.super.displayErrorDialog(msg);
            }
        }, 0);
    }

    protected void addMap(final LinearLayout m_LlContainerMaps, final ImageView mapImageView, final Bundle tripResponse, final int messageIndex) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultiTripsFragment_.super.addMap(m_LlContainerMaps, mapImageView, tripResponse, messageIndex);
            }
        }, 0);
    }

    protected void updateImageView(final ImageView mapImageView, final Bitmap bMap) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MultiTripsFragment_.super.updateImageView(mapImageView, bMap);
            }
        }, 0);
    }

    public void postMultiTripRequest() {
        // Runs the parent request off the main thread as a task with id MULTI_TRIP_REQUEST_ID, no
        // delay and an empty serial. Any Throwable is passed to the default uncaught-exception
        // handler rather than escaping the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("MULTI_TRIP_REQUEST_ID", 0, "") {
            public void execute() {
                try {
                    MultiTripsFragment_.super.postMultiTripRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    protected void initialiseJourney(final Journey journey, final LinearLayout.LayoutParams params, final int messageIndex) {
        // initialiseJourney and downloadStaticMap share the id STATIC_MAP_REQUEST_ID, so
        // BackgroundExecutor treats pending tasks of both kinds as one group.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("STATIC_MAP_REQUEST_ID", 0, "") {
            public void execute() {
                try {
                    MultiTripsFragment_.super.initialiseJourney(journey, params, messageIndex);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public void downloadStaticMap(final ImageView imageView, final String mapUrl) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("STATIC_MAP_REQUEST_ID", 0, "") {
            public void execute() {
                try {
                    // Downloading happens on a background thread; showing the bitmap must go
                    // through updateImageView, which moves back to the main thread.
                    MultiTripsFragment_.super.downloadStaticMap(imageView, mapUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MultiTripsFragment_.FragmentBuilder_, MultiTripsFragment>
    {


        @Override
        public MultiTripsFragment build() {
            // Builds this subclass rather than the bare parent so the wiring above applies, and
            // hands it the arguments collected by the builder.
            MultiTripsFragment_ fragment_ = new MultiTripsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
