/*
 * Assigns each new instance a text id taken from one static counter, so ids run "0", "1", "2" in
 * creation order.
 */
package com.obsatro.business.commons.api;

public class VirtualIdentifiableEntity implements Identifiable {

    private static final long serialVersionUID = 1L;

    private static int virtualIdCounter = 0;

    private String id;

    public VirtualIdentifiableEntity() {
        this.id = virtualIdCounter++ + "";
    }

    @Override
    public String getId() {
        return id;
    }

}
