/*
 * Checks that Util resolves resource ids by name and type against the generated R class. Known
 * names yield the same ids as R, and unknown names yield 0 from every id lookup. getString instead
 * resolves the text, so a missing name surfaces as Resources.NotFoundException.
 */
package org.zallenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.Resources;

import com.galmevex.authsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
    /**
     * Only an Application context is needed; no activity is created.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void looksUpResourcesByName() {
        // The app icon is the drawable named app_icon.
        assertEquals(R.drawable.app_icon, Util.getAppIconResource(context));
        assertEquals(R.drawable.app_icon, Util.getDrawableResource(context, "app_icon"));
        assertEquals(R.layout.activity_test, Util.getLayoutResource(context, "activity_test"));
        assertEquals(R.id.tv2, Util.getIdResource(context, "tv2"));
        assertEquals(R.string.new_message, Util.getStringResource(context, "new_message"));
        assertEquals("New message", Util.getString(context, "new_message"));
    }

    @Test
    public void unknownNameGivesZeroAndNoString() {
        assertEquals(0, Util.getDrawableResource(context, "no_such_name"));
        assertEquals(0, Util.getLayoutResource(context, "no_such_name"));
        assertEquals(0, Util.getIdResource(context, "no_such_name"));
        assertEquals(0, Util.getStringResource(context, "no_such_name"));
        // Unlike the id lookups, a missing string is an exception rather than 0 or null.
        assertThrows(Resources.NotFoundException.class, () -> Util.getString(context, "no_such_name"));
    }
}
