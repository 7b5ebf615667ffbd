package com.calvidor.healthy.hut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.text.InputType;
import android.view.View;
import android.widget.*;

import com.android.szxys.common.net.IPlatFormCallBack;
import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.view.LocalWebViewActivity;
import com.calvidor.zzq.hxsdkhelperlib.HXLoginStateManager;
import com.easemob.applib.controller.EMCMessageService;
import com.easemob.chat.*;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import support.Await;
import support.Hospital;
import support.Hut;

/** The main screen, its tabs, and My account's nickname and password screens. */
@RunWith(RobolectricTestRunner.class)
public class HealthHutMainActivityTest {
    @Rule
    public final Hospital server = new Hospital();
    private ActivityController<HealthHutMainActivity> controller;
    private HealthHutMainActivity main;

    @Before
    public void setUp() throws Exception {
        EMChatStandIn.reset();
        // before sign-in: kept for user 2, hospital 0, so not in zhangwei's list or count
        Hut.push(RuntimeEnvironment.getApplication(), Hut.message(1, "登录前", "", "2016-05-01 10:00:00"));
        // setup() runs create, start and resume, so the main screen is showing when each test
        // begins.
        controller = Robolectric.buildActivity(HealthHutMainActivity.class, Hut.signIn("zhangwei", "123456")).setup();
        main = controller.get();
    }

    @Test
    public void tabsSwitchAndChatLoginAndMessageServiceStart() {
        // The digits stand for the workstation, messages and My account pages, and only the first
        // is shown on start.
        assertEquals("100", shownPages());
        tab(R.id.main_tab_message);
        assertEquals("010", shownPages());
        tab(R.id.main_tab_account);
        assertEquals("001", shownPages());

        // Chat login finishes off the test thread, so its state is polled before the current user
        // is checked.
        Await.until("chat login", () -> new HXLoginStateManager(main).isHXLoginState());
        assertEquals("doc_1001", EMChatManager.getInstance().getCurrentUser());
        // Starting the main screen also starts the chat message service.
        assertEquals(EMCMessageService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pushedMessagesListNewestFirstAndATapOpensOneAndClearsItsDot() {
        tab(R.id.main_tab_message);
        assertTrue(main.findViewById(R.id.page_message_nodata_view).isShown());
        long now = System.currentTimeMillis();
        // A message dated today shows only its HH:mm time, while older ones show the date, as the
        // rows below check.
        String today = new SimpleDateFormat("HH:mm").format(new Date(now));
        Hut.push(main, Hut.message(11, "体检提醒", server.url() + "/h1/Message/11", "2016-05-01 10:00:00"));
        // The /Date(ms+0800)/ form carries now, so this message is the newest and is listed first.
        Hut.push(main, Hut.message(12, "小屋活动", server.url() + "/h1/Message/12", "/Date(" + now + "+0800)/"));
        ListView list = main.findViewById(R.id.lv_message);
        assertRows(list, "小屋活动", today, View.VISIBLE, "体检提醒", "2016-05-01", View.VISIBLE);
        assertEquals("2", count());
        NotificationManager notices = (NotificationManager) main.getSystemService(Activity.NOTIFICATION_SERVICE);
        // The notification with id 1 plays the default sound.
        assertEquals(Notification.DEFAULT_SOUND, shadowOf(notices).getNotification(1).defaults);

        // Tapping row 0, the newest message, opens its url in the local web view.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "/h1/Message/12", page.getStringExtra("url"));
        // Cycling back to resume refreshes the list: the tapped row's dot is now hidden and one
        // message is counted unread.
        controller.pause().stop().restart().resume();
        assertRows(list, "小屋活动", today, View.GONE, "体检提醒", "2016-05-01", View.VISIBLE);
        assertEquals("1", count());
    }

    @Test
    public void unreadCountFollowsTheListRefreshAndChatBroadcasts() {
        assertFalse(main.findViewById(R.id.main_tab_message_count).isShown());
        Hut.push(main, Hut.message(2, "第二条", "", "2016-05-02 10:00:00"));
        Hut.push(main, Hut.message(3, "第三条", "", "2016-05-03 10:00:00"));
        assertEquals("2", count());

        // a tap marks one read without a count refresh; a chat message's broadcast refreshes it
        tab(R.id.main_tab_message);
        ListView list = main.findViewById(R.id.lv_message);
        // A layout of 720x1280 makes the list create its row children, so getChildAt(0) is not
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("2", count());
        // Runs the message service the main screen asked for, so the chat message received next is
        // handled and its broadcast reaches the main screen.
        Robolectric.buildService(EMCMessageService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        EMChatStandIn.receive(new EMMessage("pat_2001", "im401", "你好"));
        // The refresh runs off the test thread, so the count is polled until it drops from 2 to 1.
        Await.until("count refreshed", () -> count().equals("1"));
    }

    @Test
    public void myAccountShowsTheUserAndQrCodeAndOpensSwitchHut() throws Exception {
        tab(R.id.main_tab_account);
        // Expected titles of rows item1, item2, item3 and item6, joined with spaces.
        assertEquals("zhangwei 小屋管家 张伟 小张", row(R.id.item1) + " " + row(R.id.item2) + " " + row(R.id.item3) + " " + row(R.id.item6));
        ImageView qrCode = main.findViewById(R.id.iv_qrcode);
        // The QR bitmap is made off the main thread; polling waits until one is set.
        Await.until("QR image", () -> qrCode.getDrawable() instanceof BitmapDrawable);
        Bitmap image = ((BitmapDrawable) qrCode.getDrawable()).getBitmap();
        // Copies the bitmap's ARGB pixels into a ZXing luminance source and decodes the code to
        // its text.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The encoded link joins the server's download page with the registration number and name
        // of the signed-in doctor.
        assertEquals(server.url() + "/download/apkdownload.aspx?/Medical/Home/ExpertInformation?from=scanqrcode"
                + "&NetHospitalRegNo=QC1001&drname=张伟", content);

        main.findViewById(R.id.item4).performClick();
        Intent switchHut = shadowOf(main).getNextStartedActivity();
        assertEquals(SwitchHutFragmentActivity.class.getName(), switchHut.getComponent().getClassName());
        // Switch hut receives user id 1001 and the first hospital's house-app url.
        assertEquals(1001, switchHut.getIntExtra("userid", 0));
        assertEquals(server.url() + "/h1/HouseApp", switchHut.getStringExtra("url"));
    }

    @Test
    public void nicknameChangeReachesTheServerAndMyAccount() throws Exception {
        tab(R.id.main_tab_account);
        main.findViewById(R.id.item6).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        ModifyNickActivity nick = Robolectric.buildActivity(ModifyNickActivity.class, edit).setup().get();
        EditText field = nick.findViewById(R.id.et_nick);
        // Blank input is refused on the screen with the tips toast, before anything is sent.
        field.setText("  ");
        nick.findViewById(R.id.btn_save).performClick();
        assertEquals(main.getString(R.string.modify_nickname_tips), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset(); // an em space passes the screen's trim; the server refuses it as blank
        field.setText("\u2003");
        nick.findViewById(R.id.btn_save).performClick();
        // No toast yet shows the screen let the value through; the server's refusal arrives later.
        assertNull(ShadowToast.getLatestToast());
        Await.until("server's message", () -> "昵称不能为空".equals(ShadowToast.getTextOfLatestToast()));

        field.setText("张哥");
        nick.findViewById(R.id.btn_save).performClick();
        // On success the nickname screen finishes itself, and its result is handed to the main
        // screen with receiveResult because the two activities were built separately.
        Await.until("nickname saved", nick::isFinishing);
        shadowOf(main).receiveResult(edit, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("张哥", row(R.id.item6));
        // The new nickname is stored locally under NickName and on the server, whose login reply
        // now carries it.
        assertEquals("张哥", SharedPreferencesUtils.get(main, "NickName", ""));
        assertTrue(Hut.loginPage(server.url(), "zhangwei", "123456").contains("\"NickName\":\"张哥\""));
    }

    @Test
    public void changedPasswordIsRememberedAndTheOnlyOneTheServerTakes() throws Exception {
        ModifyPasswordActivity screen = openPassword();
        change(screen, "123456", "abc12345");
        Await.until("screen closed", screen::isFinishing);
        // the next start fills in the remembered record's password: the new one
        LoginActivity login = Hut.loginScreen();
        assertEquals("abc12345", ((EditText) login.findViewById(R.id.edt_password)).getText().toString());
        // The server now accepts only the new password, answering ErrorCode 0 for it and 1 for the
        // old one.
        assertTrue(Hut.loginPage(server.url(), "zhangwei", "abc12345").contains("\"ErrorCode\":0"));
        assertTrue(Hut.loginPage(server.url(), "zhangwei", "123456").contains("\"ErrorCode\":1"));

        // signed in without remembering it, the new password is kept nowhere
        Hut.login(login, "zhangwei", "abc12345", false);
        // Opens the main screen from the intent the login screen started.
        main = Robolectric.buildActivity(HealthHutMainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        screen = openPassword();
        change(screen, "abc12345", "123456");
        Await.until("screen closed", screen::isFinishing);
        assertEquals("", SharedPreferencesUtils.get(main, "password", ""));
    }

    @Test
    public void passwordHintsAndAnswerCodes() throws Exception {
        ModifyPasswordActivity screen = openPassword();
        change(screen, "", "abc12345");
        // Each empty or short field gets its own toast before any request; abc12 has 5 characters,
        // below the 6 minimum.
        assertEquals(main.getString(R.string.old_password_is_null), ShadowToast.getTextOfLatestToast());
        change(screen, "123456", "");
        assertEquals(main.getString(R.string.new_password_is_null), ShadowToast.getTextOfLatestToast());
        change(screen, "123456", "abc12");
        assertEquals("新密码长度至少6位以上!", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.cb_UserSetPass)).setChecked(true);
        // Checking show-password switches the new-password field to the plain text input class.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) screen.findViewById(R.id.et_new_password)).getInputType() & InputType.TYPE_MASK_CLASS);
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network, the screen stops with check_network; the saved network info is
        // put back afterwards.
        shadowOf(network).setActiveNetworkInfo(null);
        change(screen, "123456", "abc12345");
        assertEquals(main.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(connected);

        change(screen, "654321", "abc12345");
        // A wrong old password does reach the server, and its answer is shown as a toast.
        Await.until("server's answer", () -> "旧密码不对!".equals(ShadowToast.getTextOfLatestToast()));
        // answers the stand-in gives to no input the screen lets through, in its reply format
        Field field = ModifyPasswordActivity.class.getDeclaredField("callback");
        field.setAccessible(true);
        IPlatFormCallBack callback = (IPlatFormCallBack) field.get(screen);
        assertEquals("新密码长度至少6位以上!", answer(callback, 3));
        assertEquals("修改密码接口异常!", answer(callback, 1));
        assertEquals("修改密码服务获取异常!", answer(callback, 4));
        // None of these answers closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void signOutForgetsTheAccountAndQuitClosesEveryScreen() throws Exception {
        // Waits for chat login so that sign-out has a chat session and a stored password to clear.
        Await.until("chat login", () -> new HXLoginStateManager(main).isHXLoginState());
        assertEquals("123456", SharedPreferencesUtils.get(main, "password", ""));
        tab(R.id.main_tab_account);
        // The left button of item7 signs out: the chat user, account id and password are cleared,
        // and login opens for hospital 1.
        main.findViewById(R.id.item7).findViewById(R.id.id_button_left).performClick();
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertNull(SharedPreferencesUtils.get(main, "Accountid", null));
        assertNull(SharedPreferencesUtils.get(main, "password", null));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, ((HospitalInfo) login.getSerializableExtra("HospitalInfo")).getHospitalID());
        assertTrue(main.isFinishing());

        // Signs in again to test the quit path.
        main = Robolectric.buildActivity(HealthHutMainActivity.class, Hut.signIn("zhangwei", "123456")).setup().get();
        Await.until("chat login", () -> EMChatManager.getInstance().getCurrentUser() != null);
        Activity password = openPassword();
        // The right button quits: chat logs out, and both the main screen and the open password
        // screen finish.
        main.findViewById(R.id.item7).findViewById(R.id.id_button_right).performClick();
        // Idles so that the posted logout and finish calls run before the asserts.
        ShadowLooper.idleMainLooper();
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(main.isFinishing());
        assertTrue(password.isFinishing());
    }

    /**
     * Builds a reply in the screen's JSON format with the given ErrorCode and an empty ErrorMsg,
     * passes it to the callback as UTF-8 bytes, idles the looper, and returns the toast that was
     * shown.
     */
    private static String answer(IPlatFormCallBack callback, int code) throws Exception {
        String reply = "{\"ReturnMsg\":{\"ErrorCode\":" + code + ",\"ErrorMsg\":\"\"}}";
        callback.OnReceive(10, -1, 1425, 0, reply.getBytes("UTF-8"));
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Goes to My account, taps item5, and builds the password screen from the intent that tap
     * started.
     */
    private ModifyPasswordActivity openPassword() {
        tab(R.id.main_tab_account);
        main.findViewById(R.id.item5).performClick();
        return Robolectric.buildActivity(ModifyPasswordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Fills in the old and new passwords, taps OK, and idles the main looper so posted work and
     * toasts land before the caller asserts.
     */
    private static void change(ModifyPasswordActivity screen, String oldPassword, String newPassword) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(newPassword);
        screen.findViewById(R.id.btn_usersetpassok).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Title text of a My account row, read from its inner title view.
     */
    private String row(int item) {
        return ((TextView) main.findViewById(item).findViewById(R.id.id_item_editText_title)).getText().toString();
    }

    /**
     * Text of the unread badge on the message tab, read even while the badge is hidden.
     */
    private String count() {
        return ((TextView) main.findViewById(R.id.main_tab_message_count)).getText().toString();
    }

    /**
     * Clicks a tab and idles the looper so the page switch has happened.
     */
    private void tab(int id) {
        main.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** 1 for each page (workstation, messages, my account) on screen. */
    private String shownPages() {
        String pages = "";
        for (int id : new int[] {R.id.item_patient_manager, R.id.lv_message, R.id.iv_qrcode}) {
            View view = main.findViewById(id);
            // A page counts when its anchor view exists and its parent is on screen; on start only
            // the workstation's parent is, which gives "100".
            pages += view != null && ((View) view.getParent()).isShown() ? 1 : 0;
        }
        return pages;
    }

    /** Title, time and dot visibility of each row, in order. */
    private static void assertRows(ListView list, Object... rows) {
        // Measuring and laying out makes the list create its row views before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        // Rows come in triples of title, time and dot, so 6 values mean 2 rows.
        assertEquals(rows.length / 3, list.getChildCount());
        for (int i = 0; i < rows.length; i += 3) {
            View row = list.getChildAt(i / 3);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(rows[i + 1], ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
            assertEquals(rows[i + 2], row.findViewById(R.id.tv_item_red_point_tips).getVisibility());
        }
    }
}
