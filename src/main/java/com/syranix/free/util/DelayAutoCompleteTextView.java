/*
 * An auto-complete field that waits until typing pauses for 750 ms before filtering, so a burst of
 * keystrokes leads to a single filter pass on the latest text.
 */
package com.syranix.free.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class DelayAutoCompleteTextView extends AutoCompleteTextView {
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			DelayAutoCompleteTextView.super.performFiltering((CharSequence) msg.obj, msg.arg1);
		}
	};

	public DelayAutoCompleteTextView(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode){
		// Removing the pending message restarts the wait: if a, b and c are typed within 750 ms,
		// only "abc" is filtered.
		handler.removeMessages(0);
		handler.sendMessageDelayed(handler.obtainMessage(0, keyCode, 0, text), 750);
	}
}
