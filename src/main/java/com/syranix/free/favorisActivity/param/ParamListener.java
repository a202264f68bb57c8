/*
 * Called by the parameter views after each slider change so the host can publish its current
 * result.
 */
package com.syranix.free.favorisActivity.param;

public interface ParamListener {
	void returnResult();
}
