/*
 * Immutable wrapper of a host string; toString returns the host unchanged.
 */
package com.obsatro.business.webfleet.connect.common;

public class WfcEndpoint {

     public final String host;

     public WfcEndpoint(String host) {
          this.host = host;
     }

     @Override
     public String toString() {
          return host;
     }
}
