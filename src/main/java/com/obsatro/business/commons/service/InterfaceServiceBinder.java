/*
 * Binder that holds one object of the interface type and returns it unchanged from getService.
 */
package com.obsatro.business.commons.service;

import android.os.Binder;

public class InterfaceServiceBinder<SERVICE_INTERFACE> extends Binder {

  private SERVICE_INTERFACE serviceInterface;

  public InterfaceServiceBinder(SERVICE_INTERFACE serviceInterface) {
    this.serviceInterface = serviceInterface;
  }

  public SERVICE_INTERFACE getService() {
    return serviceInterface;
  }
}
