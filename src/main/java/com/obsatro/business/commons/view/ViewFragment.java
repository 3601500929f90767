/*
 * Base fragment that inflates the layout its subclass names and keeps the view and a presenter of
 * the given type for subclasses to use.
 */
package com.obsatro.business.commons.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class ViewFragment<PRESENTER> extends Fragment {

    protected View view;
    protected PRESENTER presenter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view to the container
        // itself.
        view = inflater.inflate(getLayoutResId(), container, false);
        return view;
    }

    protected abstract int getLayoutResId();

    public void setPresenter(PRESENTER presenter) {
        this.presenter = presenter;
    }

}
