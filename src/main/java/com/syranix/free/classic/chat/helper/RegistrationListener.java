/*
 * Receives a fetched registration id, called on the thread that did the fetch.
 */
package com.syranix.free.classic.chat.helper;

public interface RegistrationListener {
	void onRegistered(String registrationId);
}
