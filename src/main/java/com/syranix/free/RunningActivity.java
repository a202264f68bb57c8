/*
 * Declares an empty support-library fragment with no behaviour of its own.
 */
package com.syranix.free;

import android.support.v4.app.Fragment;

public class RunningActivity extends Fragment {
}
