/*
 * Tests EMCMessageService, which listens to chat events from EMChatStandIn and turns them into
 * notifications and refresh.message.action broadcasts. Each test resets EMChatStandIn and starts
 * the service once. notice reads the text of the first posted notification, and refreshBroadcasts
 * counts the matching broadcasts sent so far. One test runs the main screen against a started
 * HospitalServer to see it recount unread messages and clear the notice on resume. The other
 * checks how offline messages, command messages and acknowledgements are handled after the service
 * is started twice and then rebuilt.
 */
package com.easemob.applib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calvidor.healthy.hut.HealthHutMainActivity;
import com.calvidor.healthy.hut.HealthyApplication;
import com.calvidor.healthy.hut.R;
import com.calvidor.healthy.hut.bean.MessageInfo;
import com.calvidor.healthy.hut.manager.MessageInfoManager;
import com.calvidor.zzq.hxsdkhelperlib.HXLoginStateManager;
import com.easemob.chat.EMChatStandIn;
import com.easemob.chat.EMMessage;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import hospital.HospitalServer;
import support.Await;
import support.Hut;

@RunWith(RobolectricTestRunner.class)
public class EMCMessageServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Controller kept so a test can send another start command or destroy the service.
     */
    private ServiceController<EMCMessageService> service;
    /**
     * Set only by tests that need the web server; stopServer skips it when null.
     */
    private HospitalServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Before
    public void startService() {
        // Resetting first keeps chat state from earlier tests out of this one.
        EMChatStandIn.reset();
        service = Robolectric.buildService(EMCMessageService.class, new Intent(app, EMCMessageService.class)).create()
                .startCommand(0, 1);
    }

    private String notice() {
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Only the first notification is read; null means none was posted.
        return all.isEmpty() ? null : all.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private long refreshBroadcasts() {
        // Counts every matching broadcast sent since the test began, so the count is cumulative.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> "refresh.message.action".equals(intent.getAction())).count();
    }

    @Test
    public void newMessageNotifiesAndRefreshesTheMainScreen() throws Exception {
        server = HospitalServer.start(0);
        // WEB_ADDRESS points the app's web calls at the started server.
        HealthyApplication.WEB_ADDRESS = server.url();
        ActivityController<HealthHutMainActivity> main = Robolectric.buildActivity(HealthHutMainActivity.class,
                Hut.signIn("zhangwei", "123456")).setup();
        // The chat login runs in the background, so its state is polled.
        Await.until("chat login", () -> new HXLoginStateManager(app).isHXLoginState());
        TextView count = (TextView) main.get().findViewById(R.id.main_tab_message_count);
        assertEquals(View.GONE, count.getVisibility());
        MessageInfo push = new MessageInfo();
        push.setId(1);
        push.setUserID(1001);
        push.setHospitalID(1);
        push.setCreateTime(new Date());
        // A stored MessageInfo gives the main screen one unread item to count when it refreshes.
        new MessageInfoManager(app).addMessageInfo(push);

        EMChatStandIn.receive(new EMMessage("pat_2001", "im401", "医生您好"));
        // Idling the main looper delivers the broadcast and runs the screen's update.
        ShadowLooper.idleMainLooper();

        // The notice text is the sender, a full-width colon, then the message body.
        assertEquals("pat_2001：医生您好", notice());
        assertEquals(1, refreshBroadcasts());
        // the main screen got the broadcast and recounted its unread messages
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("1", count.getText().toString());

        // Base_Activity's resume clears the notice
        main.pause().resume();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void offlineMessagesCmdMessagesAndAcksTakeTheirBranchesOnceAfterASecondStart() {
        service.startCommand(0, 2); // each new main screen starts the service again
        EMChatStandIn.receiveOffline(Arrays.asList(new EMMessage("pat_2001", "im401", "一"),
                new EMMessage("pat_2002", "im402", "二")));
        // Two offline messages give one notice that states their count.
        assertEquals("收到2条新消息", notice());

        EMChatStandIn.receiveCmd(new EMMessage("pat_2001", "im401", "cmd"));
        // The command message leaves the notice as it was.
        assertEquals("收到2条新消息", notice());

        EMMessage sent = new EMMessage("doc_1001", "im401", "您好");
        EMChatStandIn.acknowledge(sent, false);
        EMChatStandIn.acknowledge(sent, true);
        assertEquals("收到2条新消息", notice());
        // Four events gave four broadcasts, so the second start command did not register the
        // listeners twice.
        assertEquals(4, refreshBroadcasts());

        service.destroy(); // its onDestroy starts the service again
        Robolectric.buildService(EMCMessageService.class).create();
        EMChatStandIn.receiveCmd(sent);
        // A fresh service after destroy still broadcasts once per event, taking the count from 4
        // to 5.
        assertEquals(5, refreshBroadcasts());
    }
}
