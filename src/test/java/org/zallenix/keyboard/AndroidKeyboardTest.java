/*
 * Drives AndroidKeyboard, a static text-input helper whose open() shows a dialog holding a focused
 * EditText. The tests type into that field, then end input with the editor action key, Back, or
 * close(). Each path must leave the helper hidden and done, with isCanceled telling a confirm from
 * a cancel and getText keeping the text as it was when input ended. The tests idle the main looper
 * after opening and after ending input so queued UI work has run.
 */
package org.zallenix.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.zallenix.app.UnityPlayerProxyActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidKeyboardTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(UnityPlayerProxyActivity.class).setup();
    }

    /** Opens the keyboard and types into its hidden field, which it returns. */
    private static EditText openAndType(String text) {
        AndroidKeyboard.open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AndroidKeyboard.isVisible());
        assertFalse(AndroidKeyboard.isDone());
        // Text is empty right after open.
        assertEquals("", AndroidKeyboard.getText());
        // The hidden field is found as the focused view of the latest dialog.
        EditText field = (EditText) ShadowDialog.getLatestDialog().getCurrentFocus();
        field.setText(text);
        // While input is open, getText follows the field.
        assertEquals(text, AndroidKeyboard.getText());
        return field;
    }

    private static void assertEnded(String text, boolean canceled) {
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AndroidKeyboard.isVisible());
        assertTrue(AndroidKeyboard.isDone());
        assertEquals(canceled, AndroidKeyboard.isCanceled());
        assertEquals(text, AndroidKeyboard.getText());
    }

    private static KeyEvent actionKey(int action) {
        // The extra flags mark the Enter key as coming from the soft keyboard's editor action.
        return new KeyEvent(0, 0, action, KeyEvent.KEYCODE_ENTER, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_EDITOR_ACTION);
    }

    @Test
    public void actionKeyEndsInputAsDone() {
        EditText field = openAndType("Player One");
        // The soft keyboard's action key reaches the field as Enter down and up, flagged as an editor action.
        field.dispatchKeyEvent(actionKey(KeyEvent.ACTION_DOWN));
        // Key down alone does not end input; the up event does.
        assertTrue(AndroidKeyboard.isVisible());
        field.dispatchKeyEvent(actionKey(KeyEvent.ACTION_UP));
        assertEnded("Player One", false);
    }

    @Test
    public void backKeyCancels() {
        EditText field = openAndType("half typed");
        // Back goes through dispatchKeyEventPreIme, where it is seen before the input method would
        // use it to hide itself.
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEnded("half typed", true);
    }

    @Test
    public void closeCancels() {
        EditText field = openAndType("abc");
        AndroidKeyboard.close();
        assertEnded("abc", true);
        // Later edits to the field no longer change getText.
        field.setText("after close");
        assertEquals("abc", AndroidKeyboard.getText());
        AndroidKeyboard.close(); // already closed: ignored
        assertEnded("abc", true);
    }
}
