/*
 * Provides a polled soft-keyboard input through static calls that each lock the class and forward
 * to one shared instance. open and close post work to the UI thread, which creates or dismisses an
 * EBDialog. The dialog feeds text changes and completion back through the listener callbacks into
 * volatile fields that the polling methods read. A caller opens, polls isDone, then reads getText
 * and isCanceled.
 */
package org.zallenix.keyboard;

import android.app.Activity;
import android.text.Editable;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidKeyboard implements EBInputListener {
	final static String logTag = "AndroidKeyboard";
	
	private static final AndroidKeyboard instance = new AndroidKeyboard();
	
	// Written on the UI thread and read from the game's thread.
	private volatile EBDialog inputDialog = null;
	private volatile String lastKnownInputText = "";
	private volatile boolean wasActionButtonPressed = false;
	
	private AndroidKeyboard() {}
	
	public static void close() {
		synchronized(AndroidKeyboard.class) {
			instance.doClose();
		}
	}
	
	private void doClose() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nulling the field after dismiss makes a repeated close a logged no-op.
				if (inputDialog == null) {
					Log.e(logTag, "close() Already closed. Ignore.");
				} else {
					// No completion has been reported yet, so the dialog's dismiss override
					// reports this as a cancel.
					inputDialog.dismiss();
					inputDialog = null;
				}
			}
		});
	}
	
	private boolean doIsVisible() {
		return (inputDialog != null) && (inputDialog.isShowing());
	}
	
	private void doOpen() {
		if (doIsVisible()) {
			Log.e(logTag, "open() Already visible. Ignore.");
		} else {
			// Reset before posting, so polls made before the new dialog shows do not return the
			// previous session's text or action result.
			wasActionButtonPressed = false;
			lastKnownInputText = "";
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread, because the class lock only covers posting,
					// and two open calls can both post before either dialog shows.
					if (doIsVisible()) {
						Log.e(logTag, "open() Already visible. Ignore.");
					} else {
						inputDialog = new EBDialog(getActivity(), AndroidKeyboard.this);
						inputDialog.show();
					}
				}
			});
		}
	}
	
	private Activity getActivity() {
		return UnityPlayer.currentActivity;
	}
	
	//可被Java层调用
	public static String getText() {
		synchronized(AndroidKeyboard.class) {
			return instance.doGetText();
		}
	}
	
	//可被Java层调用
	public static boolean isCanceled() {
		synchronized(AndroidKeyboard.class) {
			return instance.doIsCanceled();
		}
	}
	
	//可被Java层调用
	public static boolean isDone() {
		synchronized(AndroidKeyboard.class) {
			return instance.doIsDone();
		}
	}
	
	//可被Java层调用
	public static boolean isVisible() {
		synchronized(AndroidKeyboard.class) {
			return instance.doIsVisible();
		}
	}
	
	//可被Java层调用
	public static void open() {
		synchronized(AndroidKeyboard.class) {
			instance.doOpen();
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	public String doGetText() {
		return lastKnownInputText;
	}
	
	public boolean doIsCanceled() {
		// Done without the action key means the dialog ended through back, close or another
		// dismissal.
		return doIsDone() && !wasActionButtonPressed;
	}
	
	public boolean doIsDone() {
		// Uses isShowing, so a dialog that dismissed itself counts as done even though inputDialog
		// still refers to it.
		return !doIsVisible() || wasActionButtonPressed;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		lastKnownInputText = s.toString();
	}
	
	@Override
	public void onTextCompleted(boolean wasActionButtonPressed) {
		Log.d(logTag, "onTextCompleted(" + wasActionButtonPressed + ")" );
		this.wasActionButtonPressed = wasActionButtonPressed;
	}
	
}
