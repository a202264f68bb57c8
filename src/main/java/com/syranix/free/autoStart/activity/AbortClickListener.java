/*
 * Dialog button handler: whichever button index is pressed, it reports TaskResult.ABORT to the
 * ResultListener first and then dismisses the dialog.
 */
package com.syranix.free.autoStart.activity;

import android.content.DialogInterface;

class AbortClickListener implements DialogInterface.OnClickListener
{
	private final ResultListener resultListener;
	final AutoStartAdapter adapter;

	AbortClickListener(AutoStartAdapter adapter,
			ResultListener resultListener)
	{
		this.adapter = adapter;
		this.resultListener = resultListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		resultListener.onResult(TaskResult.ABORT);
		dialog.dismiss();
	}

}
