/*
 * Shows and removes a progress fragment identified by a fixed tag in a given container. show adds
 * it only when no fragment with that tag exists, so repeated calls never stack two of them.
 * dismiss does nothing when no fragment has the tag.
 */
package com.obsatro.business.commons.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obsatro.business.commons.R;

public class ProgressFragment extends Fragment {

    private static final String TAG = "pf";


    public static void show(FragmentManager fragmentManager, int fragmentId) {
        if (fragmentManager.findFragmentByTag(TAG) == null) {
            ProgressFragment pf = new ProgressFragment();
            // commitNow runs the transaction at once, so a dismiss right after show finds the
            // fragment by its tag.
            fragmentManager.beginTransaction().add(fragmentId, pf, TAG).commitNow();
        }
    }

    public static void dismiss(FragmentManager fragmentManager) {
        Fragment pf = fragmentManager.findFragmentByTag(TAG);
        if (pf != null) {
            // Allows state loss, so dismiss does not throw after the host has saved its state.
            // show uses commitNow(), which does throw then.
            fragmentManager.beginTransaction().remove(pf).commitNowAllowingStateLoss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_fragment, container, false);
    }

}
