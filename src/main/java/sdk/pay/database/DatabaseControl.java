/*
 * Stores and reads per-payment timing records in one SQLite table, TBL_TIME_STATISTICS, through
 * static helpers that each take an already open SQLiteDatabase. createTable defines the schema and
 * an index on SYSTEM_TIME. insertData writes a TimeStatistics into every column except _id, and
 * updateData later fills in the callback columns of rows found by SYSTEM_TIME. queryAll reads
 * every row back by column position, and deleteTable empties the table. The table has to exist,
 * through createTable, before the other calls can succeed. Each method catches and logs its own
 * exceptions, so callers see failure only as a null list from queryAll or as unchanged data.
 */
package sdk.pay.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import sdk.pay.model.TimeStatistics;
import sdk.pay.utils.LogUtil;

public class DatabaseControl {


    /**
     * query the all data
     *
     * @return the find data list
     */
    public static ArrayList<TimeStatistics> queryAll(SQLiteDatabase db) {
        ArrayList<TimeStatistics> statisticsList = null;
        Cursor cursor = null;
        try {
            statisticsList = new ArrayList<>();
            // select * returns columns in the order createTable declares them, and the fixed
            // indexes below depend on that order: 0 is _id, 1 is PLATFORM, and so on up to 21 for
            // USERCODE. Adding or reordering a column in createTable shifts every index after it.
            cursor = db.rawQuery("select * from TBL_TIME_STATISTICS", null);
            // An empty table skips the loop, and the method returns an empty list rather than
            // null.
            while (cursor.moveToNext()) {
                TimeStatistics timeStatistics = new TimeStatistics();
                timeStatistics.setId(cursor.getInt(0));
                timeStatistics.setPlatform(cursor.getString(1));
                timeStatistics.setArea(cursor.getString(2));
                timeStatistics.setDeviceType(cursor.getString(3));
                timeStatistics.setOperator(cursor.getString(4));
                timeStatistics.setServiceTime(cursor.getString(5));
                timeStatistics.setServiceInfo(cursor.getString(6));
                timeStatistics.setTokenTime(cursor.getString(7));
                timeStatistics.setTokenInfo(cursor.getString(8));
                timeStatistics.setPayListTime(cursor.getString(9));
                timeStatistics.setPayListInfo(cursor.getString(10));
                timeStatistics.setPayUrlTime(cursor.getString(11));
                timeStatistics.setPayUrlInfo(cursor.getString(12));
                timeStatistics.setPayTime(cursor.getString(13));
                timeStatistics.setPayInfo(cursor.getString(14));
                timeStatistics.setCallbackTime(cursor.getString(15));
                timeStatistics.setCallbackInfo(cursor.getString(16));
                timeStatistics.setSystemTime(cursor.getString(17));
                timeStatistics.setRemark(cursor.getString(18));
                timeStatistics.setOrderNumber(cursor.getString(19));
                timeStatistics.setGetTokenUrl(cursor.getString(20));
                timeStatistics.setUserCode(cursor.getString(21));
                statisticsList.add(timeStatistics);
            }
            // The finally block still closes the cursor after this return.
            return statisticsList;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("DatabaseControl sql select all sqlite data error");
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        // This line is reached only when the query or a column read threw. A null result therefore
        // means failure, while an empty list means there were no rows.
        return null;
    }


    /**
     * update the data to database
     *
     * @param db database
     */
    public static void updateData(SQLiteDatabase db, TimeStatistics time) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("UPDATE ").
                    append("TBL_TIME_STATISTICS")
                    .append(" SET CALLBACK_TIME = ?, CALLBACK_INFO = ? WHERE SYSTEM_TIME = ?");
            // The values go in as bind arguments and are not spliced into the SQL text. Every row
            // whose SYSTEM_TIME equals the given value is updated. If no row matches, nothing
            // changes and no error is raised.
            db.execSQL(sql.toString(), new Object[]{time.getCallbackTime(), time.getCallbackInfo(), time.getSystemTime()});
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error("DatabaseControl sql updateData sqlite data error");
        }
    }

    /**
     * create table
     *
     * @param db          database
     * @param ifNotExists whether to add IF NOT EXISTS to the statements
     */
    static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String createSql;
        // With ifNotExists false, a second call fails because the table already exists. The
        // SQLException is caught and logged, and the index statement is then skipped.
        String ifNotExistsClause = ifNotExists ? "IF NOT EXISTS " : "";
        try {
            createSql = "CREATE TABLE " + ifNotExistsClause +
                    "'TBL_TIME_STATISTICS' (" +
                    "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," +
                    "'PLATFORM' TEXT," +
                    "'AREA' TEXT," +
                    "'DEVICE_TYPE' TEXT," +
                    "'OPERATOR' TEXT," +
                    "'SERVICE_TIME' TEXT," +
                    "'SERVICE_INFO' TEXT," +
                    "'TOKEN_TIME' TEXT," +
                    "'TOKEN_INFO' TEXT," +
                    "'PAYLIST_TIME' TEXT," +
                    "'PAYLIST_INFO' TEXT," +
                    "'PAYURL_TIME' TEXT," +
                    "'PAYURL_INFO' TEXT," +
                    "'PAY_TIME' TEXT," +
                    "'PAY_INFO' TEXT," +
                    "'CALLBACK_TIME' TEXT," +
                    "'CALLBACK_INFO' TEXT," +
                    "'SYSTEM_TIME' TEXT," +
                    "'REMARK' TEXT," +
                    "'ORDER_NUMBER' TEXT," +
                    "'GET_TOKEN_URL' TEXT," +
                    "'USERCODE' TEXT);";
            db.execSQL(createSql);
            // This index covers SYSTEM_TIME, which is the only column that updateData searches by.
            createSql = "CREATE INDEX " + ifNotExistsClause + "IDX_TBL_TIME_STATISTICS_SYSTEM_TIME ON TBL_TIME_STATISTICS (SYSTEM_TIME);";
            db.execSQL(createSql);
        } catch (SQLException e) {
            e.printStackTrace();
            LogUtil.error("DatabaseControl sql create table error");
        }
    }

    /**
     * delete all data in the table
     *
     * @param db database
     */
    public static void deleteTable(SQLiteDatabase db) {
        try {
            // This removes the rows but keeps the table and its index. Because of AUTOINCREMENT,
            // SQLite does not reset the id counter, so a row inserted after clearing gets an _id
            // above any that was used before.
            db.execSQL("DELETE FROM TBL_TIME_STATISTICS");
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error("DatabaseControl sql deleteTable sqlite error");
        }
    }


    /**
     * insert the data to database
     *
     * @param db database
     */
    public static void insertData(SQLiteDatabase db, TimeStatistics time) {
        try {
            // _id is left out so that AUTOINCREMENT assigns it. A getter that returns null stores
            // SQL NULL in that column.
            ContentValues values = new ContentValues();
            values.put("PLATFORM", time.getPlatform());
            values.put("AREA", time.getArea());
            values.put("DEVICE_TYPE", time.getDeviceType());
            values.put("OPERATOR", time.getOperator());
            values.put("SERVICE_TIME", time.getServiceTime());
            values.put("SERVICE_INFO", time.getServiceInfo());
            values.put("TOKEN_TIME", time.getTokenTime());
            values.put("TOKEN_INFO", time.getTokenInfo());
            values.put("PAYLIST_TIME", time.getPayListTime());
            values.put("PAYLIST_INFO", time.getPayListInfo());
            values.put("PAYURL_TIME", time.getPayUrlTime());
            values.put("PAYURL_INFO", time.getPayUrlInfo());
            values.put("PAY_TIME", time.getPayTime());
            values.put("PAY_INFO", time.getPayInfo());
            values.put("CALLBACK_TIME", time.getCallbackTime());
            values.put("CALLBACK_INFO", time.getCallbackInfo());
            values.put("SYSTEM_TIME", time.getSystemTime());
            values.put("REMARK", time.getRemark());
            values.put("ORDER_NUMBER", time.getOrderNumber());
            values.put("GET_TOKEN_URL", time.getGetTokenUrl());
            values.put("USERCODE", time.getUserCode());
            // SQLiteDatabase.insert logs an SQL failure and returns -1 instead of throwing, so
            // that case does not reach the catch block below. The returned row id is not used.
            db.insert("TBL_TIME_STATISTICS", null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error("DatabaseControl sql insert sqlite data error");
        }
    }

}
