/*
 * Keeps user profile rows in the UserInfo table, keyed by UserId, reached through
 * NetHospitalDBHelper. saveUserInfo acts as an insert-or-update: it opens a writable handle, asks
 * countUserInfoRecord whether the UserId already has a row, then inserts or updates. getUserInfo
 * reads one row back into a UserInfo or returns null, and deleteUserInfo empties the table.
 */
package com.calvidor.healthy.hut.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.bean.UserInfo;
import com.calvidor.healthy.hut.db.NetHospitalDBHelper;

public class UserInfoManager {

    private Context mContext;
    private static final String TAG = "UserInfoManager";

    public UserInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Deletes every user row. There is no try block, so any exception goes to the caller.
     */
    public void deleteUserInfo() {
        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getWritableDatabase();
        db.execSQL("delete from " + "UserInfo");
        db.close();
    }

    /**
     * Returns how many rows have this UserId, or 0 if the query fails. The int is appended to the
     * SQL as a number.
     */
    public long countUserInfoRecord(int UserId) {
        StringBuilder sql;
        long count = 0;
        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getReadableDatabase();
        Cursor c = null;
        sql = new StringBuilder("select count(*) from ").append("UserInfo")
                .append(" where ").append("UserId").
                append(" = ").append(UserId);

        // The database is left open: saveUserInfo keeps using it after this call.
        try {
            c = db.rawQuery(sql.toString(), null);
            // count(*) always yields one row. Column 0 is read by position because the count has
            // no alias.
            if (c != null && c.moveToFirst() && c.getCount() == 1) {
                count = c.getLong(0);
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to getHospiatlInfo! sql = " + sql, e);
        } finally {
            if (c != null)
                c.close();
        }

        return count;
    }

    /**
     * Returns true once the insert or update completes, or false after logging an error. The
     * finally block in each branch closes the database.
     */
    public boolean saveUserInfo(UserInfo user) {

        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getWritableDatabase();

        // For example, UserId 42 with no stored row gives a count of 0 and takes the insert
        // branch; a second save for 42 takes the update branch.
        if (countUserInfoRecord(user.getUserId()) == 0) {

            try {

                // All seven values go through String.valueOf, so a null field becomes the text
                // "null" rather than SQL NULL.
                db.execSQL("insert into " + "UserInfo"
                                + "(" + "UserId" + ","
                                + "Account"
                                + "," + "Role"
                                + "," + "RealName"
                                + "," + "City"
                                + "," + "House"
                                + "," + "QCode"
                                + ") values( ?,?, ?, ?, ?, ?, ? )",
                        new Object[]{
                                String.valueOf(user.getUserId()),
                                String.valueOf(user.getAccount()),
                                String.valueOf(user.getRole()),
                                String.valueOf(user.getRealName()),
                                String.valueOf(user.getCity()),
                                String.valueOf(user.getHouse()),
                                String.valueOf(user.getqCode())
                        });

                return true;
            } catch (Exception e) {

                Logcat.e(TAG, "Failed to saveExpertInfo!", e);

                return false;

            } finally {

                db.close();
            }

        } else {

            try {

                // UserId is set to its own value, and the WHERE clause matches that same number.
                // The six ? markers take the array values in order, from Account to QCode.
                db.execSQL("update " + "UserInfo"
                                + " set " + "UserId" + "=" + user.getUserId()
                                + "," + "Account" + " = ?"
                                + ", " + "Role" + " = ?"
                                + "," + "RealName" + " = ?"
                                + "," + "City" + " = ?"
                                + "," + "House" + " = ?"
                                + "," + "QCode" + " = ?"
                                + " where " + "UserId" + " =" + user.getUserId(),
                        new Object[]{
                                String.valueOf(user.getAccount()),
                                String.valueOf(user.getRole()),
                                String.valueOf(user.getRealName()),
                                String.valueOf(user.getCity()),
                                String.valueOf(user.getHouse()),
                                String.valueOf(user.getqCode())
                        }
                );

                return true;
            } catch (Exception e) {

                Logcat.e(TAG, "Failed to update saveExpertInfo!", e);

                return false;

            } finally {

                db.close();
            }

        }

    }

    /**
     * Returns the first row for this userId as a UserInfo, or null.
     */
    public UserInfo getUserInfo(int userId) {
        StringBuilder sql;

        sql = new StringBuilder("select * from ").append("UserInfo")
                .append(" where ").append("UserId")
                .append(" = ").append(userId);

        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getReadableDatabase();
        Cursor cur = null;

        try {
            cur = db.rawQuery(sql.toString(), null);

            if (cur != null && cur.getCount() > 0) {

                if (cur.moveToFirst()) {
                    int mUserId = cur.getInt(cur.getColumnIndex("UserId"));
                    String Account = cur.getString(cur.getColumnIndex("Account"));
                    int Role = cur.getInt(cur.getColumnIndex("Role"));
                    String RealName = cur.getString(cur.getColumnIndex("RealName"));
                    String City = cur.getString(cur.getColumnIndex("City"));
                    String House = cur.getString(cur.getColumnIndex("House"));
                    String qCode = cur.getString(cur.getColumnIndex("QCode"));

                    // The arguments follow the UserInfo constructor's order: id, Account, Role,
                    // RealName, City, House, QCode.
                    return new UserInfo(mUserId, Account, Role, RealName, City, House, qCode);
                }
            }
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to UserInfo sql = " + sql, e);
        } finally {
            if (cur != null)
                cur.close();
            db.close();
        }
        // Reached when no row matched or reading failed.
        return null;

    }

}
