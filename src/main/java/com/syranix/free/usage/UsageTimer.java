/*
 * Measures time from construction to stop. On stop it deducts that span from the remaining
 * duration when running, then shuts down its executor.
 */
package com.syranix.free.usage;

import com.syranix.free.PathRunnerActivity;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Implements timer, start and end logic to track app usage.
 */
public class UsageTimer {
	
	private ScheduledThreadPoolExecutor mExecutor = new ScheduledThreadPoolExecutor(2);
	private boolean mIsRunning = false;
	private long mStartTime;
	private PathRunnerActivity mActivity;
	private RemainingDurationStore mRemainingDurationStore;
	
	public UsageTimer(PathRunnerActivity activity) {
		super();
		
		mActivity = activity;
		
		// The start time is taken at construction, so the measured span covers everything up to
		// stop.
		mStartTime = System.currentTimeMillis();
	}
	
	public boolean isTracking() {
		return true;
	}
	
	public void stop() {
		if (mIsRunning) {
			// save used time duration
			long usedDuration = System.currentTimeMillis() - mStartTime;
			mRemainingDurationStore.deductDuration(usedDuration);
		}
		
		// shutdownNow runs whatever the running state, so no further tasks run on this executor
		// after stop.
		mExecutor.shutdownNow();
	}	
	
	
}
