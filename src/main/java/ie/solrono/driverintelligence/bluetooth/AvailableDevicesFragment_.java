/*
 * Extends AvailableDevicesFragment to inject its helpers, bind its views through
 * AndroidAnnotations and move some calls onto other threads. onCreate registers this fragment as a
 * view listener and fetches the device factory and client manager. Once the view exists,
 * onViewCreated fires the notifier, and onViewChanged looks up the button, header, list and swipe
 * layout and then calls init(). The dialog builders are re-posted to the UI thread and
 * connectToDevice runs on a background executor, so callers may invoke them from any thread.
 * onDestroyView drops the view references, and the next onViewCreated binds them again.
 */
package ie.solrono.driverintelligence.bluetooth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import telvetra.ie.devices.DeviceFactory_;

import ie.solrono.client.manager.ClientManager_;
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

public final class AvailableDevicesFragment_
    extends AvailableDevicesFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is a static slot. Swapping in this instance's notifier makes init_ register
        // the listener into it, and restoring the previous one afterwards keeps other components'
        // registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so lookups return null and
        // any field bound at that point would be null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the superclass returned no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.paired_devices_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from holding views past their lifetime; they are bound
        // again on the next onViewCreated.
        contentView_ = null;
        deviceConnectionButton = null;
        scanningHeader = null;
        pairedDevicesLV = null;
        swipeRefreshLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both beans take the activity as context, and the activity is available here because a
        // fragment is attached before onCreate.
        deviceFactory = DeviceFactory_.getInstance_(getActivity(), this);
        clientManager = ClientManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This triggers onViewChanged below, which binds the view fields and calls init(), so init
        // sees the views only from this point on.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AvailableDevicesFragment_ .FragmentBuilder_ builder() {
        return new AvailableDevicesFragment_ .FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever putBean stored under that class; returns null when nothing
        // was stored.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        deviceConnectionButton = ((Button) hasViews.internalFindViewById(R.id.deviceSelectionConnectionBtn));
        scanningHeader = ((TextView) hasViews.internalFindViewById(R.id.scanning_header));
        pairedDevicesLV = ((ListView) hasViews.internalFindViewById(R.id.DevicesLV));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.paired_devices_swipe_refresh_layout));
        // init() runs only after all four fields are assigned, so it can use them; each may still
        // be null if the layout lacks that id.
        init();
    }

    @Override
    protected void buildFailedDialog(final String msg, final boolean questionUser) {
        // The real dialog code is posted to the main thread with zero delay, so it runs later, on
        // the main thread, even when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AvailableDevicesFragment_.super.buildFailedDialog(msg, questionUser);
            }

        }
        , 0L);
    }

    @Override
    protected void buildConnectQuestionDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AvailableDevicesFragment_.super.buildConnectQuestionDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void buildOdometerInputDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AvailableDevicesFragment_.super.buildOdometerInputDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void connectToDevice() {
        // Runs the superclass connection on a background task with the id CONNECTION_THREAD, so
        // this call returns at once and the caller gets no result or exception back.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("CONNECTION_THREAD", 0L, "") {


            @Override
            public void execute() {
                try {
                    AvailableDevicesFragment_.super.connectToDevice();
                } catch (Throwable e) {
                    // Any failure goes to the default uncaught-exception handler for the current
                    // thread rather than being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AvailableDevicesFragment_.FragmentBuilder_, AvailableDevicesFragment>
    {


        @Override
        public AvailableDevicesFragment build() {
            // Each build() returns a new fragment that carries the arguments Bundle collected by
            // the builder.
            AvailableDevicesFragment_ fragment_ = new AvailableDevicesFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
