/*
 * Base screen for the app: on create it adjusts the status bar by the client type from
 * ClientConfig and registers a receiver for QUIT_ACTION, which it unregisters in onDestroy.
 * Because every live subclass instance holds such a receiver, one broadcast of that action
 * finishes all of them. On each resume it resets the notifier shared through HXSDKHelper.
 */
package com.easemob.applib.controller;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.easemob.chatuidemo.utils.RomUtil;
import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;

public class Base_Activity extends FragmentActivity {

    /**
     * Broadcast action that closes screens; sending an Intent with this action finishes each
     * instance that is between onCreate and onDestroy.
     */
    public static final String QUIT_ACTION = "com.calvidor.quit";
    private QuitBroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // Registered here and unregistered in onDestroy; moving one without the other leaks the
        // receiver or makes unregisterReceiver throw.
        receiver = new QuitBroadcastReceiver();
        registerReceiver(receiver, new IntentFilter(QUIT_ACTION));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        int type = ClientConfig.getInstance(this).getAppClientType();
        // Client types 0 and 1 keep the default window, and unknown values also fall through
        // untouched; only type 2 asks MIUI V6/V7 or Flyme ROMs for an immersive status bar.
        switch (type) {
            case 0:
            case 1:
                break;
            case 2:
                //在4.4以上 透明状态栏
                if(RomUtil.isMiuiV6OrV7()){
                    RomUtil.setMiuiImmerseStatusBar(this);
                }
                if (RomUtil.isFlyme()) {
                    RomUtil.setFlymeImmerseStatusBar(this.getWindow(), true);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Public method taking a View, so a layout can bind it as a click handler; it only finishes
     * this screen.
     */
    public void back(View view){
        finish();
    }

    private class QuitBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            closeActivity(intent);
        }
    }

    private void closeActivity(Intent intent) {
        String action = intent.getAction();
        // The case-insensitive test already covers the exact match, so only QUIT_ACTION in any
        // letter case finishes the screen.
        if (action.equalsIgnoreCase(QUIT_ACTION)
                || action.equals(QUIT_ACTION)) {
            System.out.println("结束当前activity");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }
}
