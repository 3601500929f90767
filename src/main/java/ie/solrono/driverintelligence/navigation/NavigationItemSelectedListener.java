/*
 * Swaps the screen shown in the app-bar container when a drawer menu item is chosen. One instance
 * of each destination fragment is built up front and reused, and each menu id maps to a fixed slot
 * in the fragments array. Before switching, a home screen with a pending request has that request
 * cancelled, and the drawer is closed. A destination is swapped in only when the current fragment
 * is not already of that type, with settings as the exception.
 */
package ie.solrono.driverintelligence.navigation;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import ie.solrono.driverintelligence.BaseFragment;
import ie.solrono.driverintelligence.R;
import ie.solrono.driverintelligence.history.tips.SingleTipFragment_;
import ie.solrono.driverintelligence.history.tips.TipsFragment;
import ie.solrono.driverintelligence.history.trends.TrendsFragment;
import ie.solrono.driverintelligence.history.trends.TrendsFragment_;
import ie.solrono.driverintelligence.history.trips.MultiTripsFragment;
import ie.solrono.driverintelligence.history.trips.MultiTripsFragment_;
import ie.solrono.driverintelligence.home.HomeFragment;
import ie.solrono.driverintelligence.home.HomeFragment_;
import ie.solrono.driverintelligence.settings.SettingsFragment;

public class NavigationItemSelectedListener implements NavigationView.OnNavigationItemSelectedListener {

    private final FragmentManager fragmentManager;

    /**
     * Slot order must match the indexes used below: home 0, tips 1, trips 2, trends 3, settings 4.
     * Because the same instances are reused, a fragment keeps its fields across visits.
     */
    private final Fragment[] fragments = new Fragment[]{HomeFragment_.builder().build(),
            SingleTipFragment_.builder().build(),
            MultiTripsFragment_.builder().build(),
            TrendsFragment_.builder().build(),
            new SettingsFragment()};


    public NavigationItemSelectedListener(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // This is null when nothing has been placed in the container yet, and each type check
        // below then lets the replace go ahead.
        Fragment fragment = fragmentManager.findFragmentById(R.id.ally_app_bar_container);

        if (fragment != null) {
            // Only the home screen is checked here. Its request is cancelled so that it does not
            // finish after the fragment has been replaced.
            if (fragment instanceof HomeFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                if (baseFragment.isRequestInProgress()) {
                    baseFragment.cancelRequest();
                }
            }
            ((DrawerLayout) fragment.getActivity().findViewById(R.id.ally_home_drawer_layout)).closeDrawer(GravityCompat.START);
        }

        switch (item.getItemId()) {
            case R.id.ally_navigation_home:
                if (fragment == null || !(fragment instanceof HomeFragment)) {
                    fragmentManager.beginTransaction().replace(R.id.ally_app_bar_container, fragments[0]).commit();
                }

                break;
            case R.id.ally_navigation_tips:
                if (fragment == null || !(fragment instanceof TipsFragment)) {
                    fragmentManager.beginTransaction().replace(R.id.ally_app_bar_container, fragments[1]).commit();
                }
                break;
            case R.id.ally_navigation_trips:
                if (fragment == null || !(fragment instanceof MultiTripsFragment)) {
                    fragmentManager.beginTransaction().replace(R.id.ally_app_bar_container, fragments[2]).commit();
                }
                break;
            case R.id.ally_navigation_trends:
                if (fragment == null || !(fragment instanceof TrendsFragment)) {
                    fragmentManager.beginTransaction().replace(R.id.ally_app_bar_container, fragments[3]).commit();
                }
                break;
            // Settings has no type check, so choosing it replaces the container every time, even
            // when settings is already shown.
            case R.id.ally_navigation_settings:
                fragmentManager.beginTransaction().replace(R.id.ally_app_bar_container, fragments[4]).commit();
                break;
        }
        // Returning true with the item checked makes the drawer highlight the chosen entry.
        item.setCheckable(true);
        item.setChecked(true);
        return true;

    }
}
