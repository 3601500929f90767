/*
 * Starts a support action mode from the fragment's parent activity and keeps its title. The
 * callback field must be assigned before start, for example from createActionModeCallback; without
 * it, start opens no mode. A title set earlier is stored and applied once start has run.
 */
package com.obsatro.business.commons.ui;

import androidx.appcompat.view.ActionMode;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.AbstractFragment;

public abstract class AbstractActionModeHandler<HEADER extends Identifiable, ENTITY extends Identifiable> {

    protected final OnCabActionListener<HEADER, ENTITY> onCabActionListener;
    protected ActionMode actionMode;
    protected final int cabMenuId;
    private AbstractFragment<?, ?> fragment;
    protected ActionMode.Callback actionModeCallback;
    private String currentTitle;

    public AbstractActionModeHandler(AbstractFragment<?, ?> fragment, int cabMenuId,
        OnCabActionListener<HEADER, ENTITY> onCabActionListener)  {
        this.fragment = fragment;
        this.onCabActionListener = onCabActionListener;
        this.cabMenuId = cabMenuId;
    }
    
    public void start() {
        if (actionModeCallback != null) {
            actionMode = fragment.getParentActivity().startSupportActionMode(actionModeCallback);
        }
        // Applies the stored title to the new mode; if no mode was opened, this only stores the
        // title again.
        setActionModeTitle(currentTitle);
    }
    
    public void setActionModeTitle(String title) {
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
        currentTitle = title;
    }

    public abstract ActionMode.Callback createActionModeCallback();

}
