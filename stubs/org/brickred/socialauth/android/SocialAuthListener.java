// Stand-in for SocialAuth Android's SocialAuthListener (sign-in): hears the result of a request.
package org.brickred.socialauth.android;

public interface SocialAuthListener<T> {
	void onExecute(String provider, T t);

	void onError(SocialAuthError error);
}
