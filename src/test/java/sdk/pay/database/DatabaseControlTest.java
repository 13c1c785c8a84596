/*
 * Checks DatabaseControl's SQL helpers on a database from DatabaseHelper, and TimeDataModel's
 * duration text. updateData finds the row to change by its system time, queryAll returns rows
 * oldest first, and deleteTable empties the table without restarting ids.
 */
package sdk.pay.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import sdk.pay.model.TimeDataModel;
import sdk.pay.model.TimeStatistics;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControlTest {

    /**
     * Builds a row with shared fixed fields; only the system time and order number vary.
     */
    private static TimeStatistics row(String systemTime, String order) {
        TimeStatistics row = new TimeStatistics();
        row.setPlatform("android");
        row.setTokenTime("0.25");
        row.setPayTime("-1");
        row.setSystemTime(systemTime);
        row.setOrderNumber(order);
        row.setUserCode("880001");
        return row;
    }

    @Test
    public void insertQueryUpdateDelete() {
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        DatabaseControl.insertData(db, row("1000", "A1"));
        DatabaseControl.insertData(db, row("2000", "A2"));
        // Same system time as A2 but no order number: the update finds A2 by time and keeps its
        // order number, so only the callback fields change.
        TimeStatistics paid = row("2000", null);
        paid.setCallbackTime("0.5");
        paid.setCallbackInfo("payStatus = 1");
        DatabaseControl.updateData(db, paid);

        List<TimeStatistics> rows = DatabaseControl.queryAll(db);
        assertEquals(2, rows.size());
        assertEquals(1, rows.get(0).getId());
        assertEquals("A1", rows.get(0).getOrderNumber());
        assertEquals("0.25", rows.get(0).getTokenTime());
        // The row that was not updated has no callback info.
        assertNull(rows.get(0).getCallbackInfo());
        assertEquals("A2", rows.get(1).getOrderNumber());
        assertEquals("880001", rows.get(1).getUserCode());
        assertEquals("0.5", rows.get(1).getCallbackTime());
        assertEquals("payStatus = 1", rows.get(1).getCallbackInfo());

        DatabaseControl.deleteTable(db);
        assertEquals(0, DatabaseControl.queryAll(db).size());
        DatabaseControl.insertData(db, row("3000", "A3"));
        // After deleteTable the next insert gets id 3, not 1, so ids keep counting past deleted
        // rows.
        assertEquals(3, DatabaseControl.queryAll(db).get(0).getId());
    }

    @Test
    public void durationInSecondsAndMinusOneWithoutEnd() {
        TimeDataModel model = new TimeDataModel();
        model.setStartDate(new Date(10000));
        // With no end date the duration is -1.
        assertEquals("-1", model.getDurationSeconds());
        model.setEndDate(new Date(11500));
        model.setExtraMessage("token");
        // 11500 - 10000 = 1500 ms, shown in seconds as 1.5.
        assertEquals("1.5", model.getDurationSeconds());
        // After reset the message is empty and the duration is -1 again.
        model.reset();
        assertEquals("", model.getExtraMessage());
        assertEquals("-1", model.getDurationSeconds());
    }
}
