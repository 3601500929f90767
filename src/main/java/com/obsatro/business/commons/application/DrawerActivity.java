/*
 * Base activity with a navigation drawer. onCreate sets a fixed drawer layout, inflates the
 * subclass layout into its content area, installs the toolbar as action bar and wires an
 * ActionBarDrawerToggle. It then sizes the drawer panel from the screen width and adds the drawer
 * fragment unless one already exists. The order matters, because the toggle is built from the
 * toolbar that initToolbar sets and it syncs its indicator in onPostCreate, after state restore.
 * Subclasses supply the content layout, create the drawer fragment and initialize it.
 */
package com.obsatro.business.commons.application;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.DeviceTool;
import com.obsatro.business.commons.tools.Theme;

public abstract class DrawerActivity extends AppCompatActivity {

    /**
     * A fixed tag lets a recreated activity find the drawer fragment that the fragment manager
     * restored, instead of adding a second one.
     */
    private static final String DRAWER_FRAGMENT_TAG = DrawerActivity.class.getName() + ".DrawerFragment";

    private ActionBarDrawerToggle actionBarDrawerToggle;
    protected Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ViewGroup contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initToolbar();
        initDrawer();
    }

    private void initLayout() {
        // Calling the super version makes sure any subclass override of setContentView cannot
        // replace the drawer frame.
        super.setContentView(R.layout.drawer_activity);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerActivity_drawerLayout);
        contentView = (ViewGroup) findViewById(R.id.drawerActivity_content);

        // An invalid id only logs a warning, and the content area is left empty.
        if (Theme.isValidResId(getLayoutResId())) {
            View.inflate(this, getLayoutResId(), contentView);
        } else {
            String tag = this.getClass().getSimpleName();
            Log.w(tag, "The activity does not specify a valid res.");
        }
    }

    protected void initToolbar() {
        // An override of initToolbar must still assign toolbar, because initDrawer passes it to
        // the toggle.
        toolbar = (Toolbar) findViewById(R.id.drawerActivity_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void initDrawer() {
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        changeDrawerWidth(calculateDrawerWidth());
        Fragment drawerFragment = loadDrawerFragment();
        initDrawerFragment(drawerFragment);
    }

    private void changeDrawerWidth(int width) {
        View drawerPanel = findViewById(R.id.drawerActivity_drawer);
        ViewGroup.LayoutParams params = drawerPanel.getLayoutParams();
        params.width = width;
        drawerPanel.setLayoutParams(params);
    }

    private int calculateDrawerWidth() {
        int drawerWidth;
        int smallestScreenWidth = DeviceTool.getSmallestScreenWidthDp(this);
        // Every device type other than Phone uses the 64 dp base.
        switch (DeviceTool.getDeviceType(this)) {
            case Phone: {
                int baseLarge = 56;
                drawerWidth = baseLarge;
                break;
            }
            default: {
                int baseSmall = 64;
                drawerWidth = baseSmall;
                break;
            }
        }
        // Worked numbers: a phone whose smallest width is 360 dp gets min(304, 280) = 280 dp; a
        // narrow 320 dp phone gets min(264, 280) = 264 dp; a 600 dp tablet gets min(536, 320) =
        // 320 dp.
        int elements = 5;
        // leave a margin of the base width beside the drawer, but make it no wider than five base widths
        drawerWidth = Math.min(smallestScreenWidth - drawerWidth, drawerWidth * elements);
        // The width is worked out in dp and converted to pixels here, because layout params take
        // pixels.
        return DeviceTool.convertDpToPx(this, drawerWidth);
    }

    private Fragment loadDrawerFragment() {
        Fragment drawerFragment = getSupportFragmentManager().findFragmentByTag(DRAWER_FRAGMENT_TAG);
        // A fragment is created only when none with the tag exists; in both cases the same
        // instance is passed to initDrawerFragment.
        if (drawerFragment == null) {
            drawerFragment = createDrawerFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.drawerActivity_drawer, drawerFragment, DRAWER_FRAGMENT_TAG);
            transaction.commit();
            // Running pending transactions at once means the fragment is attached before
            // initDrawerFragment works on it.
            getSupportFragmentManager().executePendingTransactions();
        }
        return drawerFragment;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This syncs the drawer indicator with the open or closed state restored for the drawer.
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        actionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to actionBarDrawerToggle, if it returns true do nothing
        if (actionBarDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setDrawerEnabled(boolean isEnabled) {
        actionBarDrawerToggle.setDrawerIndicatorEnabled(isEnabled);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut, so it cannot be swiped open.
        drawerLayout.setDrawerLockMode(isEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (!isEnabled) {
            // While the drawer indicator is off, pressing the toolbar's navigation button goes
            // back instead.
            actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Creates the fragment shown as content of the drawer, used when no
     * drawer fragment exists yet.
     *
     * @return the drawer fragment
     */
    protected abstract Fragment createDrawerFragment();

    /**
     * Initialize the drawer fragment
     */
    protected abstract void initDrawerFragment(Fragment fragment);

    /**
     * This method must be overridden to declare the view layout that will be
     * used as content of the activity
     *
     * @return the layout resource id
     */
    protected abstract int getLayoutResId();

}
