/*
 * Binder that holds the service instance passed in and returns it from getService.
 */
package com.obsatro.business.commons.service;

import android.app.Service;
import android.os.Binder;

public class GenericBinder<SERVICE extends Service> extends Binder {

  private SERVICE service;

  public GenericBinder(SERVICE service) {
    this.service = service;
  }

  public SERVICE getService() {
    return service;
  }
}
