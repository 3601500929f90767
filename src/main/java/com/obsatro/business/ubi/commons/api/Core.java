package com.obsatro.business.ubi.commons.api;

public interface Core {
    /**
     * Add Callback to the Observer list.
     *
     * @param callback Callback to include in Observer list.
     */

    public void addCallback (final ServiceClientCallback callback);

    /**
     * Remove callback from the Observer list.
     *
     * @param callback Callback to remove from Observer list.
     */
    public void removeCallback (final ServiceClientCallback callback);

    public CoreInitializationStatus getCoreInitializationStatus ();

    /**
     * Separate from getCoreInitializationStatus; NOT_INITIALIZED means the Core was not yet
     * initialized and endpoint state is unknown.
     */
    public EndpointConnectedStatus getEndpointConnectedStatus ();

    /**
     * @param callback the callback to register
     * @return the ServiceClient to communicate with the Core
     */
    public ServiceClient registerCallback (final ServiceClientCallback callback);

    /**
     * @return the ServiceClient to communicate with the Core
     */
    public ServiceClient getServiceClient ();
}
