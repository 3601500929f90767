/*
 * Status listener that Task calls with its result, instead of onStatusUpdated, when a task
 * completes.
 */
package com.obsatro.business.commons.application;

public interface OnTaskStatusUpdatedWithResultListener<RESULT> extends OnTaskStatusUpdatedListener {

	void onResult(RESULT result, ProgressState currentProgressState, TaskStatus taskStatus);

}
