/*
 * Subclass that wires HomeFragment at runtime. It supplies the ScoreClient in onCreate, inflates
 * the layout, and binds the three views when the view is created, which then triggers init.
 * postScoreRequest is moved onto a background executor under the "SCORE_REQUEST_ID" task id, and
 * the result and error handlers are re-posted to the UI thread. A nested builder creates instances
 * with arguments attached.
 */
package ie.solrono.driverintelligence.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.solrono.client.models.responses.ScoreResponse;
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

public final class HomeFragment_
    extends HomeFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during onCreate; onViewCreated fires it so onViewChanged can
     * bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object > beans_ = (new HashMap<Class<?> , Object > ());
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is installed for the duration of init_ so that
        // registerOnViewChangedListener attaches this fragment to its own notifier; the previous
        // one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view if it supplies one; otherwise inflates home_fragment without
        // attaching it, since the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.home_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops references to the destroyed views; they are bound again in onViewChanged if a new
        // view is created.
        super.onDestroyView();
        contentView_ = null;
        circleProgressView = null;
        swipeRefreshLayout = null;
        NoScoreTv = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        scoreClient = ScoreClient_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment_.FragmentBuilder_ builder() {
        return new HomeFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T > T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T > void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Binds the views and then calls init, so init and its score request run each time a new view
     * is created.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        circleProgressView = hasViews.internalFindViewById(R.id.circleView);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.ally_home_swipe_layout);
        NoScoreTv = hasViews.internalFindViewById(R.id.NoScoreTV);
        init();
    }

    @Override
    protected void onSuccessfulRequest(final Response<ScoreResponse> response) {
        // Runs the base handler on the main thread with no delay, because the request may finish
        // on a background thread; the same wrapping is used by the four overrides that follow.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.onSuccessfulRequest(response);
            }

        }, 0L);
    }

    @Override
    protected void onFailedRequest(final Call call, final Exception t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.onFailedRequest(call, t);
            }

        }, 0L);
    }

    @Override
    protected void displayErrorDialog(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.displayErrorDialog(message);
            }

        }, 0L);
    }

    @Override
    protected void processScoreResponse(final ScoreResponse scoreResponse) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.processScoreResponse(scoreResponse);
            }

        }, 0L);
    }

    @Override
    protected void handleFailedRequest(final Call call, final Exception t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment_.super.handleFailedRequest(call, t);
            }

        }, 0L);
    }

    @Override
    public void postScoreRequest() {
        // Runs the base postScoreRequest on a background thread under the task id that
        // cancelRequest targets. Any Throwable is passed to the default uncaught-exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("SCORE_REQUEST_ID", 0L, "") {


            @Override
            public void execute() {
                try {
                    HomeFragment_.super.postScoreRequest();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment_.FragmentBuilder_, HomeFragment >
    {


        @Override
        public HomeFragment build() {
            // Creates the concrete subclass so that the wiring above takes effect, and attaches
            // the arguments gathered by the builder.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
