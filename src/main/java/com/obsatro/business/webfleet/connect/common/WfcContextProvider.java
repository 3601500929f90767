/*
 * Supplies the WfcContext that WfcAction reads again for every executor it builds.
 */
package com.obsatro.business.webfleet.connect.common;

public interface WfcContextProvider {
     public WfcContext getWfcContext();
}
