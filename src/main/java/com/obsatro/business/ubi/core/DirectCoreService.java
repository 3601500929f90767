/*
 * Runs the core as a service that exposes itself through an in-process binder typed as Core. On
 * creation it builds one DirectServiceClient around the controller, and that instance is returned
 * to every caller. Each callback registration wraps the client's callback in a new
 * DirectClientSender and hands it to the controller. The status queries read directly from the
 * controller.
 */
package com.obsatro.business.ubi.core;

import android.os.IBinder;

import com.obsatro.business.commons.service.InterfaceServiceBinder;
import com.obsatro.business.ubi.commons.api.Core;
import com.obsatro.business.ubi.commons.api.CoreInitializationStatus;
import com.obsatro.business.ubi.commons.api.EndpointConnectedStatus;
import com.obsatro.business.ubi.commons.api.ServiceClient;
import com.obsatro.business.ubi.commons.api.ServiceClientCallback;

public class DirectCoreService extends CoreService implements Core {

    /**
     * Null until onCreate runs, so registerCallback and getServiceClient return null before then.
     */
    private ServiceClient serviceClient;

    @Override
    public void onCreate() {
        super.onCreate();
        serviceClient = new DirectServiceClient(getCoreServiceController());
    }

    @Override
    protected IBinder createBinder() {
        return new InterfaceServiceBinder<Core>(this);
    }

    @Override
    public ServiceClient registerCallback(final ServiceClientCallback serviceClientCallback) {
        CoreServiceController coreServiceController = getCoreServiceController();
        coreServiceController.setClientSender(new DirectClientSender(coreServiceController, serviceClientCallback));
        // Returns the shared client built in onCreate, not a new one per registration.
        return serviceClient;
    }

    @Override
    public ServiceClient getServiceClient() {
        return serviceClient;
    }

    @Override
    public void addCallback(final ServiceClientCallback serviceClientCallback) {
        CoreServiceController coreServiceController = getCoreServiceController();
        coreServiceController.addClientSender(new DirectClientSender(coreServiceController, serviceClientCallback));
    }

    @Override
    public void removeCallback(final ServiceClientCallback serviceClientCallback) {
        CoreServiceController coreServiceController = getCoreServiceController();
        // A fresh sender is built here; it equals the one addCallback created for the same
        // callback because DirectClientSender compares only the callback and the controller.
        coreServiceController.removeClientSender(new DirectClientSender(coreServiceController, serviceClientCallback));
    }

    @Override
    public EndpointConnectedStatus getEndpointConnectedStatus() {
        return getCoreServiceController().getEndpointConnectedStatus();
    }

    @Override
    public CoreInitializationStatus getCoreInitializationStatus() {
        return getCoreServiceController().getCoreInitializationStatus();
    }
}
