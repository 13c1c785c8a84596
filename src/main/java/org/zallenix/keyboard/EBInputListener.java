package org.zallenix.keyboard;

import android.text.TextWatcher;

/**
 * Hears the hidden input field's text and when input ends: by the action key (true), or by the
 * back key or a dismiss such as close() (false).
 */
public interface EBInputListener extends TextWatcher {
	void onTextCompleted(boolean wasActionButtonPressed);
}
