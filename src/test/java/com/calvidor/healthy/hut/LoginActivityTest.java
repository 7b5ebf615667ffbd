/*
 * Drives the login screen against the server that the Hospital rule provides. Each test first runs
 * the splash screen until it starts another screen, then builds LoginActivity from that captured
 * intent, so the login screen gets the extras the splash hands it. The helpers fill the account
 * and password fields, press sign-in and read SharedPreferences through SharedPreferencesUtils.
 * The tests check what a sign-in saves and opens, the hint toasts and a refused sign-in, the
 * remembered-account drop-down, the password toggle, the disclaimer and forgotten-password
 * screens, back, and switching hospital.
 */
package com.calvidor.healthy.hut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.*;

import com.calvidor.healthy.hut.bean.*;
import com.calvidor.healthy.hut.manager.*;
import com.calvidor.zzq.hxsdkhelperlib.TokenManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import support.Await;
import support.Hospital;
import support.Hut;

/** A4-A7: the login screen, as the splash opens it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The application context that the preference reads and the managers use to look at what the
     * screens saved.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final Hospital server = new Hospital();
    /**
     * Set by runSplash before each test; open() cannot build a login screen until it holds the
     * splash's intent.
     */
    private Intent fromSplash;

    @Before
    public void runSplash() {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // getNextStartedActivity takes the intent off the queue, so the lambda stores it in the
        // field on the same call that sees it; Await keeps polling until the splash has started
        // something.
        Await.until("login screen", () -> (fromSplash = shadowOf(splash).getNextStartedActivity()) != null);
    }

    private LoginActivity open() {
        // Each call builds a fresh LoginActivity from the same splash intent, so a test can open
        // several screens in a row.
        return Robolectric.buildActivity(LoginActivity.class, fromSplash).setup().get();
    }

    private static EditText field(LoginActivity login, int id) {
        return login.findViewById(id);
    }

    /**
     * Sets both fields and then taps sign-in without idling the looper; the tests read the toast
     * right after.
     */
    private static void click(LoginActivity login, String account, String password) {
        field(login, R.id.edt_account).setText(account);
        field(login, R.id.edt_password).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Returns defaultValue for an unset key, so an assertion such as 0 for "userid" means the
     * screen saved nothing under it.
     */
    private Object pref(String key, Object defaultValue) {
        return SharedPreferencesUtils.get(app, key, defaultValue);
    }

    @Test
    public void openingSavesWebSettingsStartsPushAndSignInOpensMain() throws Exception {
        LoginActivity login = open();
        // The web settings are stored some time after the screen opens, so the test polls until
        // OAuthAPI is non-empty before it compares values.
        Await.until("web settings", () -> !"".equals(pref("OAuthAPI", "")));
        assertEquals(server.url() + "/Issuer", pref("OAuthAPI", ""));
        assertEquals(server.url() + "/Issuer", TokenManager.getValue(app, TokenManager.URL));
        assertNotEquals("", pref("BDChannelId", ""));

        Hut.login(login, "zhangwei", "123456", false);
        // The main screen's intent carries the signed-in user id and the site url built from the
        // server address.
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(HealthHutMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1001, main.getIntExtra("userid", 0));
        assertEquals(server.url() + "/h1/HouseApp", main.getStringExtra("url"));
        assertEquals("张伟", new UserInfoManager(app).getUserInfo(1001).getRealName());
        assertEquals(1001, pref("userid", 0));
        assertEquals(6, pref("NewRole", 0));
        assertEquals("小屋管家", pref("RoleName", ""));
        assertEquals("小张", pref("NickName", ""));
        // The stored password is empty after this sign-in, made with false as the last argument;
        // the third test's sign-in with true refills the password field.
        assertEquals("zhangwei|", pref("Accountid", "") + "|" + pref("password", "?"));
        UserLoadInfo record = new UserLoadRecordManager(app).getUserLoadRecord().get(0);
        assertEquals("zhangwei|", record.getAccount() + "|" + record.getPassWord());
    }

    @Test
    public void eachHintAndARefusedSignInKeepTheScreen() throws Exception {
        LoginActivity login = open();
        // The hints come in order: an empty account, then an empty password, then the unchecked
        // disclaimer. That is why the third click, with both fields filled, reaches the disclaimer
        // hint.
        click(login, "", "");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        click(login, "zhangwei", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        click(login, "zhangwei", "123456");
        assertEquals("请同意并勾选免责声明", ShadowToast.getTextOfLatestToast());
        Hut.login(login, "zhangwei", "654321", true);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // After a refused sign-in no screen starts, no userid is saved and the remembered-account
        // list stays empty.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, pref("userid", 0));
        assertTrue(new UserLoadRecordManager(app).getUserLoadRecord().isEmpty());
    }

    @Test
    public void rememberedAccountsNewestFirstFillAndDeleteClearsFields() throws Exception {
        // Two sign-ins on separate screens; the third screen opens filled with the newest one,
        // liuyang, together with its saved password.
        Hut.login(open(), "zhangwei", "123456", false);
        Hut.login(open(), "liuyang", "654321", true);
        LoginActivity login = open();
        EditText account = field(login, R.id.edt_account), password = field(login, R.id.edt_password);
        assertEquals("liuyang654321", account.getText().toString() + password.getText());
        login.findViewById(R.id.ibtn_deleaccount).performClick();
        // The delete-account button opens a popup whose content is a ListView of records, newest
        // first, so zhangwei sits at position 1.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("zhangwei", ((UserLoadInfo) list.getAdapter().getItem(1)).getAccount());
        // Picking row 1 with a null view fills zhangwei and the empty password saved for it.
        list.performItemClick(null, 1, 1);
        assertEquals("zhangwei", account.getText().toString() + password.getText());
        list.performItemClick(null, 0, 0);
        assertEquals("liuyang654321", account.getText().toString() + password.getText());
        // The row's delete button is reached through a view freshly built by the adapter; idling
        // the looper lets the posted removal run before the records are read back.
        list.getAdapter().getView(0, null, list).findViewById(R.id.login_delete_user).performClick();
        ShadowLooper.idleMainLooper();
        List<UserLoadInfo> records = new UserLoadRecordManager(app).getUserLoadRecord();
        assertEquals("zhangwei", records.get(0).getAccount());
        assertEquals(1, records.size());
        // Deleting a record clears both fields, even though they held the deleted account.
        assertEquals("", account.getText().toString() + password.getText());
    }

    @Test
    public void showPasswordDisclaimerForgottenPasswordAndBackExits() {
        LoginActivity login = open();
        // The first tap shows the password through HideReturnsTransformationMethod; the second tap
        // hides it again.
        login.findViewById(R.id.ibtn_show_password).performClick();
        assertTrue(field(login, R.id.edt_password).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.ibtn_show_password).performClick();
        assertFalse(field(login, R.id.edt_password).getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.id_agreedButton).performClick();
        String disclaimer = shadowOf(login).getNextStartedActivity().getStringExtra("url");
        assertEquals(server.url() + "/h1/Mobile/home/LoginExemption", disclaimer);
        login.findViewById(R.id.tv_forgetPass).performClick();
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        WebView page = forget.findViewById(R.id.forget_password_webview);
        assertEquals(server.url() + "/h1/Mobile/Home/ForgetPassword?fromapp", shadowOf(page).getLastLoadedUrl());
        // Back is sent straight to onKeyDown; after idling, both the login screen and the
        // forgotten-password screen are finishing.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(login.isFinishing() && forget.isFinishing());
    }

    @Test
    public void testSwitchSavesModeAndHospitalThenOpensItsLogin() {
        LoginActivity login = open();
        // An empty account with the password "111" starts the hospital chooser instead of showing
        // the account hint.
        click(login, "", "111");
        ChooseHospitalInfoActivity choose = Robolectric.buildActivity(ChooseHospitalInfoActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((RadioGroup) choose.findViewById(R.id.choose_hospital_mode)).check(R.id.choose_hospital_mode_tryout);
        ((ListView) choose.findViewById(R.id.choose_hospital_list)).performItemClick(null, 1, 1);
        // Choosing tryout mode and then list row 1 saves both choices and reopens the login screen
        // for the hospital with id 2.
        assertEquals("tryout", pref("mode", ""));
        assertEquals(1, pref("position", 0));
        Intent next = shadowOf(choose).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((HospitalInfo) next.getSerializableExtra("HospitalInfo")).getHospitalID());
    }
}
