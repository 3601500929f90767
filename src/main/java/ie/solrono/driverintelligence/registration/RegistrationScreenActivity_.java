/*
 * onCreate routes listener registration to this activity's notifier during super.onCreate and then
 * sets information_pager. Each setContentView overload then notifies that notifier. In response,
 * onViewChanged finds the pager and calls initViews, so mPager is set before initViews reads it.
 * intent() builds intents for this subclass, because starting the parent class would skip the
 * binding.
 */
package ie.solrono.driverintelligence.registration;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import ie.solrono.driverintelligence.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets the pager layout, binds mPager and calls initViews(). Intents must target this class.
 */
public final class RegistrationScreenActivity_ extends RegistrationScreenActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in for the duration of super.onCreate, so listeners registered
        // during it attach here. The earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers the binding below. It runs again if setContentView is
        // called later.
        setContentView(R.layout.information_pager);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    public static RegistrationScreenActivity_.IntentBuilder_ intent(Context context) {
        return new RegistrationScreenActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no pager id, the lookup returns null and initViews receives a null
        // mPager.
        mPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        initViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<RegistrationScreenActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, RegistrationScreenActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // startActivityForResult is used only when the context is an Activity. Otherwise the
            // activity is started without a result and the request code is lost.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
