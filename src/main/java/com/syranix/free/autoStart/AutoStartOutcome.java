/*
 * Lists three results: stop with success, stop with failure, or continue.
 */
package com.syranix.free.autoStart;

public enum AutoStartOutcome {
	STOP_WITH_SUCCESS, STOP_WITH_FAILLURE, CONTINUE
}
