// Stand-in for the support library's WakefulBroadcastReceiver (android.support.v4.content.WakefulBroadcastReceiver),
// which support-v4 r7 lacks. It starts a service under a partial wake lock of the framework's PowerManager,
// held until the service completes the intent.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/** A receiver that hands its work on to a service and keeps the device awake until the service is done. */
public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	/** The intent extra carrying the id of the wake lock held for the intent. */
	private static final String EXTRA_LOCK_ID = "android.support.v4.content.WakefulBroadcastReceiver.lockId";
	/** The longest time a lock is held when the service never completes its intent. */
	private static final long LOCK_TIMEOUT_MS = 60 * 1000;

	private static final SparseArray<PowerManager.WakeLock> locks = new SparseArray<PowerManager.WakeLock>();
	private static int nextLockId = 1;

	/** Starts the service of the intent and holds a wake lock for it; null when no service was started. */
	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (locks) {
			int lockId = nextLockId++;
			intent.putExtra(EXTRA_LOCK_ID, lockId);
			ComponentName service = context.startService(intent);
			if (service == null) {
				return null;
			}
			PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakeful:" + lockId);
			lock.setReferenceCounted(false);
			lock.acquire(LOCK_TIMEOUT_MS);
			locks.put(lockId, lock);
			return service;
		}
	}

	/** Releases the wake lock held for an intent started by startWakefulService; false when it had none. */
	public static boolean completeWakefulIntent(Intent intent) {
		int lockId = intent.getIntExtra(EXTRA_LOCK_ID, 0);
		if (lockId == 0) {
			return false;
		}
		synchronized (locks) {
			PowerManager.WakeLock lock = locks.get(lockId);
			if (lock == null) {
				return false;
			}
			lock.release();
			locks.remove(lockId);
			return true;
		}
	}
}
