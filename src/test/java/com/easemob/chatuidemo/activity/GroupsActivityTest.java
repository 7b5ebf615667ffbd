/*
 * Drives GroupsActivity and ChatActivity on state held by EMChatStandIn. signIn resets that state
 * and logs in as doc_1001, who becomes the sender of messages typed in the chat. Each test joins
 * groups and receives messages before it builds the activity, because the screens read them at
 * setup. withLogin packs the login state and message into the "bundle" extra that both screens
 * read. rowText renders a single adapter row to read one of its TextViews.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.zzq.hxsdkhelperlib.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatStandIn;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    @Before
    public void signIn() {
        EMChatStandIn.reset();
        // The callbacks are ignored. The user logged in here is the sender that the test later
        // checks on a sent message.
        EMChatManager.getInstance().login("doc_1001", "pw", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    /** A message received now; the next one is received at least a millisecond later. */
    private static void message(String groupId, String text) throws InterruptedException {
        EMChatStandIn.receive(new EMMessage("pat_2001", groupId, text));
        // The 2 ms pause gives successive messages distinct receive times, so newest-first
        // ordering does not depend on ties.
        Thread.sleep(2);
    }

    private static Intent withLogin(Intent intent, boolean state, String loginMsg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("HXLoginState", state);
        bundle.putString("loginMsg", loginMsg);
        return intent.putExtra("bundle", bundle);
    }

    private static String rowText(ListView list, int position, int id) {
        // Passing a null convertView inflates a fresh row, so the text read does not depend on
        // what the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void groupsNewestFirstAndATappedOneOpensItsChat() throws InterruptedException {
        // im405 has no message, im401 has the older one and im402 the newer one. The expected
        // order is therefore im402, im401, im405, with the group that has no message last.
        EMChatStandIn.joinGroup("im405", "无消息群");
        EMChatStandIn.joinGroup("im401", "高血压VIP群");
        EMChatStandIn.joinGroup("im402", "VIP二群");
        message("im401", "昨天的消息");
        message("im402", "今天的消息");
        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class,
                withLogin(new Intent(RuntimeEnvironment.getApplication(), GroupsActivity.class), true, "")).setup().get();

        ListView list = (ListView) groups.findViewById(R.id.groups_list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("VIP二群", rowText(list, 0, R.id.groups_row_name));
        assertEquals("今天的消息", rowText(list, 0, R.id.groups_row_last));
        assertEquals("高血压VIP群", rowText(list, 1, R.id.groups_row_name));
        assertEquals("无消息群", rowText(list, 2, R.id.groups_row_name));
        // A true login state keeps the login message view hidden.
        assertEquals(View.GONE, groups.findViewById(R.id.groups_login_msg).getVisibility());

        // Position 1 is im401 under the newest-first order above.
        list.performItemClick(null, 1, 1);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im401", chat.getStringExtra("groupId"));

        // The intent the list started is reused unchanged, so the chat screen takes its group from
        // that intent's groupId.
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("高血压VIP群", ((TextView) screen.findViewById(R.id.chat_title)).getText().toString());
        ListView messages = (ListView) screen.findViewById(R.id.chat_list);
        assertEquals("昨天的消息", rowText(messages, 0, R.id.chat_row_text));
        ((EditText) screen.findViewById(R.id.chat_input)).setText(" 请按时服药 ");
        screen.findViewById(R.id.chat_send).performClick();
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("请按时服药", rowText(messages, 1, R.id.chat_row_text));
        assertEquals("doc_1001", EMChatManager.getInstance().getConversation("im401").getLastMessage().getFrom());
        assertEquals("", ((EditText) screen.findViewById(R.id.chat_input)).getText().toString());
    }

    @Test
    public void chatShowsTheLoginMessageAndOpensTheMemberSearchWithItsGroup() {
        EMChatStandIn.joinGroup("im401", "高血压VIP群");
        // chatType 2 and groupId are set directly, so the chat opens without going through
        // GroupsActivity.
        Intent intent = withLogin(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class), false, "网络不可用")
                .putExtra("chatType", 2).putExtra("groupId", "im401");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        TextView loginMsg = (TextView) chat.findViewById(R.id.chat_login_msg);
        assertEquals(View.VISIBLE, loginMsg.getVisibility());
        // With a false state, the view shows a fixed prefix followed by the bundle's loginMsg.
        assertEquals("聊天服务登录失败，暂时无法收发消息：网络不可用", loginMsg.getText().toString());

        // The add-member button opens SearchUserInfo and carries over the chat's groupId.
        chat.findViewById(R.id.chat_add_member).performClick();
        Intent search = shadowOf(chat).getNextStartedActivity();
        assertEquals(SearchUserInfo.class.getName(), search.getComponent().getClassName());
        assertEquals("im401", search.getStringExtra("groupId"));
    }
}
