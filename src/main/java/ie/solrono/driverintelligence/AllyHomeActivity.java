/*
 * Base of the home screen. AllyHomeActivity_ binds drawerLayout and navigationView before it calls
 * initViews, so both fields are null until the layout is set. The trip-start receiver lives only
 * between onResume and onPause, so a broadcast sent while the screen is in the background is not
 * received and does not open the in-trip screen.
 */
package ie.solrono.driverintelligence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import ie.solrono.driverintelligence.navigation.NavigationItemSelectedListener;
import ie.solrono.trips.processor.TripDataProcessor;

/**
 * Main screen: a toolbar, and a drawer whose entries swap Home, Tips, Trips, Trends and Settings
 * into R.id.ally_app_bar_container. Home is shown first. A trip that starts while it shows opens
 * the in-trip screen.
 */
public class AllyHomeActivity extends BaseActivity {

    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;

    private final BroadcastReceiver tripStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast starts the in-trip screen. The intent's extras are not read.
            InTripScreen_.intent(AllyHomeActivity.this).start();
        }
    };

    /**
     * Runs once the views are bound (AllyHomeActivity_).
     */
    public void initViews() {
        NavigationItemSelectedListener listener = new NavigationItemSelectedListener(getFragmentManager());
        navigationView.setNavigationItemSelectedListener(listener);
        // The container is non-empty after the activity is recreated, because the fragment manager
        // restores the previous screen. Opening Home again would replace the screen the user had
        // open.
        if (getFragmentManager().findFragmentById(R.id.ally_app_bar_container) == null) {
            listener.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.ally_navigation_home));
        }
    }

    @Override
    protected void configureToolbar() {
        super.configureToolbar();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                findViewById(R.id.toolbar), R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // syncState sets the drawer icon to match whether the drawer is currently open.
        toggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app. Paired with the unregister
        // in onPause, there is exactly one registration per resume.
        registerReceiver(tripStartedReceiver, new IntentFilter(TripDataProcessor.TRIP_STARTED_INTENT_ACTION), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(tripStartedReceiver);
    }
}
