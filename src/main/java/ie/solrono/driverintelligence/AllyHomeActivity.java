package ie.solrono.driverintelligence;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import ie.solrono.driverintelligence.navigation.NavigationItemSelectedListener;

/**
 * Main screen: a toolbar, and a drawer whose entries swap Home, Tips, Trips, Trends and Settings
 * into R.id.ally_app_bar_container. Home is shown first.
 */
public class AllyHomeActivity extends BaseActivity {

    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;

    /**
     * Runs once the views are bound (AllyHomeActivity_).
     */
    public void initViews() {
        NavigationItemSelectedListener listener = new NavigationItemSelectedListener(getFragmentManager());
        navigationView.setNavigationItemSelectedListener(listener);
        if (getFragmentManager().findFragmentById(R.id.ally_app_bar_container) == null) {
            listener.onNavigationItemSelected(navigationView.getMenu().findItem(R.id.ally_navigation_home));
        }
    }

    @Override
    protected void configureToolbar() {
        super.configureToolbar();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                findViewById(R.id.toolbar), R.string.nav_home, R.string.nav_home);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }
}
