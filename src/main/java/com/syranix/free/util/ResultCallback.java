/*
 * Receives a client timestamp, a status text and a failure message together.
 */
package com.syranix.free.util;

public interface ResultCallback {
	public void onResult(long clientTimeStamp, String statusText, String failMessage);
}
