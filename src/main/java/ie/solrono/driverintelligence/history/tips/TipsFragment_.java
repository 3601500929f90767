/*
 * Wires TipsFragment up with the AndroidAnnotations runtime. onCreate registers the fragment on a
 * notifier and fetches tipsClient. Once the view exists, onViewCreated fires onViewChanged, which
 * binds mContainer and swipeRefreshLayout from the inflated layout and then calls init.
 * postTipsRequest moves onto a background task under the id that cancelRequest cancels, while the
 * request callbacks and the error dialog are posted back to the main thread. Instances come from
 * builder(), which creates this class with the given arguments.
 */
package ie.solrono.driverintelligence.history.tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ie.solrono.client.models.responses.TipsResponse;
import ie.solrono.client.profile.TipsClient_;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.pagers.PagerContainer;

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

public final class TipsFragment_
    extends TipsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's own notifier so init_ registers the listener on it, then
        // restores whatever notifier was active before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so view lookups then yield null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating multi_tips_layout when the base class supplies no view;
        // attachToRoot is false because the fragment manager adds the view itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.multi_tips_layout, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references bound in onViewChanged; they are bound again on the next
        // onViewCreated.
        contentView_ = null;
        mContainer = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity is available here because onCreate runs after the fragment is attached.
        tipsClient = TipsClient_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged below, which binds the views and runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Object > T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both lookups must come before init, which uses the pager container and the refresh
        // layout.
        mContainer = hasViews.internalFindViewById(R.id.pager_container);
        swipeRefreshLayout = hasViews.internalFindViewById(R.id.ally_tips_swipe_layout);
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TipsFragment_.FragmentBuilder_, TipsFragment>
    {


        @Override
        public TipsFragment build() {
            // Always builds this subclass, so the threading overrides below apply to every
            // fragment made this way.
            TipsFragment_ fragment_ = new TipsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    protected void onSuccessfulRequest(final Response<TipsResponse> response) {
        // Posts the base handling to the main thread with no delay, so its view updates and
        // dialogs run there whatever thread delivers the response.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TipsFragment_.super.onSuccessfulRequest(response);
            }

        }, 0L);
    }

    @Override
    protected void onFailedRequest(final Call call, final Exception e) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TipsFragment_.super.onFailedRequest(call, e);
            }

        }, 0L);
    }

    @Override
    protected void displayErrorDialog(final String errorMessage) {
        // displayErrorDialog comes from BaseFragment and is likewise run on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TipsFragment_.super.displayErrorDialog(errorMessage);
            }

        }, 0L);
    }

    @Override
    public void postTipsRequest() {
        // Runs the base request on a background thread under the id that
        // TipsFragment.cancelRequest cancels; callers such as init, the swipe listener and
        // onResume return at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("TIPS_REQUEST_ID", 0L, "") {


            @Override
            public void execute() {
                try {
                    TipsFragment_.super.postTipsRequest();
                } catch (Throwable e) {
                    // Anything the base method's own catch does not take, such as an Error, is
                    // passed to the default uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
