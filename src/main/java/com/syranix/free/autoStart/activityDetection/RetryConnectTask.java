/*
 * Runnable that calls connect again on the same controller, so the retry keeps its mode and
 * pending intent.
 */
package com.syranix.free.autoStart.activityDetection;

class RetryConnectTask implements Runnable
{
	private final ActivityRecognitionController controller;
	RetryConnectTask(ActivityRecognitionController controller){
		this.controller = controller;
	}
	
	@Override
	public void run() {
		this.controller.connect();
	}

}
