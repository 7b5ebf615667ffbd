/*
 * Exercises the web page screen, which is opened with a "url" extra under SITE, a loopback address
 * on port 1; the tests only inspect the urls handed to the WebView's shadow. The helpers open the
 * screen, read the last loaded url after idling, parse the javascript callback sent back to the
 * page, tap rows of the title bar's drop-down menu, and drive the QR scanner with synthetic camera
 * frames. The tests cover the title and back url set through PageCall, retry without a network,
 * link routing, and codes from scanning and R-code entry handed to the page.
 */
package com.calvidor.healthy.hut.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.calvidor.healthy.hut.InputRCodeActivity;
import com.calvidor.healthy.hut.R;
import com.calvidor.healthy.hut.utils.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalWebViewActivityTest {
    private static final String SITE = "http://127.0.0.1:1/h1/HouseApp";
    private static final String PATIENTS = SITE + "/PatientManager/PatientList?fromapp";

    private static LocalWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalWebViewActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(LocalWebViewActivity.class, intent).setup().get();
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.webview);
    }

    private static String loaded(Activity activity) {
        // Idles first so that loads posted to the main looper reach the WebView.
        ShadowLooper.idleMainLooper();
        return shadowOf(web(activity)).getLastLoadedUrl();
    }

    /** The page is called back with one JSON string: javascript:Name('{...}'). */
    private static JSONObject callback(Activity activity, String name) {
        String url = loaded(activity);
        assertTrue(url, url.startsWith("javascript:" + name + "('"));
        // Skips "javascript:" (11 characters), the name and "('" (2), hence name.length() + 13,
        // and drops the trailing "')". For example, javascript:F('{"a":1}') gives {"a":1},
        // starting at index 14.
        return JSONObject.parseObject(url.substring(name.length() + 13, url.length() - 2));
    }

    /** Taps a row of the title bar's drop-down menu; returns the screen it starts for a result. */
    private static Intent menu(LocalWebViewActivity activity, int item) {
        activity.findViewById(R.id.id_title_add).performClick();
        // The menu popup is the most recently added window, the last one in WindowManagerGlobal's
        // list.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        windows.get(windows.size() - 1).findViewById(item).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the scanner on a frame without a code, then one holding text, and hands its result to the caller. */
    private static void scan(LocalWebViewActivity caller, Intent started, String text) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        SurfaceView surface = capture.findViewById(R.id.capture_preview_view);
        // The surface callbacks are fired by hand so the scanner opens its camera, which is then
        // read from mCamera by reflection.
        shadowOf(surface).getFakeSurfaceHolder().getCallbacks().forEach(callback -> callback.surfaceCreated(surface.getHolder()));
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // An NV21 preview frame holds width*height*3/2 bytes, e.g. 460800 for 640x480. Filled with
        // 128 it is a flat gray frame with no code, so the scanner stays open.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(capture.isFinishing());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Writes the 240x240 code into the luminance plane at offset (100,100), with 0 for
                // set modules and 255 otherwise; the preview must be at least 340 pixels in each
                // dimension.
                frame[(y + 100) * size.width + x + 100] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(capture.isFinishing());
        // Hands the scanner's result back with the same intent it was started with, so the caller
        // matches it to its request.
        shadowOf(caller).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void pageLoadsAndPageCallSetsTitleAndBackUrl() {
        LocalWebViewActivity activity = open(PATIENTS);
        assertEquals(PATIENTS, loaded(activity));
        // onPageStarted is called by hand; it is what makes the menu button visible.
        shadowOf(web(activity)).getWebViewClient().onPageStarted(web(activity), PATIENTS, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.id_title_add).getVisibility());
        activity.PageCall("客户详情", SITE + "/PatientManager/Detail?id=2001", PATIENTS + "&page=2");
        ShadowLooper.idleMainLooper();
        assertEquals("客户详情", ((TextView) activity.findViewById(R.id.id_main_title)).getText().toString());
        activity.findViewById(R.id.id_title_imageview).performClick();
        // With a back url set, back loads that url instead of closing the screen.
        assertEquals(PATIENTS + "&page=2", loaded(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void noNetworkShowsRetryWhichLoadsAgain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network nothing loads, the offline layout shows and the WebView is
        // hidden; the saved network is restored before retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        LocalWebViewActivity activity = open(PATIENTS);
        assertNull(loaded(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearnotnet).getVisibility());
        assertEquals(View.GONE, web(activity).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(network);
        activity.findViewById(R.id.refresh_netpage).performClick();
        assertEquals(PATIENTS, loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.linearnotnet).getVisibility());
    }

    @Test
    public void blankTargetOpensNewPageAndBackWithoutBackUrlCloses() {
        LocalWebViewActivity activity = open(SITE + "/HouseActivityRecord/HouseActivity?fromapp");
        WebViewClient client = shadowOf(web(activity)).getWebViewClient();
        // A same-site url returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(web(activity), SITE + "/HouseActivityRecord/Detail"));
        // Another site's page goes to the browser, away from the page's bridge.
        assertTrue(client.shouldOverrideUrlLoading(web(activity), "http://example.org/news"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        String blank = SITE + "/News/Show?id=5&target=_blank";
        // A url with target=_blank opens a new screen of this type for that url.
        assertTrue(client.shouldOverrideUrlLoading(web(activity), blank));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(blank, started.getStringExtra("url"));
        // A page opened as a new window closes on back even when it names a back url.
        activity.PageCall("新闻", blank, SITE + "/Home/Index");
        activity.findViewById(R.id.id_title_imageview).performClick();
        assertTrue(activity.isFinishing());
        // No PageCall was made here, so back closes the screen.
        LocalWebViewActivity plain = open(SITE + "/Healthcoin/Apply?fromapp");
        plain.findViewById(R.id.id_title_imageview).performClick();
        assertTrue(plain.isFinishing());
    }

    @Test
    public void menuScanDecodesQrCodeForThePage() throws Exception {
        LocalWebViewActivity activity = open(PATIENTS);
        Intent started = menu(activity, R.id.expand_menu_scan);
        assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
        scan(activity, started, "R2016-hut-2001");
        JSONObject page = callback(activity, "CallBackAddMyCust");
        assertEquals("R2016-hut-2001", page.getString("code"));
        // Menu scanning reports dataSoure 2, and R-code entry reports 4.
        assertEquals(2, page.getIntValue("dataSoure"));
    }

    @Test
    public void rCodeAndPageScanReturnByRequestCode() throws Exception {
        LocalWebViewActivity activity = open(PATIENTS);
        Intent started = menu(activity, R.id.expand_menu_rcode);
        InputRCodeActivity input = Robolectric.buildActivity(InputRCodeActivity.class, started).setup().get();
        ((EditText) input.findViewById(R.id.et_input_rcode)).setText("  R8866 ");
        input.findViewById(R.id.btn_sure).performClick();
        shadowOf(activity).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        JSONObject page = callback(activity, "CallBackAddMyCust");
        assertEquals("R8866", page.getString("code"));
        assertEquals(4, page.getIntValue("dataSoure"));

        // Back from the R-code screen hands the page nothing.
        String before = loaded(activity);
        started = menu(activity, R.id.expand_menu_rcode);
        input = Robolectric.buildActivity(InputRCodeActivity.class, started).setup().get();
        input.findViewById(R.id.id_title_imageview).performClick();
        assertTrue(input.isFinishing());
        shadowOf(activity).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals(before, loaded(activity));

        // The page's own scan is answered with CallBackScanResult.
        activity.OpenScan("{}");
        scan(activity, shadowOf(activity).getNextStartedActivity(), "HUT-103");
        page = callback(activity, "CallBackScanResult");
        assertEquals("HUT-103", page.getString("code"));
        assertFalse(page.containsKey("dataSoure"));
    }
}
