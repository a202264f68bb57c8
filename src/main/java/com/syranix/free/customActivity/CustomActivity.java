/*
 * Screen class that adds nothing to its superclass.
 */
package com.syranix.free.customActivity;

public class CustomActivity extends android.support.v7.a.f {
	 
}
