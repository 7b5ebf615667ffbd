/*
 * Tests the Tools helpers that pick a member's VIP groups and decide which chat screen to open.
 * setUp resets EMChatStandIn, builds a plain Activity as the caller and records a failed login
 * with a message. Groups joined through EMChatStandIn.joinGroup are the joined groups Tools sees.
 * opened() takes the next started intent, checks its target class, and checks that the saved login
 * state and message travelled in its "bundle" extra.
 */
package com.easemob.applib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.GroupInformation;
import com.calvidor.zzq.hxsdkhelperlib.HXLoginStateManager;
import com.easemob.chat.EMChatStandIn;
import com.easemob.chat.EMGroup;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private Activity caller;

    @Before
    public void setUp() {
        EMChatStandIn.reset();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // This state and message are what opened() expects to find in the bundle of every intent
        // these tests start.
        new HXLoginStateManager(caller).setLoginState(false, "网络不可用");
    }

    private static GroupInformation info(String imGroupId, String type) {
        GroupInformation information = new GroupInformation();
        information.setImGroupId(imGroupId);
        information.setGroupType(type);
        return information;
    }

    private static List<String> ids(List<EMGroup> groups) {
        List<String> ids = new ArrayList<String>();
        for (EMGroup group : groups) {
            ids.add(group.getGroupId());
        }
        return ids;
    }

    /**
     * Each call consumes one started intent, so calls must follow the order in which the
     * activities were started.
     */
    private Intent opened(Class<?> screen) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Bundle bundle = intent.getBundleExtra("bundle");
        assertFalse(bundle.getBoolean("HXLoginState"));
        assertEquals("网络不可用", bundle.getString("loginMsg"));
        return intent;
    }

    @Test
    public void vipGroupsAreTheJoinedTypeOneGroupsInTheServersOrder() {
        for (String id : new String[] { "im401", "im402", "im403", "im404" }) {
            EMChatStandIn.joinGroup(id, id);
        }
        // Of these five, im403 is type "0", im409 is type "1" but was never joined, and im402 has
        // a null type. Only im404 and im401 survive, in the list's order rather than the join
        // order.
        List<GroupInformation> data = Arrays.asList(info("im404", "1"), info("im403", "0"), info("im409", "1"),
                info("im401", "1"), info("im402", null));
        assertEquals(Arrays.asList("im404", "im401"), ids(Tools.PaseGroupInformations(data)));
        // When nothing matches, the result is null rather than an empty list, and a null input
        // gives null too.
        assertNull(Tools.PaseGroupInformations(Arrays.asList(info("im403", "0"))));
        assertNull(Tools.PaseGroupInformations(null));
    }

    @Test
    public void inintChatActivityOpensTheChatOfTheOnlyGroupOrTheOnlyVipGroupElseTheGroups() {
        EMChatStandIn.joinGroup("im403", "控糖交流群");
        // With a null VIP list and exactly one joined group, that group's chat opens with
        // GroupCount 1 and GroupVip true.
        Tools.inintChatActivity(caller, null);
        Intent chat = opened(ChatActivity.class);
        assertEquals("im403", chat.getStringExtra("groupId"));
        assertEquals(1, chat.getIntExtra("GroupCount", 0));
        assertTrue(chat.getBooleanExtra("GroupVip", false));

        EMGroup vip = EMChatStandIn.joinGroup("im401", "高血压VIP群");
        // Two groups are now joined (im403 and im401). The single VIP group opens, and GroupCount
        // reports all joined groups, which is 2.
        Tools.inintChatActivity(caller, Arrays.asList(vip));
        chat = opened(ChatActivity.class);
        assertEquals("im401", chat.getStringExtra("groupId"));
        assertEquals(2, chat.getIntExtra("GroupCount", 0));

        // A null list with two joined groups, and a list of two VIP groups, both fall back to the
        // group list.
        Tools.inintChatActivity(caller, null);
        opened(GroupsActivity.class);
        Tools.inintChatActivity(caller, Arrays.asList(vip, EMChatStandIn.joinGroup("im402", "VIP二群")));
        opened(GroupsActivity.class);
    }

    @Test
    public void inintChatActivity2RoutesByClientType() {
        EMChatStandIn.joinGroup("im401", "高血压VIP群");
        // Client type 2 goes to the group list even though only one group is joined.
        ClientConfig.getInstance(caller).setAppClientType(2);
        Tools.inintChatActivity2(caller);
        opened(GroupsActivity.class);

        // Type 0 follows the inintChatActivity rules: one joined group opens its chat, and a
        // second join switches to the list.
        ClientConfig.getInstance(caller).setAppClientType(0);
        Tools.inintChatActivity2(caller);
        assertEquals("im401", opened(ChatActivity.class).getStringExtra("groupId"));
        EMChatStandIn.joinGroup("im402", "VIP二群");
        Tools.inintChatActivity2(caller);
        opened(GroupsActivity.class);

        // Type 3 starts no activity at all.
        ClientConfig.getInstance(caller).setAppClientType(3);
        Tools.inintChatActivity2(caller);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
