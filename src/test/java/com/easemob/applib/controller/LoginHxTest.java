/*
 * Tests LoginHx, which signs a user into chat through EMChatStandIn and reports through a
 * LoginListener. The listener appends "ok:" or "fail:" and its argument to result. login clears
 * result, calls initLogin and waits until something is appended, so each call checks one outcome.
 * Accounts are registered on EMChatStandIn beforehand with the password the test expects LoginHx
 * to send.
 */
package com.easemob.applib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatStandIn;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;

@RunWith(RobolectricTestRunner.class)
public class LoginHxTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The first callback's text ends the wait in login.
     */
    private final StringBuilder result = new StringBuilder();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void loginSucceed(boolean type) {
            result.append("ok:").append(type);
        }

        @Override
        public void loginFail(String info) {
            result.append("fail:").append(info);
        }
    };

    @Before
    public void resetChat() {
        EMChatStandIn.reset();
    }

    private void login(String role, int id) {
        // as HealthHutMainActivity.loginHx calls it
        login(new LoginHx(context, role, id));
    }

    private void login(LoginHx hx) {
        // Clearing first makes the wait below depend only on this login's callback.
        result.setLength(0);
        hx.initLogin(listener);
        Await.until("chat login", () -> result.length() > 0);
    }

    @Test
    public void loginAsDoctorLoadsGroupsConversationsAndSavesContacts() throws Exception {
        // The registered password is the 32-digit uppercase hex MD5 of the id's text, with leading
        // zeros kept by %032X; a successful login shows LoginHx sends the same.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("1001".getBytes())));
        EMChatStandIn.register("doc_1001", md5);
        EMChatStandIn.joinGroup("im401", "高血压VIP群");
        EMChatStandIn.receive(new EMMessage("pat_2001", "im401", "医生您好"));

        // ACCOUNT_DOC with id 1001 must map to the doc_1001 account registered above.
        login(Constant.ACCOUNT_DOC, 1001);

        assertEquals("ok:true", result.toString());
        assertEquals("doc_1001", EMChatManager.getInstance().getCurrentUser());
        // the login's logout dropped the groups and conversations; the login loaded them again
        assertEquals("im401", EMGroupManager.getInstance().getAllGroups().get(0).getGroupId());
        assertEquals("医生您好", EMChatManager.getInstance().getConversation("im401").getLastMessage().getText());
        // the fixed contacts, as UserDao saved them
        Map<String, String> nicks = new HashMap<String, String>();
        // Reads the saved contacts straight from the chat_users database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("chat_users.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT username, nick FROM chat_users", null);
        while (cursor.moveToNext()) {
            nicks.put(cursor.getString(0), cursor.getString(1));
        }
        db.close();
        // Exactly three rows: the fixed contacts and no chat users.
        assertEquals(3, nicks.size());
        assertEquals("申请与通知", nicks.get(Constant.NEW_FRIENDS_USERNAME));
        assertEquals("群聊", nicks.get(Constant.GROUP_USERNAME));
        assertEquals("机器人", nicks.get(Constant.CHAT_ROBOT));
    }

    @Test
    public void refusedLoginsReachLoginFailWithTheReason() {
        // A wrong password is registered so that the login is refused.
        EMChatStandIn.register("doc_1002", "not the md5 of the id");
        login(Constant.ACCOUNT_DOC, 1002);
        assertEquals("fail:用户名或密码错误", result.toString());
        // A refused login leaves no current user.
        assertNull(EMChatManager.getInstance().getCurrentUser());
        // the same object asked again tries again
        LoginHx hx = new LoginHx(context, Constant.ACCOUNT_DOC, 1002);
        // Two logins on one object must each reach the listener; result keeps only the last.
        login(hx);
        login(hx);
        assertEquals("fail:用户名或密码错误", result.toString());

        // an unknown role makes no account (Tools.AccountGeneration gives null), which the service refuses
        login("adm_", 1001);
        assertEquals("fail:用户名或密码为空", result.toString());
    }
}
