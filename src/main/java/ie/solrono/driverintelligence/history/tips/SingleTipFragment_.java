/*
 * Completes SingleTipFragment by inflating its layout, binding its views and moving work onto the
 * right threads. onCreate puts this instance's notifier in place while init_ registers the
 * fragment as a listener and gets the tips client, and the previous notifier is restored
 * afterwards. onViewCreated fires the notifier; onViewChanged then binds the four views and calls
 * init, which starts the first request. postTipsRequest runs the inherited method as a background
 * task tagged TIPS_REQUEST_ID. The result callbacks and displayErrorDialog are posted back to the
 * UI thread before the inherited code runs.
 */
package ie.solrono.driverintelligence.history.tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ie.solrono.client.models.responses.TipsResponse;
import ie.solrono.client.profile.TipsClient_;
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

public final class SingleTipFragment_ extends SingleTipFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The view returned from onCreateView. It is null before that and after onDestroyView, and
     * internalFindViewById returns null while it is null.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ so that registration attaches to this fragment's notifier;
        // restoring it afterwards leaves any outer notifier as it was.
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
        // The inherited onCreateView is given the first chance to supply a view; only when it
        // returns null is the tip layout inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.single_tip_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The view fields are cleared so a destroyed view is not held; onViewChanged binds them
        // again the next time a view is created.
        super.onDestroyView();
        contentView_ = null;
        swipeRefreshLayout = null;
        mainTitle = null;
        subHeader = null;
        mainTipText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The client is set before super.onCreate, so it exists before any view is created and
        // before init posts the request.
        tipsClient = TipsClient_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after every view creation, so init and a new tips request run again each time
        // the fragment's view is rebuilt.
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
        // These ids come from single_tip_layout; init and the result handlers need all four to be
        // non-null.
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.ally_tip_swipe_layout);
        mainTitle = hasViews.internalFindViewById(R.id.TipsHeaderTV);
        subHeader = hasViews.internalFindViewById(R.id.TipsSubTipTV);
        mainTipText = hasViews.internalFindViewById(R.id.TipsMainTipTV);
        init();
    }

    @Override
    protected void onSuccessfulRequest(final Response<TipsResponse> response) {
        // Callbacks may arrive on a worker thread; the inherited handler touches views and
        // dialogs, so it runs on the UI thread with no delay and an empty id.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleTipFragment_.super.onSuccessfulRequest(response);
            }
        }
        , 0);
    }

    @Override
    protected void onFailedRequest(final Call call, final Exception error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleTipFragment_.super.onFailedRequest(call, error);
            }
        }
        , 0);
    }

    @Override
    protected void displayErrorDialog(final String error) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SingleTipFragment_.super.displayErrorDialog(error);
            }
        }
        , 0);
    }

    @Override
    public void postTipsRequest() {
        // The task id matches TIPS_REQUEST_ID in the parent, so cancelRequest can cancel it; delay
        // 0 and an empty serial let it run at once without queuing behind other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("TIPS_REQUEST_ID", 0, "") {

            @Override
            public void execute() {
                try {
                    SingleTipFragment_.super.postTipsRequest();
                } catch (Throwable e) {
                    // A Throwable that escapes is passed to the default uncaught handler, the same
                    // route an uncaught exception would take on an ordinary thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SingleTipFragment>
    {


        @Override
        public SingleTipFragment build() {
            // Returns the completing subclass so its view binding and threading apply; args holds
            // whatever arguments were set on the builder.
            SingleTipFragment_ fragment_ = new SingleTipFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
