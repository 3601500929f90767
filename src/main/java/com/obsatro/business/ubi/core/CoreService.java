/*
 * Android Service that hosts the core. onCreate builds the CoreServiceController and a Messenger
 * binder around its handler. Start commands and binds are forwarded to the controller, and
 * onDestroy releases it. As a BaseDirContext, its file helpers resolve every name inside an
 * obd.connect subdirectory of the app's files directory.
 */
package com.obsatro.business.ubi.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

import com.obsatro.business.commons.tools.BaseDirContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Main class of TomTom Service
 * 
 * @see {@link CoreServiceController}
 */
public class CoreService extends Service implements BaseDirContext {
  
  /* --------------------------------------------------
   * Private Constants
   * -------------------------------------------------- */
  
  // Log tag for this class
  private static final String LOG_TAG = CoreService.class.getCanonicalName();
  
  private static final String OBD_CONNECT_BASE_FILE_DIR = "obd.connect";
  
  /* --------------------------------------------------
   * Private Variables
   * -------------------------------------------------- */
  
  private CoreServiceController coreServiceController;
  /**
   * Created once in onCreate and returned to every onBind, so all clients talk to the same
   * handler.
   */
  private IBinder serviceBinder;
  private File sdkDir;

  /* --------------------------------------------------
   * Implemented Methods
   * -------------------------------------------------- */
  
  @Override
  public void onCreate() {
    Log.i(LOG_TAG, "Creating core service...");
    
    super.onCreate();
    coreServiceController = new CoreServiceController(this);
    serviceBinder = createBinder();
    
    // super.getFilesDir() is required because this class overrides getFilesDir() to return sdkDir,
    // which is still null at this point.
    sdkDir = new File(super.getFilesDir() + File.separator + OBD_CONNECT_BASE_FILE_DIR);
    // mkdir creates only this last level, and its result is ignored, so a failure shows up later
    // when files are opened.
    sdkDir.mkdir();
  }
  
  protected IBinder createBinder() {
    // The handler is an inner class of the controller, so it is bound to this service's controller
    // instance.
    return new Messenger(coreServiceController.new CoreServiceHandler()).getBinder();
  }
  
  @Override
  public IBinder onBind(Intent intent) {
    coreServiceController.onBind();
    return serviceBinder;
  }


  CoreServiceController getCoreServiceController() {
    return coreServiceController;
  }
  
  /**
   * @see BaseDirContext#getFilesDir()
   */
  @Override
  public File getFilesDir() {
    // openFileInput, openFileOutput and deleteFile all build their paths from this, so they work
    // inside the obd.connect subdirectory.
    return sdkDir;
  }

  /**
   * @see BaseDirContext#openFileInput(java.lang.String)
   */
  @Override
  public FileInputStream openFileInput(String name) throws FileNotFoundException {
    return new FileInputStream(new File(getFilesDir() + File.separator + name));
  }

  /**
   * @see BaseDirContext#openFileOutput(java.lang.String, int)
   */
  @Override
  public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException {
    // An existing file is overwritten, not appended to.
    return new FileOutputStream(getFilesDir() + File.separator + name);
  }

  /**
   * @see BaseDirContext#deleteFile(java.lang.String)
   */
  @Override
  public boolean deleteFile(String name) {
    return new File(getFilesDir() + File.separator + name).delete();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i(LOG_TAG, "Starting core service...");
    coreServiceController.processStartCommand(intent);
    // START_NOT_STICKY keeps the system from recreating the service after it is killed unless new
    // start intents are pending.
    return START_NOT_STICKY;
  }
  
  @Override
  public void onDestroy() {
    Log.i(LOG_TAG, "Destroying core service...");
    // The controller is released before super.onDestroy, while the service is still in a valid
    // state.
    coreServiceController.release();
    Log.i(LOG_TAG, "Core service destroyed");
    super.onDestroy();
  }
  
}
