/*
 * Remembers login records in tb_userloadrecord, one row per Account, through the SQLiteHelper from
 * NetHospitalDBHelper. saveUserLoadRecord checks countUserLoadRecord for the account, then inserts
 * or updates, storing LoadDate as text via Util.formatDate. getUserLoadRecord parses that text
 * back with Util.parseDate and lists the records newest first. The methods close the helper itself
 * when done, so the nested count call closes it before saveUserLoadRecord asks it for a writable
 * database again.
 */
package com.calvidor.healthy.hut.manager;

import android.content.Context;
import android.database.Cursor;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.utils.Util;
import com.calvidor.healthy.hut.bean.UserLoadInfo;
import com.calvidor.healthy.hut.db.NetHospitalDBHelper;
import com.calvidor.healthy.hut.db.SQLiteHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserLoadRecordManager {

    private Context mContext;
    private final static String TAG = "UserLoadRecordManager";

    public UserLoadRecordManager(Context context) {
        mContext = context;
    }

    /**
     * Counts the rows for an account bound as a parameter. String.valueOf turns a null account
     * into the text "null", so it matches only a row stored with that text.
     */
    public long countUserLoadRecord(String Account) {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);

        Cursor c = dbHelper.getWritableDatabase().rawQuery("select count(*) from "
                        + "tb_userloadrecord" + " where "
                        + "Account = ?", new String[]{String.valueOf(Account)}
        );
        // count(*) always returns one row, so the cursor has a row to move to.
        c.moveToFirst();
        long count = c.getLong(0);
        if (c != null)
            c.close();
        dbHelper.close();
        return count;

    }

    /**
     * Returns every stored login, sorted by the LoadDate text from newest to oldest. The result is
     * an empty list on no rows or on a failed query.
     */
    public List<UserLoadInfo> getUserLoadRecord() {

        StringBuilder sql;

        sql = new StringBuilder("select * from ")
                .append("tb_userloadrecord")
                .append(" order by ")
                .append("LoadDate")
                .append(" desc");

        List<UserLoadInfo> records = new ArrayList<UserLoadInfo>();

        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        Cursor cur = null;

        try {

            cur = dbHelper.getReadableDatabase().rawQuery(sql.toString(), null);

            if (cur != null && cur.getCount() > 0) {

                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    String account = cur.getString(cur.getColumnIndex("Account"));
                    String passWord = cur.getString(cur.getColumnIndex("PassWord"));
                    int iSave = cur.getInt(cur.getColumnIndex("IsSave"));
                    int UserId = cur.getInt(cur.getColumnIndex("UserId"));
                    // LoadDate is stored as formatted text and turned back into a Date here.
                    Date loadDate = Util.parseDate(cur.getString(cur.getColumnIndex("LoadDate")));

                    records.add(new UserLoadInfo(account, passWord, iSave, UserId, loadDate));

                    cur.moveToNext();
                }
            }

        } catch (Exception e) {
            Logcat.e(TAG, "Failed to getUserLoadRecordForSave! sql = " + sql, e);
        } finally {
            if (cur != null)
                cur.close();
            dbHelper.close();
        }

        return records;
    }

    /**
     * Returns true once the insert or update completes, or false after a logged failure. iSave and
     * UserId are concatenated as numbers, while Account, PassWord and the formatted date are bound
     * as parameters.
     */
    public boolean saveUserLoadRecord(UserLoadInfo stUserLoadInfo) {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);

        // For example, account "a" with no row gives a count of 0 and takes the insert branch; any
        // later save for "a" takes the update branch.
        if (countUserLoadRecord(stUserLoadInfo.getAccount()) == 0) {

            try {
                dbHelper.getWritableDatabase().execSQL("insert into "
                                + "tb_userloadrecord" + "("
                                + "Account" + " ,"
                                + "PassWord" + " ,"
                                + "IsSave" + ","
                                + "UserId" + " ,"
                                + "LoadDate"
                                + ") values(?, ?, "
                                + stUserLoadInfo.getiSave() + ", "
                                + stUserLoadInfo.getUserId() + ", ?)",
                        new Object[]{
                                String.valueOf(stUserLoadInfo.getAccount()),
                                String.valueOf(stUserLoadInfo.getPassWord()),
                                String.valueOf(Util.formatDate(stUserLoadInfo.getLoadDate()))
                        }
                );
                return true;
            } catch (Exception e) {
                Logcat.e(TAG, "Failed to insert saveUserLoadRecord!", e);
            } finally {
                dbHelper.close();
            }

        } else {
            try {

                // Matches the row by Account and rewrites the password, save flag, date and user
                // id. The three bound values fill the ? markers in the order PassWord, LoadDate,
                // Account.
                dbHelper.getWritableDatabase().execSQL("update "
                                + "tb_userloadrecord" + " set "
                                + "PassWord" + " = ?, "
                                + "IsSave" + " = " + stUserLoadInfo.getiSave() + ", "
                                + "LoadDate" + " = ?,"
                                + "UserId" + " = " + stUserLoadInfo.getUserId()
                                + " where "
                                + "Account" + " = ? ",
                        new Object[]{
                                String.valueOf(stUserLoadInfo.getPassWord()),
                                String.valueOf(Util.formatDate(stUserLoadInfo.getLoadDate())),
                                String.valueOf(stUserLoadInfo.getAccount())
                        }
                );

                return true;
            } catch (Exception e) {
                Logcat.e(TAG, "Failed to update saveUserLoadRecord!", e);
            } finally {
                dbHelper.close();
            }

        }

        // Reached only after one of the catch blocks has logged a failure.
        return false;
    }

    /**
     * Deletes the rows for one account. Exceptions reach the caller, but the finally block still
     * closes the helper.
     */
    public void deleteUserLoadRecordForAccount(String Account) {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);

        try {

            dbHelper.getWritableDatabase().execSQL("delete from "
                            + "tb_userloadrecord" + " where "
                            + "Account" + " = ?",
                    new Object[]{String.valueOf(Account)}
            );

        } finally {
            dbHelper.close();
        }

    }

}
