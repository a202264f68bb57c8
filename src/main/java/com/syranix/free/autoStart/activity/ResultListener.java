/*
 * Callback that receives the outcome of a task as a TaskResult value.
 */
package com.syranix.free.autoStart.activity;

public interface ResultListener {

	public void onResult(TaskResult result);

}
