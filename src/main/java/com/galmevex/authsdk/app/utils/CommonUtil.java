/*
 * Measures a list's full height so that it can be sized to show every row.
 */
package com.galmevex.authsdk.app.utils;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class CommonUtil {

    /** The height that shows every row of the list, dividers included. */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // No adapter gives 0.
        if (adapter == null) {
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Each row is measured unconstrained so that it reports its natural height.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        // Dividers sit only between rows, so 3 rows of 40 with divider 2 give 120 + 4 = 124; an
        // empty list gives 0 rather than minus one divider.
        return totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
    }
}
