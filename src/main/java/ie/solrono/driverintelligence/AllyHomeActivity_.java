/*
 * onCreate installs this instance's notifier around super.onCreate, so listeners registered during
 * creation attach to it. Each setContentView variant then notifies that notifier, which calls
 * onViewChanged. onViewChanged looks up the drawer and navigation view and then runs initViews.
 * intent() returns a builder aimed at this subclass, so the binding step takes place.
 */
package ie.solrono.driverintelligence;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Sets AllyHomeActivity's layout, binds its views and calls initViews(). Intents must target this
 * class.
 */
public final class AllyHomeActivity_ extends AllyHomeActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration on the next line, and any registration made inside
        // super.onCreate, attach to this activity's notifier. The previous notifier is restored
        // straight after, so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate has finished, so initViews runs once the
        // views exist and the base setup is done.
        setContentView(R.layout.ally_home_activity);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after every layout change means a second setContentView call rebinds the
        // fields and runs initViews again.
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

    public static AllyHomeActivity_.IntentBuilder_ intent(Context context) {
        return new AllyHomeActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.ally_home_drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.ally_navigation_view));
        // initViews reads both fields, so they must be assigned first. If the layout lacks one of
        // the ids, the lookup returns null.
        initViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AllyHomeActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AllyHomeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. For any other context the request code is
            // dropped and a plain start is made with the same options.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
