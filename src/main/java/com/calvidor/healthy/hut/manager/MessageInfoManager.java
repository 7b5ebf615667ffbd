/*
 * Stores and queries messages in tb_messageinfo, each tied to a user and a hospital, through
 * NetHospitalDBHelper. Rows are written with ContentValues and read with parameterised query
 * calls. CreateTime is turned into text by Tools.convertToStrDate on write and back into a Date by
 * Tools.convertToDate on read. Every read and the update filter on both UserID and HospitalID, so
 * callers must pass the same pair used when the messages were added. IsRead holds 0 for unread,
 * which getUnReadMsgNum counts, and setMessageRead writes 1.
 */
package com.calvidor.healthy.hut.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvidor.healthy.hut.bean.MessageInfo;
import com.calvidor.healthy.hut.db.NetHospitalDBHelper;
import com.calvidor.healthy.hut.db.SQLiteHelper;
import com.calvidor.healthy.hut.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoManager {
    
    protected static final String TAG = "MessageInfoManager";
    private Context mContext = null;

    public MessageInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the user's messages for one hospital, newest first, or an empty list when none
     * match. The DESC ordering compares the stored CreateTime values, so it follows the text
     * format that addMessageInfo writes.
     */
    public List<MessageInfo> getAllMessageInfo(int userID, int hospitalID) {
        List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String selection = "UserID" + " = ? AND " + "HospitalID" + " = ?";
        String[] selectionArgs = {String.valueOf(userID), String.valueOf(hospitalID)};
        Cursor cursor = db.query("tb_messageinfo", null, selection, selectionArgs, null, null, "CreateTime" + " DESC");
        if (cursor != null) {
            // moveToNext from the starting position visits every row once and does nothing on an
            // empty cursor.
            while (cursor.moveToNext()) {
                MessageInfo messageInfo = new MessageInfo();
                messageInfo.setId(cursor.getInt(cursor.getColumnIndex("Id")));
                messageInfo.setUserID(cursor.getInt(cursor.getColumnIndex("UserID")));
                messageInfo.setHospitalID(cursor.getInt(cursor.getColumnIndex("HospitalID")));
                messageInfo.setMessageType(cursor.getInt(cursor.getColumnIndex("MessageType")));
                messageInfo.setIsRead(cursor.getInt(cursor.getColumnIndex("IsRead")));
                messageInfo.setMessageTitle(cursor.getString(cursor.getColumnIndex("MessageTitle")));
                messageInfo.setContent(cursor.getString(cursor.getColumnIndex("Content")));
                messageInfo.setImageUrl(cursor.getString(cursor.getColumnIndex("ImageUrl")));
                messageInfo.setMessageUrl(cursor.getString(cursor.getColumnIndex("MessageUrl")));
                messageInfo.setCreateTime(Tools.convertToDate(cursor.getString(cursor.getColumnIndex("CreateTime"))));
                messageInfos.add(messageInfo);
            }
            cursor.close();
        }
        db.close();
        return messageInfos;
    }

    /**
     * Id is copied from the message rather than generated. The result of insert is not checked, so
     * if the database refuses a row (insert then returns -1), the row is dropped without notice.
     */
    public void addMessageInfo(MessageInfo messageInfo) {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("Id", messageInfo.getId());
        values.put("UserID", messageInfo.getUserID());
        values.put("HospitalID", messageInfo.getHospitalID());
        values.put("MessageType", messageInfo.getMessageType());
        values.put("IsRead", messageInfo.getIsRead());
        values.put("MessageTitle", messageInfo.getMessageTitle());
        values.put("Content", messageInfo.getContent());
        values.put("ImageUrl", messageInfo.getImageUrl());
        values.put("MessageUrl", messageInfo.getMessageUrl());
        values.put("CreateTime", Tools.convertToStrDate(messageInfo.getCreateTime()));
        db.insert("tb_messageinfo", null, values);
        db.close();
    }

    /**
     * Inserts the messages one by one on a single handle, without a transaction, so each insert
     * stands alone. An empty list just opens and closes the database.
     */
    public void addMessageInfo(List<MessageInfo> messageInfos) {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values;
        for (MessageInfo messageInfo : messageInfos) {
            // A fresh ContentValues is built for each message, so no value from one row carries
            // into the next.
            values = new ContentValues();
            values.put("Id", messageInfo.getId());
            values.put("UserID", messageInfo.getUserID());
            values.put("HospitalID", messageInfo.getHospitalID());
            values.put("MessageType", messageInfo.getMessageType());
            values.put("IsRead", messageInfo.getIsRead());
            values.put("MessageTitle", messageInfo.getMessageTitle());
            values.put("Content", messageInfo.getContent());
            values.put("ImageUrl", messageInfo.getImageUrl());
            values.put("MessageUrl", messageInfo.getMessageUrl());
            values.put("CreateTime", Tools.convertToStrDate(messageInfo.getCreateTime()));
            db.insert("tb_messageinfo", null, values);
        }
        db.close();
    }

    /**
     * Counts the unread messages for this user and hospital; returns 0 when none match.
     */
    public int getUnReadMsgNum(int userID, int hospitalID) {
        int unReadNum = 0;
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // COUNT(*) is aliased so the result can be read by column name below.
        String[] columns = {"COUNT(*) AS UnReadNum"};
        String selection = "UserID" + " = ? AND " + "HospitalID" + " = ? AND " + "IsRead" + " = ?";
        // The third argument binds IsRead to 0, so only unread rows are counted.
        String[] selectionArgs = {String.valueOf(userID), String.valueOf(hospitalID), "0"};
        Cursor cursor = db.query("tb_messageinfo", columns, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            // COUNT(*) yields exactly one row, so this loop runs once. If the cursor is null,
            // unReadNum stays 0.
            while (cursor.moveToNext()) {
                unReadNum = cursor.getInt(cursor.getColumnIndex("UnReadNum"));
            }
            cursor.close();
        }
        db.close();
        return unReadNum;
    }
    
    /**
     * Sets IsRead to 1 on the message with this Id, but only if it also belongs to the given user
     * and hospital. A mismatched pair updates nothing.
     */
    public void setMessageRead(long Id, int userID, int hospitalID) {
        SQLiteHelper dbHelper = NetHospitalDBHelper.getNetHospitalDBHelper(mContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = "Id" + " = ? AND " + "UserID" + " = ? AND " + "HospitalID" + " = ?";
        String[] whereArgs = {String.valueOf(Id), String.valueOf(userID), String.valueOf(hospitalID)};
        ContentValues values = new ContentValues();
        values.put("IsRead", 1);
        db.update("tb_messageinfo", values, whereClause, whereArgs);
    }
}
