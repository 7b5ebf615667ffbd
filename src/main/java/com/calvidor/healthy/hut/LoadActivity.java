/*
 * Splash screen that runs the startup work before opening the login screen. onCreate starts the
 * upgrade check, a config request (function code 20007) and a hospital-list request (function code
 * 21003), all in parallel. Network callbacks and the CheckUpgradeActivity hook updateVersion post
 * codes to mhandler, which drives the upgrade dialogs. Two events must both happen before
 * LoginActivity starts: the hospital list is handled, and either no update is needed or the dialog
 * flow ends with REQUEST_HOSPITAL_LIST. The flag isdownLoadFinished joins them: the first event
 * sets it, and the second sees it set and opens the login screen. If the hospital request fails,
 * the application exits.
 */
package com.calvidor.healthy.hut;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.szxys.common.log.Logcat;
import com.android.szxys.common.request.BytesRequest;
import com.android.szxys.common.request.ErrorListener;
import com.android.szxys.common.request.Listener;
import com.android.szxys.common.request.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.calvidor.healthy.hut.utils.ParseJosnUtil;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.calvidor.healthy.hut.utils.Tools;
import com.calvidor.mhub.virtual.upgrade.bean.UpgradeData;
import com.calvidor.mhub.virtual.upgrade.bean.UpgradeEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LoadActivity extends CheckUpgradeActivity {
    private static final String TAG = "LoadActivity";
    /**
     * Join flag shared by the hospital response, updateVersion and the REQUEST_HOSPITAL_LIST case.
     * The first of the two events sets it, and the second finds it true and opens the login
     * screen.
     */
    private volatile boolean isdownLoadFinished = false;

    /**
     * Keeps startUpgrade to one call, whether onCreate starts it or an UPDATE message does.
     */
    private volatile boolean isCheck = false;

    private ImageView imgLoad;

    private List<HospitalInfo> listhospital;

    /**
     * The hospital passed to LoginActivity. It stays null when the request returns no list and
     * nothing is cached.
     */
    private HospitalInfo hspinfo;

    private UpgradeData upgradeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is set, so initWindow has to run before
        // setContentView.
        initWindow();
        setContentView(R.layout.load_page);

        // When the check and download URLs are both already stored, the upgrade check starts now
        // instead of waiting for the config request below.
        if (isUsedCheckurl()) {

            isCheck = true;
            startUpgrade();
        }

        // Either outcome of this request posts UPDATE, so the upgrade check starts even when the
        // config cannot be fetched.
        getCheckConfig();

        /* 获取医院列表信息 */
        sendHospiatlManager();

        MobclickAgent.openActivityDurationTrack(false);

        initView();

    }

    /**
     * 获取检测地址等信息
     */
    private void getCheckConfig() {
        BytesRequest byteRequest = BytesRequest.getBytesRequestInstance();

        String strWebAddress = HealthyApplication.WEB_ADDRESS + "/Services/rpcservice.ashx";
        Logcat.i(TAG, "load请求的weburl地址：" + strWebAddress);
        byte[] data = ParseJosnUtil.jsonUpdateAPKInfo(getApplicationContext());

        byteRequest.send(strWebAddress, 0,
                20007, data, new ErrorListener() {
                    @Override
                    public void onErrorResponse(long lErrorCode) {
                        Logcat.i(TAG, "获取apk升级信息失败错误码的响应....." + lErrorCode);
                        Log.i(TAG, System.currentTimeMillis() + "：：开始检测升级");
                        // A failed config request does not stop startup. The check runs with
                        // whatever URLs are already stored.
                        mhandler.sendEmptyMessage(UPDATE);
                    }

                }, new Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] recvData) {
                        // The parse result only affects logging. Any value other than 0 still
                        // falls through to posting UPDATE.
                        int iSuccess = ParseJosnUtil.parseJosnUpdateApkInfo(recvData,
                                LoadActivity.this);

                        if (iSuccess == 0) {
                            Logcat.i(TAG, "获取apk升级信息功能码:20007 success!");
                        }
                        Logcat.i(TAG, System.currentTimeMillis() + "::获取升级地址完成");
                        mhandler.sendEmptyMessage(UPDATE);
                    }
                });
    }

    private void initView() {
        imgLoad = (ImageView) findViewById(R.id.img_load);

        // 设置默认图片
        String url = "drawable://"
                + com.calvidor.healthy.hut.R.drawable.load_bg1;
        ImageLoader.getInstance().displayImage(url, imgLoad,
                HealthyApplication.options);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 2.0f);
        alphaAnimation.setDuration(3000);

        imgLoad.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
    }

    private void initWindow() {

        // Both window settings have to be applied before the layout is inflated in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 获取医院列表
     */
    private void sendHospiatlManager() {
        StringRequest byteRequest = StringRequest.getStringRequestInstance();
        String strWebAddress = HealthyApplication.WEB_ADDRESS + "/Services/rpcservice.ashx";
        Logcat.i(TAG, "sendHospiatlManager" + strWebAddress);
        // This request sends no body (null), unlike the config request above.
        byteRequest.send(strWebAddress, 0,
                21003, null, new ErrorListener() {
                    @Override
                    public void onErrorResponse(long lErrorCode) {
                        Logcat.i(TAG, "获取医院列表信息失败响应码....." + lErrorCode);
                        Tools.DisplayToast(getApplicationContext(), getResources()
                                .getString(R.string.check_network), false);
                        // Without a hospital list the login screen is never opened. The app shows
                        // the network toast and exits.
                        Tools.exitApplication(LoadActivity.this);
                    }

                }, new Listener<String>() {
                    @Override
                    public void onResponse(String recvData) {

                        System.out.println(recvData);
                        listhospital = ParseJosnUtil.parseJosnHospital(recvData);

                        HospitalInfoManager hospiatlmanager = new HospitalInfoManager(LoadActivity.this);

                        // The saved index selects the hospital from whichever list is used below.
                        // It defaults to 0, and an index beyond that list picks the first hospital.
                        int position = (Integer) SharedPreferencesUtils.get(getApplicationContext(), "position", 0);
                        if (listhospital != null && listhospital.size() > 0) {

                            // The old rows are cleared before the new list is saved, so the cache
                            // used by the fallback branch holds only the latest successful
                            // response.
                            hospiatlmanager.deleteHispitalInfo();
                            // 存储医院信息
                            for (int i = 0; i < listhospital.size(); i++) {
                                hospiatlmanager.saveHospitalInfo(listhospital.get(i));
                            }
                            int hospitalID = (Integer) SharedPreferencesUtils.get(
                                    getApplicationContext(), "HospitalID", 0);

                            hspinfo = listhospital.get(position < listhospital.size() ? position : 0);

                        } else {
                            Logcat.i(TAG, "获取医院列表信息失败.......");
                            // Falls back to the hospitals cached by an earlier successful
                            // response. With none cached, login gets no hospital.
                            List<HospitalInfo> cached = hospiatlmanager.getHospiatlInfo();
                            hspinfo = cached.isEmpty() ? null : cached.get(position < cached.size() ? position : 0);
                        }
                        Logcat.i(TAG, System.currentTimeMillis() + "::获取医院列表完成::isdownLoadFinished=true");
                        // Reaching here second, after updateVersion found no update or the dialog
                        // flow finished, opens the login screen. Reaching here first only sets the
                        // flag.
                        if (isdownLoadFinished) {
                            goIntoLoginActivity();
                        }
                        isdownLoadFinished = true;
                    }

                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(TAG); // 保证 onPageEnd 在onPause
        // 之前调用,因为 onPause
        // 中会保存信息
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(TAG); // 保证
        // onPageEnd 在onPause 之前调用,因为
        // onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onDestroy() {

        // Releases the splash image before the activity is torn down.
        imgLoad.setBackgroundDrawable(null);
        imgLoad.setImageBitmap(null);
        super.onDestroy();

    }

    @Override
    protected UpgradeData getUpgradeData() {
        // Kept in a field because the handler cases SHOW_TIPS_DIALOG and DOWNLOAD_ERROR read its download URL.
        upgradeData = new UpgradeData();
        String fileNmae = "Healthy_Hut.Update";
        upgradeData.setFilePath(fileNmae);
        upgradeData.setUpgradeClientType(String.valueOf(2));
        upgradeData.setBusinessCode("1-0-5-zh_CN");
        upgradeData.setBusinessName(getResources().getString(R.string.app_name));
        upgradeData.setBusinessType(String.valueOf(5));
        upgradeData.setCurrentVersion(Tools.getAppVersionName(this));
        // The project code, check URL and download URL all come from Tools.getUrl. The two URLs go
        // through formatUrl before they are stored.
        String ProjectCode = Tools.getUrl(getApplicationContext(),
                102);
        upgradeData.setProjectcode(ProjectCode);
        String checkUrl = Tools.getUrl(getApplicationContext(),
                100);
        String downloadUrl = Tools.getUrl(getApplicationContext(),
                101);
        upgradeData.setDownloadUrl(formatUrl(downloadUrl));
        upgradeData.setCheckUrl(formatUrl(checkUrl));
        return upgradeData;
    }

    @Override
    protected void updateVersion(boolean isUpdate, UpgradeEntity upgradeEntity) {

        // When an update exists, the flag is left untouched until the dialog flow on mhandler ends
        // with REQUEST_HOSPITAL_LIST, so the hospital response alone never opens the login screen.
        if (isUpdate == true) {

            // Hands the result to mhandler so the tips dialog opens there. Login then waits for
            // REQUEST_HOSPITAL_LIST from the dialog flow.
            Message message = mhandler.obtainMessage();
            message.what = UpgradeTipsDialog.SHOW_TIPS_DIALOG;
            message.obj = upgradeEntity;
            mhandler.sendMessage(message);

            System.out.println("有新版本更新");
        } else {
            // No update: this counts as the upgrade half of the join, with the same first-sets,
            // second-opens rule as the hospital response.
            if (isdownLoadFinished) {
                System.out.println("无需更新");
                goIntoLoginActivity();
            }
            isdownLoadFinished = true;
            Log.i(TAG, System.currentTimeMillis() + "：：检测升级完成::isdownLoadFinished=" + String.valueOf(isUpdate));

        }
    }

    private void goIntoLoginActivity() {
        Intent intent = new Intent(LoadActivity.this,
                LoginActivity.class);
        // hspinfo may be null here when neither the server nor the cache supplied a hospital.
        intent.putExtra("HospitalInfo", hspinfo);
        startActivity(intent);
    }

    @Override
    protected void saveUpgradeInformation(List<UpgradeEntity> upgradeInformation) {

    }

    public String formatUrl(String url) {
        return url.toLowerCase().replace("/services/rpcservice.ashx", "");
    }

    /**
     * Both the check URL and the download URL have to be present. If either is missing, the check
     * waits for the config request.
     */
    private boolean isUsedCheckurl() {
        String checkUrl = Tools.getUrl(getApplicationContext(),
                100);
        String downloadUrl = Tools.getUrl(getApplicationContext(),
                101);
        if (isTextEmpty(checkUrl) || isTextEmpty(downloadUrl)) {
            return false;
        }
        return true;
    }

    private boolean isTextEmpty(String str) {
        // Only null and "" count as empty. A string of spaces counts as present.
        return null == str || str.equals("");
    }

    /**
     * Code private to this activity, posted once the config request ends, whether it succeeded or
     * failed.
     */
    private final int UPDATE = 500;

    /**
     * The UpgradeTipsDialog codes drive the upgrade dialogs. msg.obj carries an UpgradeEntity, or a Double
     * progress value for UPDATE_PROGRESS. REQUEST_HOSPITAL_LIST opens the login screen once the hospital list is in.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UpgradeTipsDialog.SHOW_TIPS_DIALOG: {
                    UpgradeTipsDialog.showUpgadeTipsDialog(LoadActivity.this,
                            (UpgradeEntity) msg.obj, mhandler, upgradeData.getDownloadUrl());
                }
                break;
                case UPDATE: {
                    Logcat.i(TAG, System.currentTimeMillis() + "::开始检测升级");
                    // Skipped when onCreate already started the check, so startUpgrade never runs
                    // twice.
                    if (!isCheck) {
                        isCheck = true;
                        startUpgrade();
                    }
                }
                break;
                case UpgradeTipsDialog.UPDATE_PROGRESS: {
                    // For this code msg.obj holds a Double progress value, not an UpgradeEntity.
                    UpgradeTipsDialog.updateProgress(LoadActivity.this, (Double) msg.obj);
                }
                break;
                case UpgradeTipsDialog.SHOW_INSTALL_DIALOG: {

                    UpgradeTipsDialog.showInstallAppDialog(LoadActivity.this,
                            (UpgradeEntity) msg.obj, mhandler);
                }
                break;
                case UpgradeTipsDialog.DOWNLOAD_ERROR: {
                    UpgradeTipsDialog.showDownloadErrorDialog(LoadActivity.this,
                            (UpgradeEntity) msg.obj, mhandler,
                            upgradeData.getDownloadUrl());
                }
                break;
                case UpgradeTipsDialog.REQUEST_HOSPITAL_LIST: {
                    // The end of the dialog flow counts as the upgrade half of the join with the
                    // hospital response.
                    if (isdownLoadFinished) {
                        goIntoLoginActivity();
                    }
                    isdownLoadFinished = true;
                }
                default:
                    break;
            }

        }

    };

}
