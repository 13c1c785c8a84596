/*
 * Shows a one-pixel, fully transparent EditText in a bottom-anchored, undimmed dialog so that
 * showing it raises the soft keyboard with no visible UI. Typed text reaches the listener as text
 * watcher callbacks. The action key reports completion with true, while the back key or any other
 * dismissal reports false. The textCompleted flag stops dismiss from sending a second, false
 * result after an explicit completion.
 */
package org.zallenix.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

public class EBDialog extends Dialog {
	private final EBView inputView;
	private final EBInputListener listener;
	private boolean textCompleted = false;
	
	public EBDialog(Context context, EBInputListener listener) {
		super(context);
		super.getWindow().setGravity(Gravity.BOTTOM);
		// requestFeature must come before setContentView below, or the platform throws.
		super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		
		//设置背景色为透明
		super.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		this.listener = listener;
		
		inputView = new EBView(context);
		// The listener gets every text change as a TextWatcher until onStop detaches it.
		inputView.addTextChangedListener(this.listener);
		
		super.setContentView(inputView);
		inputView.setFocusableInTouchMode(true);
		inputView.setHeight(1);
		inputView.setWidth(1);
		inputView.setWillNotDraw(true);
		
		//屏蔽光标
		inputView.setCursorVisible(false);
		
		//实现透明
		inputView.setAlpha(0);
		
		//取消背景变暗
		super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	
	private void onTextCompleted(boolean wasActionButtonPressed) {
		// Set before dismiss so the override does not report false first; the real result is sent
		// afterwards.
		textCompleted = true;
		this.dismiss();
		listener.onTextCompleted(wasActionButtonPressed);
	}
	
	@Override
	public void dismiss() {
		Log.d(AndroidKeyboard.logTag, "dismiss()");
		// Covers any dismissal not started by the action or back key, such as
		// AndroidKeyboard.close, which the listener therefore sees as a cancel.
		if (!textCompleted) {
			listener.onTextCompleted(false);
		}
		super.dismiss();
	}
	
	@Override
	protected void onStop() {
		Log.d(AndroidKeyboard.logTag, "onStop()");
		super.onStop();
		// Detached so changes after the dialog stops no longer overwrite the listener's last known
		// text.
		inputView.removeTextChangedListener(listener);
	}
	
	@Override
	public void show() {
		super.show();
		inputView.requestFocus();
	}
	
	private class EBView extends EditText implements TextView.OnEditorActionListener {
		public EBView(Context context) {
			super(context);
			super.setOnEditorActionListener(this);
		}

		@Override
		public boolean onCheckIsTextEditor () {
			return true;
		}
		
		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			outAttrs.actionLabel = null;
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			// With no extract UI and no fullscreen, the keyboard stays docked below the app
			// instead of covering it with its own text field.
			outAttrs.imeOptions = EditorInfo.IME_ACTION_SEARCH
					| EditorInfo.IME_FLAG_NO_EXTRACT_UI
					| EditorInfo.IME_FLAG_NO_FULLSCREEN;
			return new BaseInputConnection(this, false);
		}
		
		@Override
		public boolean onEditorAction(TextView view, int actionCode, KeyEvent event) {
			//同一个按键会以按下和抬起各发送一次，只处理抬起
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onTextCompleted(true);
			}
			
			// Returning true for the down event too stops the editor from running its default
			// action handling.
			return true;
		}
		
		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			boolean consume;
			// Caught before the IME sees it, so back ends the dialog as a cancel instead of only
			// hiding the keyboard.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				onTextCompleted(false);
				consume = true;
			} else {
				consume = super.onKeyPreIme(keyCode, event);
			}
			
			return consume;
		}
	}
	
}
