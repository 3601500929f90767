/*
 * Binds to a service of the given class through the application context and exposes the service
 * object that its GenericBinder returns. bindService creates a GenericServiceConnection holding
 * the listener. The system then calls onServiceConnected, which stores the service, sets
 * isServiceBound and fires the listener with existing=false. The outer fields service and
 * isServiceBound are shared with that inner connection, which clears them again on disconnect.
 */
package com.obsatro.business.commons.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class GenericServiceManager<SERVICE extends Service, SERVICE_BINDER extends GenericBinder<SERVICE>> {

  private static final String LOG_TAG = GenericServiceManager.class.getName();
  private SERVICE service;
  /**
   * Written from connection callbacks and read by any caller; volatile makes each write visible
   * across threads.
   */
  private volatile boolean isServiceBound;
  private Context context;
  private Class<SERVICE> serviceClass;
  private GenericServiceManager<SERVICE, SERVICE_BINDER>.GenericServiceConnection genericServiceConnection;

  /**
   * to be used for connecting to container-service
   * @param context used to bind to the service; its application context is kept
   * @param serviceClass The service from which we will get the
   * {@link GenericBinder}
   */
  public GenericServiceManager(Context context, Class<SERVICE> serviceClass) {
    // Keeping the application context lets the binding outlive a short-lived caller such as an
    // Activity.
    this.context = context.getApplicationContext();
    this.serviceClass = serviceClass;
  }

  public SERVICE getService() {
    return service;
  }

  public boolean isServiceBound() {
    return isServiceBound;
  }

  /**
   * @param onServiceBoundListener Will be called, when binding was successful or already binded.
   */
  public void bindService(OnServiceBoundListener<SERVICE> onServiceBoundListener) {
    if (isServiceBound) {
      Log.i(LOG_TAG, "already bound, skip binding to Service, calling onServiceBound() anyway...");
      // When already bound, the listener passed in replaces the previous one and fires with existing=true.
      genericServiceConnection.onServiceBoundListener = onServiceBoundListener;
      genericServiceConnection.fireOnServiceBoundListener(true);
    } else {
      Log.i(LOG_TAG, "binding to Service...");
      Intent intent = new Intent(context, serviceClass);

      genericServiceConnection = new GenericServiceConnection(onServiceBoundListener);

      // isServiceBound stays false until onServiceConnected runs, so a second call before then
      // creates and binds another connection.
      context.bindService(intent, genericServiceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  public void unbindService() {
    Log.i(LOG_TAG, "starting unbinding from Service...");
    try {
      // Null means nothing was bound since the last unbind; if unbindService throws, the two
      // resets below are skipped.
      if (genericServiceConnection != null) {
        context.unbindService(genericServiceConnection);
        genericServiceConnection = null;
        isServiceBound = false;
      }
    } catch (Exception e) {
      // could not unbind...
      Log.e(LOG_TAG, "Error while unbinding from service, ignoring and continuing...", e);
    }
    Log.i(LOG_TAG, "Finished unbind from Service.");
  }

  private class GenericServiceConnection implements ServiceConnection {
    private OnServiceBoundListener<SERVICE> onServiceBoundListener;

    public GenericServiceConnection(OnServiceBoundListener<SERVICE> onServiceBoundListener) {
      this.onServiceBoundListener = onServiceBoundListener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // The cast only checks against GenericBinder, so the service's onBind must return one or
      // this throws ClassCastException.
      SERVICE_BINDER serviceBinder = (SERVICE_BINDER) binder;
      service = serviceBinder.getService();
      isServiceBound = true;

      fireOnServiceBoundListener(false); // false = not existing, because new created

      Log.i(LOG_TAG, "finished binding Service");
    }

    void fireOnServiceBoundListener(boolean existing) {
      if (onServiceBoundListener != null) {
        Log.d(LOG_TAG, "firing OnServiceBoundListener, passing " + (existing ? "existing" : "newly created")
            + " service reference...");
        onServiceBoundListener.onServiceBoundListener(service, existing);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      // If the system later reconnects this connection, onServiceConnected stores the service
      // again but fires no listener, since it is cleared here.
      service = null;
      isServiceBound = false;
      onServiceBoundListener = null;
      Log.i(LOG_TAG, "finished unbinding Service");
    }
  }

  public interface OnServiceBoundListener<SERVICE> {
    void onServiceBoundListener(SERVICE service, boolean existing);
  }
}
