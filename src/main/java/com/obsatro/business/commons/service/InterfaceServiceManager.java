package com.obsatro.business.commons.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Class to be used for service-client-connection.<br>
 * <br>
 * <b>Be sure for Binder, Service and Client:</b><br>
 * - Implement an interface to be implemented from service AND client<br>
 * - Provide a method in the service to get back the service interface implementation <br>
 * - Make service class generic to be able to reuse binder<br>
 * <br>
 * For both sides(service and client; Activity or other clients):<br>
 * -  include both local binder classes into your project<br>
 * For the client(Activity) side:<br>
 * - make use of this InterfaceServiceManager class and bind in onStart() and unbind in onStop()<br>
 */
public class InterfaceServiceManager<SERVICE_INTERFACE> {

  private static final String LOG_TAG = InterfaceServiceManager.class.getName();
  private SERVICE_INTERFACE service;
  /**
   * Volatile because the connection callbacks write it and callers read it.
   */
  private volatile boolean isServiceBound;
  private Context context;
  /**
   * Any Service subclass is accepted. Nothing checks that it returns an InterfaceServiceBinder of
   * SERVICE_INTERFACE.
   */
  private Class<? extends Service> serviceClass;
  private InterfaceServiceManager<SERVICE_INTERFACE>.GenericServiceConnection genericServiceConnection;

  /**
   * to be used for connecting to container-service
   * @param context used to bind to the service; its application context is kept
   * @param serviceClass The service from which we will get the
   * {@link InterfaceServiceBinder}
   */
  public InterfaceServiceManager(Context context, Class<? extends Service> serviceClass) {
    // The application context is kept so the manager does not hold on to an activity.
    this.context = context.getApplicationContext();
    this.serviceClass = serviceClass;
  }

  public SERVICE_INTERFACE getService() {
    return service;
  }

  public boolean isServiceBound() {
    return isServiceBound;
  }

  /**
   * @param onServiceBoundListener Will be called, when binding was successful or already binded.
   */
  public void bindService(OnServiceBoundListener<SERVICE_INTERFACE> onServiceBoundListener) {
    if (isServiceBound) {
      Log.i(LOG_TAG, "already bound, skip binding to Service, calling onServiceBound() anyway...");
      // When already bound, the listener passed in replaces the previous one and fires with
      // existing=true.
      genericServiceConnection.onServiceBoundListener = onServiceBoundListener;
      genericServiceConnection.fireOnServiceBoundListener(true);
    } else {
      Log.i(LOG_TAG, "binding to Service...");

      // A new connection replaces the previous one. unbindService always uses the latest.
      genericServiceConnection = new GenericServiceConnection(onServiceBoundListener);

      Intent intent = new Intent(context, serviceClass);

      // BIND_AUTO_CREATE starts the service if needed. The return value is ignored, so a failed
      // bind gives no callback.
      context.bindService(intent, genericServiceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  public void unbindService() {
    Log.i(LOG_TAG, "starting unbinding from Service...");
    try {
      if (genericServiceConnection != null) {
        context.unbindService(genericServiceConnection);
        // The flag stays set if unbindService throws.
        isServiceBound = false;
        genericServiceConnection = null;
      }
    } catch (Exception e) {
      // could not unbind...
      Log.e(LOG_TAG, "Error while unbinding from service, ignoring and continuing...", e);
    }
    Log.i(LOG_TAG, "Finished unbind from Service.");
  }

  private class GenericServiceConnection implements ServiceConnection {
    private OnServiceBoundListener<SERVICE_INTERFACE> onServiceBoundListener;

    public GenericServiceConnection(OnServiceBoundListener<SERVICE_INTERFACE> onServiceBoundListener) {
      this.onServiceBoundListener = onServiceBoundListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // Only the raw type is checked at runtime. A wrong type argument fails later, when the
      // service is used through the interface.
      InterfaceServiceBinder<SERVICE_INTERFACE> serviceBinder = (InterfaceServiceBinder<SERVICE_INTERFACE>) binder;
      service = serviceBinder.getService();
      isServiceBound = true;

      fireOnServiceBoundListener(false); // false = not existing, because new created

      Log.i(LOG_TAG, "finished binding Service");
    }

    void fireOnServiceBoundListener(boolean existing) {
      if (onServiceBoundListener != null) {
        Log.d(LOG_TAG, "firing OnServiceBoundListener, passing " + (existing ? "existing" : "newly created")
            + " service reference...");
        onServiceBoundListener.onServiceBound(service, existing);
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      service = null;
      isServiceBound = false;
      // Called when the service's process is lost, not after unbindService. The listener is
      // dropped, so a later bind must supply a new one.
      onServiceBoundListener = null;
      Log.i(LOG_TAG, "finished unbinding Service");
    }
  }

  public interface OnServiceBoundListener<SERVICE_INTERFACE> {
    void onServiceBound(SERVICE_INTERFACE service, boolean existing);
  }
}
