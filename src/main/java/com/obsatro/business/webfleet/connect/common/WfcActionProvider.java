/*
 * Declares an empty public class with no fields or methods.
 */
package com.obsatro.business.webfleet.connect.common;

public class WfcActionProvider {
}
