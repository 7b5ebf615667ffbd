/*
 * Keeps one access token in the sp_token preferences file with the time it was saved, and
 * refreshes it from a stored issuer URL. saveTokenUrl stores that URL and starts a fetch through
 * Checker, whose callback saves any non-empty token with the current time. getToken returns the
 * stored token while it is under 30 minutes old. Otherwise it starts fetches and polls until one
 * lands or a limit is hit, and then returns null. initToken adds a Timer that repeats the fetch
 * through mHandler.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * token管理器，通过SharedPreferences保存和获取数据
 * 进行getToken()时，先判断是否已经保存了token，若保存的token可用，则直接返回，否则启动获取token管理器，获得URL/ISSUER请求的token，保存到SharedPreferences进行管理
 * 每隔25分钟后，获取ISSUER请求的token
 */
public class TokenManager {
    private static Context mContext;
    public static final String URL = "url";
    private static TokenManager mTokenManager;
    /**
     * Freshness window: 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long TIME = 30 * 60 * 1000; //30分钟
    private static Checker mChecker = new Checker();
    private static final String TOKEN_FILE_NAME = "sp_token";
    /**
     * False while a Checker fetch is running; getToken starts its own fetch only when this is
     * true.
     */
    private static volatile boolean isFinished = true;
    /**
     * requestCount and time are static, so every caller of getToken shares one retry budget until
     * reInit clears them.
     */
    private static int requestCount = 0;
    private static Object obj = new Object();
    /**
     * Limit on getToken's accumulated wait, counted in 200 ms steps: 4000 / 200 = 20 sleeps before
     * it returns null.
     */
    private static long OUT_TIME = 4000;
    /**
     * 语句执行后 时间 间隔执行
     */
    public static long timerTime =25 * 60* 1000;//单位毫秒
    private static long time = 0;

    private Timer mTimer = null;

    private final static String SAVE_TIME = "save_time";// 保存时间的key
    private final static String TOKEN = "token"; // 保存token的key

    /**
     * Made with the no-argument constructor, so it runs on the looper of whichever thread first
     * loads this class.
     */
    private static Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getTokenFromIntent();
        }
    };

    private TokenManager() {
    }

    public static TokenManager newInstance(Context context) {
        mContext = context;
        if (mTokenManager == null) {
            synchronized (obj)
            {
                if (mTokenManager == null)
                {
                    mTokenManager = new TokenManager();
                }
            }
        }
        return mTokenManager;
    }
    /**
     * 获取token本地创建的时间
     * @return token本地创建的时间
     * @throws NumberFormatException
     */
    private long getCreatTime() throws NumberFormatException {
        String creatTimeString = getValue(mContext, SAVE_TIME);
        // No saved time gives 0, so isAvailableToken counts the whole epoch as elapsed and treats
        // the token as stale.
        return TextUtils.isEmpty(creatTimeString) ? 0 : Long
                .parseLong(creatTimeString);
    }

    /**
     * 访问保存的url获取token并存储
     */
    private static void getTokenFromIntent() {

        // Cleared before the URL check; only the fetch callback sets it back to true, whether or
        // not a token came back.
        isFinished = false;
        if (!TextUtils.isEmpty(TokenManager.getValue(mContext, URL))) {
            mChecker.getToken(TokenManager.getValue(mContext, URL), new TokenListener() {

                @Override
                public void getToken(String token) {
                    isFinished = true;
                    if (!TextUtils.isEmpty(token)) {
                       saveToken(mContext, token);
                    }
                }
            });
        }

    }

    /**
     * 保存token及其保存时间到sp_token文件
     * @param context
     * @param token
     */
    private synchronized static void saveToken(Context context, String token) {
        TokenManager.save(context, TOKEN, token);
        // The time is written after the token in a separate commit, and isAvailableToken judges
        // freshness from this time.
        TokenManager.save(context, SAVE_TIME, String.valueOf(System.currentTimeMillis()));
    }

    private synchronized static void save(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(TOKEN_FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // 根据key 获取value
    public static String getValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(TOKEN_FILE_NAME,
                Context.MODE_MULTI_PROCESS);
        return sp.getString(key, null);
    }

    /**
     * 判断token是否保存后30分钟内
     * @return 
     */
    private boolean isAvailableToken() {
        long creatTime = getCreatTime();

        return System.currentTimeMillis() - creatTime < TIME;
    }

    /**
     * Token 初始化
     * @param context 
     *            上下文
     * @param url 
     *            访问token地址 （用来访问 url/Issuer）  
     */
    public static void saveTokenUrl(Context context, String url) {
        mContext = context;
        TokenManager.save(context, URL, url);
        getTokenFromIntent();
    }

    /**
     * 此方法为获取静态token的方法
     * @return token 获取token失败 会返回为null
     */
    public String getToken() {
        String token = null;
        // Example: a token saved 10 minutes ago (600,000 ms < 1,800,000 ms) is returned at once,
        // and the retry counters are reset.
        if (isAvailableToken()) {
            reInit();
            token = TokenManager.getValue(mContext, TOKEN);
        } else {

            // Each retry adds 200 ms to time; after 20 retries time reaches 4000, and the call
            // resets and returns null.
            if (time >= OUT_TIME) {
                reInit();
            } else if (requestCount <= 3) {
                //子线程空闲时执行
                if (isFinished) {
                    // requestCount goes from 0 up to 4 at most, so up to four fetches start before
                    // the else branch gives up.
                    requestCount++;
                    getTokenFromIntent();
                }
                time += 200;
                threadSleep(200);
                // The recursion re-checks freshness after the sleep, so a token saved meanwhile by
                // the fetch callback is returned on the next pass.
                token = getToken();

            } else {
                reInit();
            }
        }
        return token;
    }

    private void  reInit() {
        time = 0;
        requestCount = 0;
    }

    /**
     * 线程挂起
     * @param time
     */
    private void threadSleep(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * 停止获取
     */
    public void stop()
    {
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * 初始化token
     */
    public synchronized  void initToken() {
        stop();
        if (mTokenManager == null) {
            mTokenManager = newInstance(mContext);
        }
        if(mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        // The first fetch runs at once, then every 25 × 60 × 1000 = 1,500,000 ms. That is inside
        // the 30-minute freshness window.
        // Runs on the Timer thread, so it only posts a message and leaves the fetch to mHandler's
        // thread. A TimerTask can be scheduled only once, so each initToken makes its own.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                System.out.println("mTimerTask执行");
                mHandler.sendEmptyMessage(0);
            }
        },0, timerTime);
    }
}
