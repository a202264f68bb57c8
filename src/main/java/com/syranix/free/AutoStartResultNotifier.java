package com.syranix.free;

import com.syranix.free.autoStart.AutoStartOutcome;

/**
 * Running receiver state change in UI thread
 */
class AutoStartResultNotifier implements Runnable {
	/**
	 * Enclosing task
	 */
	final PathRunnerPollTask pollTask;

	/**
	 * New match state value
	 */
	private final AutoStartOutcome state;

	/**
	 * Constructor
	 * 
	 * @param pollTask Enclosing task
	 * @param stopResult New match state value
	 */
	AutoStartResultNotifier(PathRunnerPollTask pollTask,
			AutoStartOutcome stopResult) {
		// Keep a reference of the parent task
		this.pollTask = pollTask;
		// Keeping state as a constant out of enclosing task
		this.state = stopResult;
	}

	@Override
	public void run() {
		// Stop the service
		boolean completed = state
				.equals(AutoStartOutcome.STOP_WITH_SUCCESS);
		// Only STOP_WITH_SUCCESS counts as a completed route. Every other non-CONTINUE outcome
		// stops it as not completed.
		pollTask.scheduler.activity.routeStopHandler.stopRoute(completed);
		return;
	}
}
