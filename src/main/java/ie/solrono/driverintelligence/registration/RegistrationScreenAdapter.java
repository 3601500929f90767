/*
 * FragmentPagerAdapter asks getItem for a position only when no fragment is stored for it yet.
 * After that it reuses the fragment kept in the fragment manager.
 */
package ie.solrono.driverintelligence.registration;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

/**
 * Registration pager: the five information cards, then the registration form.
 */
public class RegistrationScreenAdapter extends FragmentPagerAdapter {

    private static final int NUMBER_OF_CARDS = 5;

    public RegistrationScreenAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position < NUMBER_OF_CARDS) {
            // Positions 0 to 4 are passed as the num argument, so each card knows its own index.
            return InformationFragment_.builder().arg("num", position).build();
        }
        return RegistrationFragment_.builder().build();
    }

    @Override
    public int getCount() {
        // Five cards plus the form gives six pages. Position 5 falls through to the registration
        // form.
        return NUMBER_OF_CARDS + 1;
    }
}
