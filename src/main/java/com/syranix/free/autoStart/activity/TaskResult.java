/*
 * Three outcomes a task can report to a ResultListener: success, failure or abort.
 */
package com.syranix.free.autoStart.activity;

public enum TaskResult {
	SUCCESS, FAIL, ABORT
}
