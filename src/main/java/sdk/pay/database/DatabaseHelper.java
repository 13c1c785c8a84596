/*
 * Opens the SDK's SQLite database at version 1 and leaves building its tables to
 * DatabaseControl.createTable, both for a new file and on an upgrade.
 */
package sdk.pay.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pay SDK's database, holding TBL_TIME_STATISTICS.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "pay_sdk.db";

    public DatabaseHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        DatabaseControl.createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade makes the same createTable call as a first open.
        DatabaseControl.createTable(db, true);
    }
}
