/*
 * Feeds push payloads through Hut.push and checks what MessageInfoManager stores and whether
 * notification 1 is posted. It then starts push work twice through PushManager.startWork to check
 * that the BDChannelId preference holds its value across a bind with an empty key.
 */
package com.calvidor.healthy.hut.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.calvidor.healthy.hut.bean.MessageInfo;
import com.calvidor.healthy.hut.manager.MessageInfoManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import support.Hut;

@RunWith(RobolectricTestRunner.class)
public class MyPushMessageReceiverTest {

    /** Bad JSON, no custom_content or empty: nothing stored; absent fields take defaults; a failed bind keeps the channel. */
    @Test
    public void onlyMessagesWithCustomContentAreStoredAndAFailedBindKeepsTheChannel() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Text that is not JSON, JSON without custom_content, and an empty string leave the store
        // empty and post no notification.
        Hut.push(app, "不是JSON");
        Hut.push(app, "{\"title\":\"t\",\"description\":\"d\"}");
        Hut.push(app, "");
        assertEquals(0, new MessageInfoManager(app).getAllMessageInfo(2, 0).size());
        assertNull(shadowOf(notices).getNotification(1));

        // custom_content may come as an escaped JSON string or, in the next push, as an object;
        // both are stored. A "/Date(ms+0800)/" time parses to the Date of those milliseconds.
        Hut.push(app, "{\"custom_content\":\"{\\\"Id\\\":5,\\\"CreateTime\\\":\\\"/Date(1462068000000+0800)/\\\"}\"}");
        Hut.push(app, "{\"custom_content\":{\"Id\":6}}");
        List<MessageInfo> messages = new MessageInfoManager(app).getAllMessageInfo(2, 0);
        assertEquals(2, messages.size());
        assertEquals(5, messages.get(0).getId());
        assertEquals(new Date(1462068000000L), messages.get(0).getCreateTime());
        MessageInfo bare = messages.get(1);
        // With fields absent the type is 0 and the title is empty, which gives "6 0 ".
        assertEquals("6 0 ", bare.getId() + " " + bare.getMessageType() + " " + bare.getMessageTitle());
        assertNull(bare.getCreateTime());
        assertNotEquals(0, shadowOf(notices).getNotification(1).icon);

        // A bind with a key stores a channel id; the following bind with an empty key leaves that
        // value in place.
        PushManager.startWork(app, 0, "key");
        ShadowLooper.idleMainLooper();
        String channel = (String) SharedPreferencesUtils.get(app, "BDChannelId", "");
        assertFalse(channel.isEmpty());
        PushManager.startWork(app, 0, "");
        ShadowLooper.idleMainLooper();
        assertEquals(channel, SharedPreferencesUtils.get(app, "BDChannelId", ""));
    }
}
