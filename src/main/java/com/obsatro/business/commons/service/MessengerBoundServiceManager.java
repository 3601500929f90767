package com.obsatro.business.commons.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.obsatro.business.commons.tools.MessageTool;

import java.io.Serializable;

/**
 * Class to be used for service-client-connection.<br>
 *
 * Instantiate a MessengerBoundServiceManager somewhere in your class. No restrictions for binding/unbinding i.e.
 * bind in <i>onCreate()</i> and unbind in <i>OnDestroy()</i>.<br>
 *
 */
public class MessengerBoundServiceManager {

  private static final String LOG_TAG = MessengerBoundServiceManager.class.getName();
  private final Context context;
  private final OnServiceBoundListener onServiceBoundListener;
  private final String packageName;
  private final String serviceClassName;
  private final Class<?> serviceClass;
  private final MessageTool mt;
  private final Messenger replyToMessenger;
  private volatile boolean isServiceBound;
  /**
   * Set on connect and cleared on disconnect. It is null until onServiceConnected runs.
   */
  Messenger serviceMessenger = null;

  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      serviceMessenger = new Messenger(binder);
      isServiceBound = true;
      // The first message carries only replyTo, with what left at 0. It hands the service the
      // messenger for replies.
      Message msg = Message.obtain();
      msg.replyTo = replyToMessenger;
      try {
        serviceMessenger.send(msg);
      } catch (RemoteException e) {
        Log.e(LOG_TAG, "Unable to send message to service.", e);
      }
      Log.i(LOG_TAG, "Messenger Bound Service connected");
      // Fires even if the replyTo message could not be sent.
      onServiceBoundListener.onServiceBound();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      serviceMessenger = null;
      isServiceBound = false;
      Log.i(LOG_TAG, "Messenger Bound Service disconnected");
    }
  };

  /**
   * The target is either serviceClass or packageName plus serviceClassName. buildServiceIntent
   * uses the names only when serviceClass is null.
   */
  private MessengerBoundServiceManager(Context context,
                                       Messenger replyToMessenger,
                                       OnServiceBoundListener onServiceBoundListener,
                                       String packageName,
                                       String serviceClassName,
                                       Class<?> serviceClass) {
    this.replyToMessenger = replyToMessenger;
    this.onServiceBoundListener = onServiceBoundListener;
    this.packageName = packageName;
    this.serviceClassName = serviceClassName;
    this.serviceClass = serviceClass;
    // The application context is kept so the manager does not hold on to an activity.
    this.context = context.getApplicationContext();
    mt = new MessageTool();
  }

  /**
   * Same as
   * <code>
   *     <pre>
   *         MessengerBoundServiceManager(localContext, replyToMessenger, onServiceBoundListener,packageName, serviceClassName, null);
   *     </pre>
   * </code>
   * @see #MessengerBoundServiceManager(Context, Messenger, OnServiceBoundListener, String, String, Class)
   */
  public MessengerBoundServiceManager(Context localContext, Messenger replyToMessenger,
                                      OnServiceBoundListener onServiceBoundListener,
                                      String packageName, String serviceClassName) {
    this(localContext, replyToMessenger, onServiceBoundListener, packageName, serviceClassName, null);
  }

  /**
   * Same as
   * <code>
   *     <pre>
   *         MessengerBoundServiceManager(localContext, replyToMessenger, onServiceBoundListener,null, null, serviceClass);
   *     </pre>
   * </code>
   * @see #MessengerBoundServiceManager(Context, Messenger, OnServiceBoundListener, String, String, Class)
   */
  public MessengerBoundServiceManager(Context localContext, Messenger replyToMessenger,
                                      OnServiceBoundListener onServiceBoundListener, Class<?> serviceClass) {
    this(localContext, replyToMessenger, onServiceBoundListener, null, null, serviceClass);
  }

  public boolean isServiceBound() {
    return isServiceBound;
  }

  public Messenger getServiceMessenger() {
    return serviceMessenger;
  }

  /**
   * builds a message using MessageTool and sends it
   * @see #sendMessage(Message)
   * @see MessageTool#create(int, Bundle)
   * @param what see {@link MessageTool#create(int, Bundle)}
   * @param bundle see {@link MessageTool#create(int, Bundle)}
   */
  public void sendMessage(int what, Bundle bundle) {
    Message msg = mt.create(what, bundle);
    sendMessage(msg);
  }

  /**
   * @see #sendMessage(int, Bundle)
   */
  public void sendMessage(int what, Serializable[]... allCollections) {
    Message msg = mt.create(what, allCollections);
    sendMessage(msg);
  }

  /**
   * sends the message to remote service. Be sure to have the remote service up and running, otherwise the message may
   * be lost
   * @param message the message to send to remote service
   */
  private void sendMessage(Message message) {
    try {
      // Precondition: the service must be connected. Before onServiceConnected the messenger is
      // null, and the resulting NullPointerException is not caught here.
      getServiceMessenger().send(message);
    } catch (RemoteException e) {
      Log.e(LOG_TAG, "error while sending message '" + message + "' to remote service", e);
    }
  }

  /**
   * will bind to service. Callbacks will be made to @onServiceBoundListener
   */
  public void bindService() {

    // start the service connection...
    if (isServiceBound) {
      Log.i(LOG_TAG, "messenger service already bound, skip binding, calling onServiceBound() anyway...");
      // The listener is final, so the one given at construction fires again on every repeated
      // bind.
      onServiceBoundListener.onServiceBound();
    } else {
      context.bindService(buildServiceIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  public void unbindService() {
    Log.i(LOG_TAG, "starting unbinding from Messenger Bound Service...");

    // The flag is cleared before unbinding. context.unbindService throws IllegalArgumentException
    // if bindService never bound this connection, and that is not caught here.
    isServiceBound = false;
    context.unbindService(serviceConnection);

    Log.i(LOG_TAG, "finished unbinding from  Messenger Bound Service.");
  }

  /**
   * will stop service
   */
  public void stopService() {
    // Uses the same intent as bindService. A service that is still bound keeps running until it is
    // unbound.
    context.stopService(buildServiceIntent());
  }

  private Intent buildServiceIntent() {
    Intent serviceIntent;
    // Without a class, an explicit component is built from the names, which can target a service
    // in another package.
    if (serviceClass == null) {
      serviceIntent = new Intent();
      serviceIntent.setClassName(packageName, serviceClassName);
      Log.i(LOG_TAG, "build service intent via packageName/serviceClassName ('" + packageName + "'/'"
          + serviceClassName + "')");
    } else {
      serviceIntent = new Intent(context, serviceClass);
      Log.i(LOG_TAG, "build service intent via serviceClass ('" + serviceClass.getName() + "')");
    }
    return serviceIntent;
  }

  public interface OnServiceBoundListener {
    void onServiceBound();
  }
}
