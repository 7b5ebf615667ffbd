package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.calvidor.healthy.hut.LoadActivity;
import com.calvidor.healthy.hut.LoginActivity;
import com.calvidor.healthy.hut.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Runs the app against the stand-ins as its users and push service do. */
public final class Hut {

    private Hut() {
    }

    /** Signs in as a user does (splash, login remembering the password); returns the main screen's intent. */
    public static Intent signIn(String account, String password) throws Exception {
        LoginActivity login = loginScreen();
        login(login, account, password, true);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The login screen as a start opens it (splash first). */
    public static LoginActivity loginScreen() {
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Await.until("login screen", () -> (next[0] = shadowOf(load).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
    }

    /** Signs in on the login screen; the hidden WebView's page JSON goes to LoginJsNotify, as its script does. */
    public static void login(LoginActivity login, String account, String password, boolean remember) throws Exception {
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.chk_remberpass)).setChecked(remember);
        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        Field webView = LoginActivity.class.getDeclaredField("mWebView");
        webView.setAccessible(true);
        login.LoginJsNotify(pageJson(shadowOf((WebView) webView.get(login)).getLastLoadedUrl(), "LoginJsNotify"));
    }

    /** What the page at url hands to window.android.method(...), as its script would. */
    public static String pageJson(String url, String method) throws Exception {
        String html = fetch(url);
        int start = html.indexOf(method + "('") + method.length() + 2;
        return html.substring(start, html.indexOf("')", start));
    }

    public static String loginPage(String site, String account, String password) throws Exception {
        return fetch(site + "/h1/HouseApp/Services/MobileApi.aspx?action=login&account=" + account
                + "&password=" + password);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A pass-through message as the push stand-in delivers it. */
    public static void push(Context context, String message) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
        ShadowLooper.idleMainLooper();
    }

    public static String message(long id, String title, String url, String time) {
        return "{\"custom_content\":{\"Id\":" + id + ",\"MessageTitle\":\"" + title + "\",\"MessageUrl\":\"" + url
                + "\",\"CreateTime\":\"" + time + "\"}}";
    }
}
