/*
 * Callback that receives either a serializable result or an error code for a task id.
 */
package com.obsatro.business.commons.application;

import android.content.Context;

import java.io.Serializable;

public interface OnTaskResultListener {

  void onResult(Context callerContext, Serializable result, String taskId);

  void onError(Context callerContext, Enum<?> errorCode, String taskId);

}
