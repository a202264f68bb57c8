/*
 * Drives the status panel for a periodic ride check: callers move the shared state with
 * scheduleNextCheck, beginChecking, markChecked and finishCheck, and updateView repaints four
 * views from that state each time it is called. The pending flag decides whether the panel shows
 * at all, the state plus the time since the last check picks between a countdown and a working
 * indicator, and checkCount picks the first-check wording for hitchhikers. All public methods are
 * synchronized on the instance, so state set on one thread is seen by updateView on another.
 */
package com.syranix.free.hitchhiker;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syranix.free.R;
import com.syranix.free.bitmap.DisplayUtils;

public class HitchhikerCheckController {
	
	/**
	 * Set by scheduleNextCheck and cleared by finishCheck; while false, updateView hides the whole
	 * panel.
	 */
	private boolean pending = false;

	private CheckState state = CheckState.WAITING;

	private long nextCheckTime = 0;
	
	/**
	 * Epoch millis when the current check began, or -1 after scheduleNextCheck, so that now minus
	 * it is at least 4000 and the countdown shows at once.
	 */
	private long lastCheckTime = 0;
	
	/**
	 * Counts beginChecking calls since construction or the last finishCheck(true); a value of 1
	 * selects the hitchhiker first-check texts.
	 */
	private int checkCount = 0;
	
	private boolean hitchhiker;
	
	public HitchhikerCheckController(boolean hitchhiker) {
		super();
		this.hitchhiker = hitchhiker;
	}
	
	private synchronized void setState(CheckState s) {
		state = s;
	}

	private synchronized long getLastCheckTime() {
		return lastCheckTime;
	}

	private synchronized void setNextCheckTime(long nextCheckTime) {
		this.nextCheckTime = nextCheckTime;
	}
	
	private synchronized void setPending(boolean pending) {
		this.pending = pending;
	}
	
	private synchronized void setLastCheckTime(long lastCheckTime) {
		this.lastCheckTime = lastCheckTime;
	}

	private synchronized boolean isPending() {
		return pending;
	}

	private synchronized  CheckState getState() {
		return state;
	}

	private synchronized long getNextCheckTime() {
		return nextCheckTime;
	}

	synchronized public void markChecked() {
		this.setState(CheckState.CHECKED);
	}

	synchronized public void scheduleNextCheck(int seconds) {
		setPending(true);
		setNextCheckTime(System.currentTimeMillis() + seconds * 1000);
		setState(CheckState.WAITING);
		setLastCheckTime(-1);
	}

	synchronized public void beginChecking(long secondsUntilNext) {
		checkCount++;
		long now = System.currentTimeMillis();
		setLastCheckTime(now);
		setNextCheckTime(now + 1000L * secondsUntilNext);
		setState(CheckState.CHECKING);
	}
	
	synchronized public void updateView(Activity activity, boolean result) {
		
		View checkHitchLinearLayout = activity.findViewById(R.id.map_activity_search_status_LinearLayout);
		View hitchCarLayout = activity.findViewById(R.id.path_runner_check_hitchhiker_carLayout);
		View noResultLayout = activity.findViewById(R.id.path_runner_check_no_resultLayout);
		TextView carTextView = (TextView) activity.findViewById(R.id.path_runner_check_hitchhiker_carTextView);
    	if (carTextView == null || noResultLayout == null || hitchCarLayout == null || checkHitchLinearLayout == null) {
    		// not on the page to update
    		return;
    	}

		if (!isPending()) {
			checkHitchLinearLayout.setVisibility(View.GONE);
			hitchCarLayout.setVisibility(View.GONE);
			noResultLayout.setVisibility(View.GONE);
		} else {
			checkHitchLinearLayout.setVisibility(View.VISIBLE);
			hitchCarLayout.setVisibility(View.VISIBLE);
			long now = System.currentTimeMillis();
			final View carWaitingBar = activity.findViewById(R.id.path_runner_check_hitchhiker_carWaitingBar);
			// The remaining wait is clamped at 0, so an overdue check shows a zero duration rather
			// than a negative one.
			long nextCheckWait = Math.max(getNextCheckTime() - now, 0);

			// The countdown shows only when no check is running and 4000 ms have passed since
			// beginChecking; e.g. with begin at t=0 and markChecked at t=1 s, the working
			// indicator is still up at t=2 s, and at t=5 s the countdown appears and CHECKED falls
			// back to WAITING.
			if (getState() != CheckState.CHECKING
					&& now - getLastCheckTime() >= 4000L) {  
				// schedule next check (show countdown)
				if (hitchhiker) {
					if (checkCount == 1) {
						carTextView.setText(activity.getResources().getString(R.string.check_state_next_checking_hitchhker_first) + " " + DisplayUtils.formatDuration(activity.getResources(), nextCheckWait));	
					} else {
						carTextView.setText(activity.getResources().getString(R.string.check_state_next_checking_hitchhker) + " " + DisplayUtils.formatDuration(activity.getResources(), nextCheckWait));
					}

				} else {
					carTextView.setText(activity.getResources().getString(R.string.check_state_next_checking_car) + " " + DisplayUtils.formatDuration(activity.getResources(), nextCheckWait));						
				}
				
				// The no-result notice stays hidden after a found result and after a hitchhiker's
				// first check.
				if (result || (hitchhiker && checkCount == 1))  {
					noResultLayout.setVisibility(View.GONE);
				} else {
					noResultLayout.setVisibility(View.VISIBLE);
				}
				carWaitingBar.setVisibility(View.GONE);
				if (getState() == CheckState.CHECKED) {
					setState(CheckState.WAITING);
				}

			} else {
				if (hitchhiker) {	
					
					if (checkCount == 1) {
						carTextView.setText(activity.getResources().getString(R.string.check_state_next_checking_hitchhker_register));	
					} else {
						carTextView.setText(activity.getResources().getString(R.string.check_state_checking_hitchhiker));
					}
					
				} else {
					carTextView.setText(activity.getResources().getString(R.string.check_state_checking_car));
				}

				noResultLayout.setVisibility(View.GONE);
				carWaitingBar.setVisibility(View.VISIBLE);
			}
		}
	}
	
	synchronized public void finishCheck(boolean reset) {
		
		// Only a reset returns later checks to the first-check wording; either way the panel hides
		// on the next updateView.
		if(reset){
			checkCount=0;
		}
		
		setPending(false);

	}
}
