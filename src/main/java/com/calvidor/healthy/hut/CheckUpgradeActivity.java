/*
 * Asks the upgrade service about newer versions for the subclass and turns the reply into two
 * callbacks in a fixed order. checkVersions gives every returned entry a local .apk path, passes
 * the whole list to saveUpgradeInformation, and then calls updateVersion once. A transport error,
 * a non-zero ErrorCode or any parse failure skips saveUpgradeInformation and calls
 * updateVersion(false, null). compareVersion and versionPart order dotted version strings by
 * comparing the numeric parts.
 */
package com.calvidor.healthy.hut;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.request.BytesRequest;
import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.android.szxys.common.utils.RequestTools;
import com.calvidor.mhub.virtual.upgrade.bean.UpgradeData;
import com.calvidor.mhub.virtual.upgrade.bean.UpgradeEntity;
import com.easemob.applib.controller.Base_Activity;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Base of screens that check for a newer version: startUpgrade asks the upgrade server (bizCode 5, funcCode 100)
 * with the subclass's UpgradeData, then reports the newest newer version, or none (also when the check fails).
 */
public abstract class CheckUpgradeActivity extends Base_Activity {
    private static final String TAG = "CheckUpgradeActivity";

    /**
     * Read once per startUpgrade. The same object supplies the request fields, the check URL, the
     * current version used for comparison and the subfolder for downloaded files.
     */
    protected abstract UpgradeData getUpgradeData();

    /** isUpdate is true with the newest newer version, false with null. Called on the main thread. */
    protected abstract void updateVersion(boolean isUpdate, UpgradeEntity upgradeEntity);

    /** Every version the server answered, each with its local file path. */
    protected abstract void saveUpgradeInformation(List<UpgradeEntity> upgradeInformation);

    protected void startUpgrade() {
        // Held as a final local so that the reply handler checks against the same data that was
        // sent.
        final UpgradeData upgradeData = getUpgradeData();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("BusinessCode", upgradeData.getBusinessCode());
        map.put("BusinessType", upgradeData.getBusinessType());
        map.put("ClientType", upgradeData.getUpgradeClientType());
        map.put("CurrentVersion", upgradeData.getCurrentVersion());
        map.put("ProjectCode", upgradeData.getProjectcode());
        // RequestTools serializes the map, and the request goes to the check URL with the service
        // path appended.
        BytesRequest.getBytesRequestInstance().send(upgradeData.getCheckUrl() + "/Services/rpcservice.ashx", 5, 100,
                RequestTools.getRequestData(map), new ErrorListener() {
                    @Override
                    public void onErrorResponse(long lErrorCode) {
                        Logcat.i(TAG, "检测升级失败，错误码：" + lErrorCode);
                        updateVersion(false, null);
                    }
                }, new Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] recvData) {
                        checkVersions(upgradeData, recvData);
                    }
                });
    }

    /**
     * Any exception is caught and treated as "no update". This covers decoding, a missing
     * ReturnMsg or ReturnData key, and the list conversion. The version loop runs only on a
     * successfully parsed list.
     */
    private void checkVersions(UpgradeData upgradeData, byte[] recvData) {
        List<UpgradeEntity> entities;
        try {
            JSONObject reply = JSON.parseObject(new String(recvData, "UTF-8"));
            int errorCode = reply.getJSONObject("ReturnMsg").getIntValue("ErrorCode");
            if (errorCode != 0) {
                Logcat.i(TAG, "检测升级失败，ErrorCode：" + errorCode);
                updateVersion(false, null);
                return;
            }
            entities = reply.getJSONArray("ReturnData").toJavaList(UpgradeEntity.class);
        } catch (Exception e) {
            Logcat.e(TAG, "检测升级结果解析失败", e);
            updateVersion(false, null);
            return;
        }
        // Files go in the app's private files directory, in the subfolder named by UpgradeData.
        // For example, version 2.1.0 maps to filesDir/filePath/2.1.0.apk.
        File folder = new File(getFilesDir(), upgradeData.getFilePath());
        UpgradeEntity newest = null;
        for (UpgradeEntity entity : entities) {
            entity.setFilePath(new File(folder, entity.getVersion() + ".apk").getAbsolutePath());
            // Keeps the highest version that is strictly above the current one. With current 1.2
            // and entries 1.3, 1.10 and 1.1, the result is 1.10, because the parts compare as
            // numbers (10 > 3); 1.1 is skipped. When two entries have equal versions, the first
            // one seen is kept.
            if (compareVersion(entity.getVersion(), upgradeData.getCurrentVersion()) > 0
                    && (newest == null || compareVersion(entity.getVersion(), newest.getVersion()) > 0)) {
                newest = entity;
            }
        }
        // The full list is saved before the result is reported, including versions that are older
        // than or equal to the current one.
        saveUpgradeInformation(entities);
        updateVersion(newest != null, newest);
    }

    /** Compares dotted version numbers part by part (a missing part counts as 0, letters are skipped). */
    private static int compareVersion(String first, String second) {
        // A null version becomes an empty string, which splits into one empty part and therefore
        // reads as 0.
        String[] firstParts = (first == null ? "" : first).split("\\.");
        String[] secondParts = (second == null ? "" : second).split("\\.");
        // Loops to the longer length. This makes 1.2 and 1.2.0 compare equal, while 1.2.1 is
        // greater than 1.2.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            long difference = versionPart(firstParts, i) - versionPart(secondParts, i);
            if (difference != 0) {
                // Only the sign of the difference is returned, collapsed to 1 or -1.
                return difference > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int index) {
        // Non-digits are stripped from each part, so "3beta" reads as 3 and "rc" reads as 0. An
        // index past the end reads as 0.
        String digits = index < parts.length ? parts[index].replaceAll("\\D", "") : "";
        return digits.length() == 0 ? 0 : Long.parseLong(digits);
    }
}
