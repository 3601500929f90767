/*
 * Tracks a task's progress as a list of labelled primary steps, a current primary index, and a
 * secondary counter bounded by maxSecondarySteps. Each Task creates one for itself in a field
 * initializer. The task body adds steps, advances the counters through incPrimary and
 * incSecondary, and then calls update. update makes the task raise any pending cancel or skip and
 * report RUNNING. The counter fields are volatile, but the increments themselves are not
 * synchronized.
 */
package com.obsatro.business.commons.application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressState implements Serializable {
    private static final long serialVersionUID = 1L;
    private volatile List<ProgressStateData> primaryTaskStepList = new ArrayList<ProgressStateData>();
    public volatile int currentPrimaryStep;
    public volatile int currentSecondaryStep;
    public volatile int maxSecondarySteps;

    volatile Task<?, ?> task;
    
    /**
     * Package private constructor. 
     * @param task the task this progress state belongs to
     */
    ProgressState(Task<?, ?> task) {
        this.task = task;
    }
    
    public boolean hasProgressState() {
        return (primaryTaskStepList.size() > 0);
    }
    
    public ProgressState addPrimaryTaskStep(ProgressStateData progressState) {
        primaryTaskStepList.add(progressState);
        return this;
    }
    
    public ProgressStateData getProgressStateData(int primaryStep) {
    	return primaryTaskStepList.get(primaryStep);
    }
        
    public ProgressStateData getCurrentProgressStateData() {
    	// Valid only while currentPrimaryStep is below the step count; with 3 steps, three
    	// incPrimary calls make the index 3, and get(3) throws.
    	return primaryTaskStepList.get(currentPrimaryStep);
    }
    
    public ProgressStateData getPreviousProgressStateData() {
    	if (primaryTaskStepList.size() == 0) {
    		return null;
    	}
        // At step 0 the previous step is step 0 itself.
        int prevStep = this.currentPrimaryStep == 0
                ? 0
                : this.currentPrimaryStep - 1;
        return primaryTaskStepList.get(prevStep);
    }
    
    public ProgressState setMaxSecondarySteps(int maxSecondarySteps) {
        this.maxSecondarySteps = maxSecondarySteps;
        return this;
    }
    
    public ProgressState incPrimary() {
        // Moving to a new primary step always restarts the secondary count at 0.
        this.currentSecondaryStep = 0; // reset secondary
        // The cap is the list size, not size minus one, so the index can end one past the last
        // step.
        if (this.currentPrimaryStep < primaryTaskStepList.size()) {
            this.currentPrimaryStep++;
        }
        return this;
    }
    
    public ProgressState incSecondary() {
        // maxSecondarySteps defaults to 0, so nothing increments until setMaxSecondarySteps is
        // called.
        if (this.currentSecondaryStep < this.maxSecondarySteps) {
            this.currentSecondaryStep++;
        }
        return this;
    }

    public int getNumberOfPrimarySteps() {
        return this.primaryTaskStepList.size();
    }
    
    /**
     * Skipping needs at least two steps.
     */
    public boolean isSkippable() {
        return (this.primaryTaskStepList.size() > 1);
    }
    
    public void update() {
        // With no steps, update neither checks for cancel or skip nor fires RUNNING.
        if (this.primaryTaskStepList.size() > 0) {
            task.updateRunning();
        }
    }

    public String getTaskClassName() {
        return task.getClass().getName();
    }

}
