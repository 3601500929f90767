/*
 * Declares a view resource id getter and a callback receiving an AbsListView.
 */
package com.obsatro.business.commons.ui;

import android.widget.AbsListView;

public interface ListFragmentHelperInterface {

    public int getViewResId();

    public void onCreateListView(AbsListView listView);
    
}
