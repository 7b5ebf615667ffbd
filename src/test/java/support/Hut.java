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
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Await.until("login screen", () -> (next[0] = shadowOf(load).getNextStartedActivity()) != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        ((EditText) login.findViewById(R.id.edt_account)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.chk_remberpass)).setChecked(true);
        ((CheckBox) login.findViewById(R.id.agreeCheckBox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        Field webView = LoginActivity.class.getDeclaredField("mWebView");
        webView.setAccessible(true);
        String page = fetch(shadowOf((WebView) webView.get(login)).getLastLoadedUrl());
        login.LoginJsNotify(page.substring(page.indexOf("LoginJsNotify('") + 15, page.indexOf("')")));
        return shadowOf(login).getNextStartedActivity();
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
