/*
 * Extends the trends screen so that its views, score client and threading are wired up without
 * code in the base class. onCreate swaps in this fragment's own notifier and registers it as a
 * listener, so that once onViewCreated fires, onViewChanged looks up every view field in the
 * inflated layout and then calls init(). loadTrends is sent to a background executor, while the
 * request callbacks, populateTrends and the error dialog are handed to the UI thread before the
 * base class runs them. onDestroyView drops the view references again, so they are only non-null
 * between view creation and destruction.
 */
package ie.solrono.driverintelligence.history.trends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.solrono.client.models.responses.ScoreHistoryResponse;
import ie.solrono.client.profile.ScoreClient_;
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

public final class TrendsFragment_ extends TrendsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment only, so the view-changed callback in onViewCreated reaches this
     * instance and no other listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is global state: swapping it in makes the registration inside init_ land on
        // onViewChangedNotifier_, and the previous one is restored right after so other components
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so view fields bound
        // at those times would be null.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout supplied by the base class wins; trends_fragment is only inflated when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(ie.solrono.driverintelligence.R.layout.trends_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after the view is gone stops the fragment keeping the old view tree
        // alive; the next onViewCreated binds them again.
        contentView_ = null;
        lineChart = null;
        totalTripsTv = null;
        totalTripsDistanceTv = null;
        totalTripsDurationTv = null;
        globalPercentTv = null;
        companyPercentTv = null;
        scoreChangeTv = null;
        speedDurationTv = null;
        speedExcessTv = null;
        phoneActiveTimeTv = null;
        phoneActivePercentTv = null;
        aEventTextTv = null;
        bEventTextTv = null;
        cEventTextTv = null;
        sufficientRestTv = null;
        lateDrivingTv = null;
        swipeRefreshLayout = null;
        scoreIcon = null;
        allDriversIcon = null;
        companyDriversIcon = null;
        scoreChangeIcon = null;
        totalTripsIcon = null;
        totalDistanceIcon = null;
        totalDurationIcon = null;
        accelerationIcon = null;
        brakingIcon = null;
        corneringIcon = null;
        fatigueIcon = null;
        phoneIcon = null;
        speedIcon = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before super.onCreate runs, so the base class can already use scoreClient in its own
        // onCreate.
        scoreClient = ScoreClient_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, which binds the fields and calls init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Holds beans by class; getBean returns null for a class that was never put, and a later put
     * for the same class replaces the earlier bean.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lineChart = hasViews.internalFindViewById(R.id.trendChart);
        totalTripsTv = hasViews.internalFindViewById(R.id.totalTripsTv);
        totalTripsDistanceTv = hasViews.internalFindViewById(R.id.totalTripsDistanceTv);
        totalTripsDurationTv = hasViews.internalFindViewById(R.id.totalTripsDurationTv);
        globalPercentTv = hasViews.internalFindViewById(R.id.globalPercentTv);
        companyPercentTv = hasViews.internalFindViewById(R.id.companyPercentTv);
        scoreChangeTv = hasViews.internalFindViewById(R.id.scoreChangeTv);
        speedDurationTv = hasViews.internalFindViewById(R.id.speedDurationTv);
        speedExcessTv = hasViews.internalFindViewById(R.id.speedExcessTv);
        phoneActiveTimeTv = hasViews.internalFindViewById(R.id.phoneActiveTimeTv);
        phoneActivePercentTv = hasViews.internalFindViewById(R.id.phoneActivePercentTv);
        aEventTextTv = hasViews.internalFindViewById(R.id.accelerationTextTv);
        bEventTextTv = hasViews.internalFindViewById(R.id.brakingTextTv);
        cEventTextTv = hasViews.internalFindViewById(R.id.corneringTextTv);
        sufficientRestTv = hasViews.internalFindViewById(R.id.sufficientRestTv);
        lateDrivingTv = hasViews.internalFindViewById(R.id.lateDrivingTv);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.ally_trends_swipe_layout);
        scoreIcon = hasViews.internalFindViewById(R.id.scoreIcon);
        allDriversIcon = hasViews.internalFindViewById(R.id.allDriversIcon);
        companyDriversIcon = hasViews.internalFindViewById(R.id.companyDriversIcon);
        scoreChangeIcon = hasViews.internalFindViewById(R.id.scoreChangeIcon);
        totalTripsIcon = hasViews.internalFindViewById(R.id.totalTripsIcon);
        totalDistanceIcon = hasViews.internalFindViewById(R.id.totalDistanceIcon);
        totalDurationIcon = hasViews.internalFindViewById(R.id.totalDurationIcon);
        accelerationIcon = hasViews.internalFindViewById(R.id.accelerationIcon);
        brakingIcon = hasViews.internalFindViewById(R.id.brakingIcon);
        corneringIcon = hasViews.internalFindViewById(R.id.corneringIcon);
        fatigueIcon = hasViews.internalFindViewById(R.id.fatigueIcon);
        phoneIcon = hasViews.internalFindViewById(R.id.phoneIcon);
        speedIcon = hasViews.internalFindViewById(R.id.speedIcon);
        // Runs only after every field above is assigned, and again each time the view is
        // recreated, so init() may rely on the views but must tolerate repeated calls.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, TrendsFragment>
    {


        @Override
        public TrendsFragment build() {
            TrendsFragment_ fragment_ = new TrendsFragment_();
            // args is the Bundle collected by the builder; it becomes the fragment's arguments so
            // it survives the fragment being recreated.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void onSuccessfulRequest(final Response<ScoreHistoryResponse> response) {
        // With an empty id and zero delay the response handling is posted to the UI thread, since
        // the request may complete on a background thread and the base method updates views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TrendsFragment_.super.onSuccessfulRequest(response);
            }

        }, 0L);
    }

    @Override
    protected void onFailedRequest(final Call request, final Exception e) {
        // Failures are also moved to the UI thread, because the base handling may show a dialog or
        // touch views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TrendsFragment_.super.onFailedRequest(request, e);
            }

        }, 0L);
    }

    @Override
    protected void displayErrorDialog(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TrendsFragment_.super.displayErrorDialog(msg);
            }

        }, 0L);
    }

    @Override
    public void populateTrends(final Response<ScoreHistoryResponse> response) {
        // Ensures chart and text views are only filled from the UI thread, whichever thread the
        // response arrived on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TrendsFragment_.super.populateTrends(response);
            }

        }, 0L);
    }

    @Override
    public void loadTrends() {
        // The id tags the task inside BackgroundExecutor, so tasks with it can be cancelled
        // together; the empty serial means it does not wait behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("TRENDS_REQUEST_ID", 0L, "") {


            @Override
            public void execute() {
                try {
                    TrendsFragment_.super.loadTrends();
                } catch (Throwable e) {
                    // Any failure in the base loadTrends is passed to the thread's default handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
