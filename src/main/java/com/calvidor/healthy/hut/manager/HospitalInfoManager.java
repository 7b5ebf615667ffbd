/*
 * Reads, inserts and clears rows of the tb_hospitalinfo table through the database that
 * NetHospitalDBHelper returns for the stored Context. Every method opens its own readable or
 * writable handle for the call and closes it at the end, so no state but the Context carries
 * between calls. The two getHospiatlInfo overloads turn each row's fifteen columns into a
 * HospitalInfo: one returns every row sorted by ShowOrder, the other looks up a single HospitalID.
 * saveHospitalInfo inserts one record and reports the outcome as a boolean, and deleteHispitalInfo
 * empties the table.
 */
package com.calvidor.healthy.hut.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.szxys.common.log.Logcat;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.db.NetHospitalDBHelper;

import java.util.ArrayList;
import java.util.List;

public class HospitalInfoManager {

    /**
     * Used only to reach NetHospitalDBHelper; set once by the constructor.
     */
    private Context mContext = null;
    private static final String TAG = "HospitalInfoManager";

    public HospitalInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Returns every row sorted by ShowOrder, smallest first. The result is an empty list, never
     * null, when the table is empty or the query fails.
     */
    public List<HospitalInfo> getHospiatlInfo() {

        StringBuilder sql;

        // The SQL holds only fixed table and column names, so no caller value is placed in the
        // query text.
        sql = new StringBuilder("select * from ")
                .append("tb_hospitalinfo").append(" ORDER BY ShowOrder asc");

        List<HospitalInfo> records = new ArrayList<HospitalInfo>();

        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getReadableDatabase();
        Cursor cur = null;

        try {

            cur = db.rawQuery(sql.toString(), null);

            // The row count is checked first, so an empty result skips the loop and leaves the
            // list empty.
            if (cur != null && cur.getCount() > 0) {

                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    // Columns are looked up by name, so the column order in the table does not
                    // matter. A missing column makes the read fail, and the catch below logs it.
                    int iHospitalID = cur.getInt(cur.getColumnIndex("HospitalID"));
                    String HospitalName = cur.getString(cur.getColumnIndex("HospitalName"));
                    String EHospitalName = cur.getString(cur.getColumnIndex("EHospitalName"));
                    String MobileSiteUrl = cur.getString(cur.getColumnIndex("MobileSiteUrl"));
                    String HealthFunUrl = cur.getString(cur.getColumnIndex("HealthFunUrl"));
                    String JyFunUrl = cur.getString(cur.getColumnIndex("JyFunUrl"));
                    String MessageTypeUrl = cur.getString(cur.getColumnIndex("MessageTypeUrl"));
                    String DoctorUrl = cur.getString(cur.getColumnIndex("DoctorUrl"));
                    String ProjectCode = cur.getString(cur.getColumnIndex("ProjectCode"));
                    int ConfigItem = cur.getInt(cur.getColumnIndex("ConfigItem"));
                    String ServiceTip = cur.getString(cur.getColumnIndex("ServiceTip"));
                    int OrgId = cur.getInt(cur.getColumnIndex("OrgId"));
                    int ShowOrder = cur.getInt(cur.getColumnIndex("ShowOrder"));

                    String DoctorAppUrl = cur.getString(cur.getColumnIndex("DoctorAppUrl"));
                    String HealthHouseAppUrl = cur.getString(cur.getColumnIndex("HealthHouseAppUrl"));

                    // The arguments pass ProjectCode before DoctorUrl and ServiceTip before
                    // ConfigItem, which is not the order the columns are read above. Any change
                    // here must follow the HospitalInfo constructor's parameter order.
                    records.add(new HospitalInfo(iHospitalID, HospitalName, EHospitalName, MobileSiteUrl,
                                    HealthFunUrl, JyFunUrl, MessageTypeUrl, ProjectCode, DoctorUrl, ServiceTip,
                                    ConfigItem, OrgId, ShowOrder, DoctorAppUrl, HealthHouseAppUrl));
                    // The cursor must advance at the end of each pass, or isAfterLast never turns
                    // true and the loop does not end.
                    cur.moveToNext();
                }
            }

        } catch (Exception e) {
            // The exception is logged and swallowed, so the caller gets whatever rows were added
            // before the failure, possibly none.
            Logcat.e(TAG, "Failed to getHospiatlInfo! sql = " + sql, e);
        } finally {
            if (cur != null)
                cur.close();
            db.close();
        }

        return records;
    }

    /**
     * Returns the first row whose HospitalID equals the argument, or null. The id is appended as
     * an int, so only digits and a possible minus sign enter the SQL.
     */
    public HospitalInfo getHospiatlInfo(int HospitalID) {

        StringBuilder sql;

        sql = new StringBuilder("select * from ").append("tb_hospitalinfo")
                .append(" where ").append("HospitalID")
                .append(" = ").append(HospitalID);

        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getReadableDatabase();
        Cursor cur = null;

        try {

            cur = db.rawQuery(sql.toString(), null);

            if (cur != null && cur.getCount() > 0) {

                if (cur.moveToFirst()) {

                    int iHospitalID = cur.getInt(cur.getColumnIndex("HospitalID"));
                    String HospitalName = cur.getString(cur.getColumnIndex("HospitalName"));
                    String EHospitalName = cur.getString(cur.getColumnIndex("EHospitalName"));
                    String MobileSiteUrl = cur.getString(cur.getColumnIndex("MobileSiteUrl"));
                    String HealthFunUrl = cur.getString(cur.getColumnIndex("HealthFunUrl"));
                    String JyFunUrl = cur.getString(cur.getColumnIndex("JyFunUrl"));
                    String MessageTypeUrl = cur.getString(cur.getColumnIndex("MessageTypeUrl"));
                    String DoctorUrl = cur.getString(cur.getColumnIndex("DoctorUrl"));
                    String ProjectCode = cur.getString(cur.getColumnIndex("ProjectCode"));
                    int ConfigItem = cur.getInt(cur.getColumnIndex("ConfigItem"));
                    String ServiceTip = cur.getString(cur.getColumnIndex("ServiceTip"));
                    int OrgId = cur.getInt(cur.getColumnIndex("OrgId"));
                    int ShowOrder = cur.getInt(cur.getColumnIndex("ShowOrder"));

                    String DoctorAppUrl = cur.getString(cur.getColumnIndex("DoctorAppUrl"));
                    String HealthHouseAppUrl = cur.getString(cur.getColumnIndex("HealthHouseAppUrl"));

                    // Returning from inside try still runs the finally block, so the cursor and
                    // database are closed before the caller gets the object.
                    return new HospitalInfo(iHospitalID, HospitalName, EHospitalName, MobileSiteUrl,
                    		                HealthFunUrl, JyFunUrl, MessageTypeUrl, ProjectCode, DoctorUrl, ServiceTip,
                    		                ConfigItem, OrgId, ShowOrder, DoctorAppUrl, HealthHouseAppUrl);
                }

            }

        } catch (Exception e) {
            Logcat.e(TAG, "Failed to getHospiatlInfo! sql = " + sql, e);
        } finally {
            if (cur != null)
                cur.close();
            db.close();
        }

        // Reached when no row matched or the query threw an exception.
        return null;
    }

    /**
     * Inserts one row and returns true if execSQL completes, or false after logging a failure.
     * HospitalID is concatenated into the SQL as a number. The other fourteen values are bound to
     * the ? markers in the same order as the column list, with ConfigItem, OrgId and ShowOrder
     * passed as strings.
     */
    public boolean saveHospitalInfo(HospitalInfo stHospitalInfo) {
        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getWritableDatabase();
        try {

            db.execSQL("insert into "
                            + "tb_hospitalinfo" + "( "
                            + "HospitalID" + " ,"
                            + "HospitalName" + " ,"
                            + "EHospitalName" + " ,"
                            + "MobileSiteUrl" + ","
                            + "HealthFunUrl" + ","
                            + "JyFunUrl" + ","
                            + "MessageTypeUrl" + ","
                            + "DoctorUrl" + ","
                            + "ProjectCode" + ","
                            + "ServiceTip" + ","+
                            "ConfigItem" +","
                             +"OrgId"+ ", "
                             +"ShowOrder"+","
                             +"DoctorAppUrl"+","
                             +"HealthHouseAppUrl"
                             +") values( "
                            + stHospitalInfo.getHospitalID()
                            + ", ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )",
                    new Object[]{
                            stHospitalInfo.getHospitalName(),
                            stHospitalInfo.getEHospitalName(),
                            stHospitalInfo.getMobileSiteUrl(),
                            stHospitalInfo.getHealthFunUrl(),
                            stHospitalInfo.getJyFunUrl(),
                            stHospitalInfo.getMessageTypeUrl(),
                            stHospitalInfo.getDoctorUrl(),
                            stHospitalInfo.getProjectCode(),
                            stHospitalInfo.getServiceTip(),
                            String.valueOf(stHospitalInfo.getConfigItem()),
                            String.valueOf(stHospitalInfo.getOrgId()),
                            String.valueOf(stHospitalInfo.getShowOrder()),
                            stHospitalInfo.getDoctorAppUrl(),
                            stHospitalInfo.getHealthHouseAppUrl()
                    });
            // true is returned here, and the finally block still closes the database afterwards.
            return true;
        } catch (Exception e) {
            Logcat.e(TAG, "Failed to saveHospitalInfo!", e);
        } finally {
            db.close();
        }
        return false;
    }

    /**
     * Deletes every row. There is no try block, so an exception from execSQL goes to the caller
     * instead of being logged.
     */
    public void deleteHispitalInfo() {

        SQLiteDatabase db = NetHospitalDBHelper.getNetHospitalDBHelper(mContext).getWritableDatabase();
        db.execSQL("delete from " + "tb_hospitalinfo");
        db.close();

    }

}
