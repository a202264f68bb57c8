// Stand-in for SocialAuth Android's SocialAuthError (sign-in): the stand-in adapter never fails,
// so none is made; the app reads getMessage().
package org.brickred.socialauth.android;

public class SocialAuthError extends Exception {
}
