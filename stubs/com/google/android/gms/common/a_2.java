// Stand-in for Google Play services' ConnectionResult (location): the clients here always
// connect, so none is ever made; the app only names the type.
package com.google.android.gms.common;

public final class a_2 {
}
