/*
 * Runs the member screens (PatientListActivity, TariffActivity, GroupListActivity, SearchUserInfo
 * and AlertDialog) against a HospitalServer. Each test starts its own server on a data file made
 * of the default data plus four added patients. signIn points HealthyApplication.WEB_ADDRESS and
 * WebConfigaddressManager at that server, waits for a token, then sets userid 1001 and the search
 * URL, and stop() shuts the server afterwards. Helpers read screen state: rows() renders the
 * contact list with its letter headers, type() fills the query box, title() reads the title bar,
 * and search() and found() run a member search and read its first hit. Every asynchronous reply is
 * waited for with Await.
 */
package com.easemob.chatuidemo.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvidor.healthy.hut.HealthyApplication;
import com.calvidor.zzq.hxsdkhelperlib.GetFriendsInfo;
import com.calvidor.zzq.hxsdkhelperlib.ImpGetFriendsInfo;
import com.calvidor.zzq.hxsdkhelperlib.R;
import com.calvidor.zzq.hxsdkhelperlib.SingletonApplication;
import com.calvidor.zzq.hxsdkhelperlib.TokenManager;
import com.calvidor.zzq.hxsdkhelperlib.WebConfigaddressManager;
import com.easemob.chatuidemo.domain.GroupMenbers;
import com.easemob.chatuidemo.domain.SrvPack;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import hospital.HospitalServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.Await;

/** Member list, service packs, a member's groups, find and add a member; zhangwei (1001) signed in. */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

    /**
     * Each test gets its own data file, which is deleted afterwards, so patients added or members
     * joined in one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HospitalServer server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // Members of my own: 刘伟 and Lucy (capital L) share L with 李娜 (pack 301), 周婷 shares Z with 赵磊.
        // 1002 gets a member with no name.
        File data = folder.newFile();
        // The four lines are appended to a copy of the default data, and the default file itself
        // is not touched. The fifth field of each added line is 1001 or 1002, matching the userid
        // values the tests set.
        Files.writeString(data.toPath(), Files.readString(Paths.get(HospitalServer.DEFAULT_DATA))
                + "patient|2011|13800000011|刘伟|1001|301\npatient|2012|13800000012|周婷|1001|\n"
                + "patient|2013|13800000013|Lucy|1001|\npatient|2014|13800000014||1002|\n");
        // Port 0 lets the server pick a free port, and url() reports the address it got.
        server = HospitalServer.start(0, data.getPath());
        HealthyApplication.WEB_ADDRESS = server.url();
        new WebConfigaddressManager(ctx).OnInit(HealthyApplication.WEB_ADDRESS, 1);
        // The token is fetched in the background after OnInit, so no request may be sent until it
        // is stored.
        Await.until("token", () -> TokenManager.getValue(ctx, "token") != null);
        // userid chooses whose members the list loads. l9MemberWithoutNameIsListedFirst overrides
        // it with 1002 before building the list.
        SharedPreferencesUtils.put(ctx, "userid", 1001);
        // SearchUserInfo sends its queries to this URL. l12SearchHintsAndErrorCodes later points
        // it at a closed port.
        SingletonApplication.getInstance().setSearchUrl(server.url() + "/h1/HouseApp");
    }

    @After
    public void stop() {
        server.stop();
    }

    private PatientListActivity memberList() {
        PatientListActivity list = Robolectric.buildActivity(PatientListActivity.class).setup().get();
        // Members arrive asynchronously, so the list counts as ready only once at least one row is
        // rendered.
        Await.until("members", () -> rows(list).size() > 0);
        return list;
    }

    /** Each row as name, prefixed by "letter:" when its letter header shows. */
    private static List<String> rows(Activity screen) {
        ListView lv = screen.findViewById(R.id.contact_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView alpha = row.findViewById(R.id.alpha);
            // A header is visible only on the first row of each letter. For example, three L
            // members give one "L:" prefix on the first row and bare names on the next two.
            rows.add((alpha.getVisibility() == View.VISIBLE ? alpha.getText() + ":" : "")
                    + ((TextView) row.findViewById(R.id.name)).getText());
        }
        return rows;
    }

    private static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.query)).setText(text);
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void l9MembersInPinyinOrderWithLetterHeadersTapOpensChatOrToasts() {
        PatientListActivity list = memberList();
        // The nine members of user 1001 are sorted by pinyin, and a name in Latin letters sorts
        // among the L names.
        assertEquals(List.of("A:安琪", "C:陈静", "L:李娜", "刘伟", "Lucy", "O:欧阳明", "W:王芳", "Z:赵磊", "周婷"), rows(list));
        ListView lv = list.findViewById(R.id.contact_list);
        // Row 7, the first Z member, belongs to no group, so a toast appears and nothing is
        // started.
        shadowOf(lv).performItemClick(7);
        assertEquals("该会员没有加入任何群组", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        // Row 6, the W member, has exactly one group, so its chat opens directly as a group chat
        // (chatType 2) on im401.
        shadowOf(lv).performItemClick(6);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im401", chat.getStringExtra("groupId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }

    @Test
    public void l9MemberWithoutNameIsListedFirst() {
        SharedPreferencesUtils.put(ctx, "userid", 1002);
        // Under user 1002 the nameless member takes row 0, so row 1 is the first named member and
        // carries its header.
        assertEquals("H:黄敏", rows(memberList()).get(1));
    }

    @Test
    public void l9SidebarScrollsToLetterAndSearchMatchesNameStart() {
        PatientListActivity list = memberList();
        View sidebar = list.findViewById(R.id.cityLetterListView);
        TextView tip = list.findViewById(R.id.sidebar_tip);
        long now = SystemClock.uptimeMillis();
        // This y lies in the middle of slot 22 of 27 equal slots down the sidebar. The assertions
        // show that the slot maps to W, whose first row is 6.
        float w = sidebar.getHeight() * 22.5f / 27;
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, w, 0));
        assertEquals(6, shadowOf((ListView) list.findViewById(R.id.contact_list)).getSmoothScrolledPosition());
        assertEquals("W", tip.getText().toString());
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, w, 0));
        // Lifting the finger hides the letter tip again.
        assertEquals(View.GONE, tip.getVisibility());

        // Search matches the start of a name only. A character that appears only second in a name
        // gives no rows.
        type(list, "李");
        assertEquals(List.of("L:李娜"), rows(list));
        type(list, "娜");
        assertEquals(List.of(), rows(list));
        type(list, "");
        // An empty query brings back all nine members.
        assertEquals(9, rows(list).size());
    }

    @Test
    public void l9PackPickReloadsListAllAndBackRestoreFullList() {
        PatientListActivity list = memberList();
        // Choosing pack 0 reloads the list with only that pack's four members and changes the
        // title to name the pack.
        pickPack(list, 0);
        Await.until("pack members", () -> rows(list).size() == 4);
        assertEquals(List.of("A:安琪", "L:李娜", "刘伟", "W:王芳"), rows(list));
        assertEquals("高血压管理套餐的会员", title(list));

        // In pack mode, back returns to the full list and title instead of finishing, and search
        // then works on the full list again.
        list.findViewById(R.id.iv_back).performClick();
        assertFalse(list.isFinishing());
        assertEquals("我的会员", title(list));
        assertEquals(9, rows(list).size());
        type(list, "陈");
        assertEquals(List.of("C:陈静"), rows(list));
        type(list, "");

        pickPack(list, 1);
        Await.until("pack members", () -> rows(list).size() == 3);
        // goTariff opens the pack screen, and a result of 3 with an empty intent (no srvPack)
        // means all members, which restores the full list.
        list.goTariff(null);
        IntentForResult tariff = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(tariff.intent, 3, new Intent());
        assertEquals("我的会员", title(list));
        assertEquals(9, rows(list).size());
        type(list, "安");
        assertEquals(List.of("A:安琪"), rows(list));
        // Back in full-list mode finishes the activity.
        list.findViewById(R.id.iv_back).performClick();
        assertTrue(list.isFinishing());
    }

    /** Opens TariffActivity from the list's button, picks the row and hands its result back. */
    private static void pickPack(PatientListActivity list, int row) {
        list.findViewById(R.id.ib_tariff).performClick();
        IntentForResult tariff = shadowOf(list).getNextStartedActivityForResult();
        TariffActivity packs = Robolectric.buildActivity(TariffActivity.class, tariff.intent).setup().get();
        ListView lv = packs.findViewById(R.id.lv_tariff_category);
        Await.until("packs", () -> lv.getAdapter().getCount() > 0);
        shadowOf(lv).performItemClick(row);
        // The two activities are built separately, so the pack screen's result code and intent are
        // read from its shadow and handed back to the list with receiveResult.
        shadowOf(list).receiveResult(tariff.intent, shadowOf(packs).getResultCode(), shadowOf(packs).getResultIntent());
    }

    @Test
    public void l10PackPickReturns3WithPackAllReturns3Without() {
        TariffActivity packs = Robolectric.buildActivity(TariffActivity.class).setup().get();
        ListView lv = packs.findViewById(R.id.lv_tariff_category);
        // The pack list loads asynchronously. Two packs are expected, and row 1 is the second.
        Await.until("packs", () -> lv.getAdapter().getCount() == 2);
        assertEquals("糖尿病关爱套餐", ((SrvPack) lv.getAdapter().getItem(1)).getName());
        // A pick finishes the screen with result code 3 and puts the chosen SrvPack (id 302) into
        // the "srvPack" extra.
        shadowOf(lv).performItemClick(1);
        assertTrue(packs.isFinishing());
        assertEquals(3, shadowOf(packs).getResultCode());
        assertEquals(302, ((SrvPack) shadowOf(packs).getResultIntent().getSerializableExtra("srvPack")).getSPInfoID());

        TariffActivity all = Robolectric.buildActivity(TariffActivity.class).setup().get();
        // Choosing all also returns 3, and the absent srvPack extra is what tells it apart from a
        // single pack.
        all.onChooseAllTariff(null);
        assertEquals(3, shadowOf(all).getResultCode());
        assertFalse(shadowOf(all).getResultIntent().hasExtra("srvPack"));
    }

    @Test
    public void l11MemberWithSeveralGroupsOpensGroupListFilteredByNameTapOpensChat() {
        PatientListActivity list = memberList();
        // Row 2 is the L member with two groups, so a group list opens instead of a chat.
        shadowOf((ListView) list.findViewById(R.id.contact_list)).performItemClick(2);
        Intent several = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), several.getComponent().getClassName());
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class, several).setup().get();
        ListView lv = groups.findViewById(R.id.list);
        assertEquals("李娜群列表", title(groups));
        assertEquals(2, lv.getAdapter().getCount());
        type(groups, "控糖");
        // The filter applies asynchronously, so the test waits for the count to drop to 1.
        Await.until("filter", () -> lv.getAdapter().getCount() == 1);
        shadowOf(lv).performItemClick(0);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("im403", chat.getStringExtra("groupId"));
        // GroupCount carries the member's total of 2 groups, not the single group left after
        // filtering.
        assertEquals(2, chat.getIntExtra("GroupCount", 0));
        // the clear button empties the box: all the member's groups again, the button hidden
        View clear = groups.findViewById(R.id.search_clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        Await.until("full list", () -> lv.getAdapter().getCount() == 2);
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    private SearchUserInfo search(String keyword) {
        SearchUserInfo screen = Robolectric.buildActivity(SearchUserInfo.class,
                new Intent(ctx, SearchUserInfo.class).putExtra("groupId", "im401")).setup().get();
        // Toasts from earlier searches are cleared so that the wait below cannot be met by a stale
        // one.
        ShadowToast.reset();
        type(screen, keyword);
        screen.findViewById(R.id.btn_searchUserinfo).performClick();
        ListView lv = screen.findViewById(R.id.list);
        // A search ends either in a toast (an error or no hit) or in an adapter being set on the
        // list, so the wait accepts either.
        Await.until("search", () -> ShadowToast.getTextOfLatestToast() != null || lv.getAdapter() != null);
        return screen;
    }

    private static String found(SearchUserInfo screen) {
        ListView lv = screen.findViewById(R.id.list);
        View row = lv.getAdapter().getView(0, null, lv);
        // The result has the form "count name", such as "1 " followed by the first hit's name.
        return lv.getAdapter().getCount() + " " + ((TextView) row.findViewById(R.id.tv_menberName)).getText();
    }

    @Test
    public void l12FoundMemberConfirmedIsAddedToGroup() {
        // The search is by phone number, which finds one member.
        SearchUserInfo screen = search("13800000003");
        assertEquals("1 陈静", found(screen));
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(0);
        IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        // The confirmation is an activity started for a result, so it is built from the intent
        // that the search screen started.
        AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, ask.intent).setup().get();
        assertEquals("确定是否将此人添加到群里？", ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        // The dialog's result is handed back by hand, which triggers the add request that the
        // toast then confirms.
        shadowOf(screen).receiveResult(ask.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
        Await.until("added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));

        List<GroupMenbers> members = new ArrayList<GroupMenbers>();
        // The group's member list is read straight from the server to check that the add reached
        // it.
        new GetFriendsInfo(ctx, server.url() + "/HX/UserInGroup/Get").getFriendsInfoList("im401", new ImpGetFriendsInfo() {
            public void getSuccess(List<GroupMenbers> list) {
                members.addAll(list);
            }

            public void getFail(boolean b) {
            }
        });
        Await.until("members", () -> members.size() > 0);
        // The added member is the third entry, with user name pat_2003.
        assertEquals("pat_2003", members.get(2).getUserName());
    }

    @Test
    public void l12SearchHintsAndErrorCodes() {
        // Input of spaces only counts as empty and gets the empty-query toast.
        search("  ");
        assertEquals("查询不能空；请输入查询！", ShadowToast.getTextOfLatestToast());
        assertEquals("1 王芳", found(search("芳")));
        search("没有这个人");
        assertEquals("帐号不存在！", ShadowToast.getTextOfLatestToast());
        // An over-long keyword gets the same not-found toast rather than a separate error.
        search("王芳".repeat(22)); // 132 bytes
        assertEquals("帐号不存在！", ShadowToast.getTextOfLatestToast());
        // Removing IMAPI leaves the add step with no web API address. Confirming then shows the
        // address error toast and leaves no dialog showing.
        SharedPreferencesUtils.remove(ctx, "IMAPI");
        SearchUserInfo screen = search("王芳");
        shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(0);
        IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        // RESULT_OK with a null intent is enough to count as confirming the add.
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals("调用web API　服务地址为空；添加失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Nothing listens on port 1, so the request fails and the generic failure toast is shown.
        SingletonApplication.getInstance().setSearchUrl("http://127.0.0.1:1/h1/HouseApp");
        search("王芳");
        assertEquals("查询失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }
}
