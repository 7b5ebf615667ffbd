/*
 * Tests the switch-hut screen, whose hut list lives in a fragment. switchHut signs in through
 * Hut.signIn, opens the account tab of the main screen and taps its switch item, then builds the
 * started screen under a controller that tearDown destroys. The helpers read the hut names from
 * the list, tap the "more" row to fetch a further page, and run a search. The tests cover paging
 * from five huts to seven, picking a hut, whose page answer opens the main screen once, search
 * results, a refused list that stays empty after a rebuild, and a short list with back to login.
 */
package com.calvidor.healthy.hut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;

import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.bean.HutData;
import com.calvidor.healthy.hut.utils.TransferConstant;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;
import java.util.concurrent.TimeUnit;

import support.Await;
import support.Hospital;
import support.Hut;

@RunWith(RobolectricTestRunner.class)
public class SwitchHutFragmentActivityTest {
    @Rule
    public final Hospital server = new Hospital();
    /**
     * Kept so tearDown can destroy the screen; it stays null when a test never builds one.
     */
    private ActivityController<SwitchHutFragmentActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Signs in and opens switch-hut from the my-account tab, as the user does. */
    private SwitchHutFragmentActivity switchHut(String account, String password) throws Exception {
        HealthHutMainActivity main = Robolectric.buildActivity(HealthHutMainActivity.class, Hut.signIn(account, password)).setup().get();
        main.findViewById(R.id.main_tab_account).performClick();
        // Lets the tab switch finish before item4 is tapped.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.item4).performClick();
        controller = Robolectric.buildActivity(SwitchHutFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        SwitchHutFragmentActivity activity = controller.get();
        // The list view exists only after the hut list has loaded, so the test polls for it.
        Await.until("hut list", () -> activity.findViewById(R.id.id_hut_fragment_list) != null);
        return activity;
    }

    /**
     * Names in list order, read through getItemAtPosition cast to HutData.
     */
    private static List<String> shown(SwitchHutFragmentActivity activity) {
        ListView list = activity.findViewById(R.id.id_hut_fragment_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((HutData) list.getItemAtPosition(i)).getOrgName());
        }
        return names;
    }

    private static SwitchHutFragment fragment(SwitchHutFragmentActivity activity) {
        return (SwitchHutFragment) activity.getSupportFragmentManager().findFragmentById(R.id.id_fragment_frameLayout);
    }

    private static String more(SwitchHutFragmentActivity activity) {
        // The more row must be enabled to be tapped; idling advances the clock one second so the
        // posted page load runs.
        assertTrue(activity.findViewById(R.id.id_fragment_more_layout).isEnabled());
        activity.findViewById(R.id.id_fragment_more_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return ((TextView) activity.findViewById(R.id.id_fragment_more)).getText().toString();
    }

    private static void search(SwitchHutFragmentActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.id_item_searhBar_editContent)).setText(text);
        activity.findViewById(R.id.id_item_searhBar_button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesThenPickedHutOpensMainScreen() throws Exception {
        SwitchHutFragmentActivity activity = switchHut("zhangwei", "123456");
        assertEquals(List.of("福田健康小屋", "南山健康小屋", "罗湖健康小屋", "宝安健康小屋", "龙岗健康小屋"), shown(activity));
        assertEquals("没有更多小屋了", more(activity));
        // The first page shows five huts; after "more" the row reads that there are no more, and
        // the list holds seven.
        assertEquals(7, shown(activity).size());

        // two quick taps: each tap's page answers, the last tapped hut opens once
        shadowOf((ListView) activity.findViewById(R.id.id_hut_fragment_list)).performItemClick(5);
        shadowOf((ListView) activity.findViewById(R.id.id_hut_fragment_list)).performItemClick(6);
        // The preferences already hold the second tapped hut's city and name before any page
        // answers.
        assertEquals("深圳", SharedPreferencesUtils.get(activity, "City", ""));
        assertEquals("龙华健康小屋", SharedPreferencesUtils.get(activity, "OrgName", ""));
        // Advances the clock 10 ms so the work posted by the taps runs.
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        // requestUrl, read by reflection, is the fragment's latest request; Hut.pageJson builds
        // the page answer for it, and delivering it twice checks that only one screen starts.
        String answer = Hut.pageJson(ReflectionHelpers.getField(fragment(activity), "requestUrl"), "GetMobileApiResult");
        fragment(activity).GetMobileApiResult(answer);
        fragment(activity).GetMobileApiResult(answer);
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(HealthHutMainActivity.class.getName(), main.getComponent().getClassName());
        // The hut travels in a bundle under the TransferConstant keys; OrgID 107 belongs to the
        // hut tapped last.
        HutData hut = (HutData) main.getBundleExtra(TransferConstant.BUNDLE.getValue()).getSerializable(TransferConstant.BEAN.getValue());
        assertEquals(107, hut.getOrgID());
        assertTrue(activity.isFinishing());
        HealthHutMainActivity mainScreen = Robolectric.buildActivity(HealthHutMainActivity.class, main).setup().get();
        assertEquals("龙华健康小屋", ((TextView) mainScreen.findViewById(R.id.main_tabs_title)).getText().toString());
    }

    @Test
    public void searchListsOnlyMatchesAndPagesThem() throws Exception {
        SwitchHutFragmentActivity activity = switchHut("zhangwei", "123456");
        search(activity, "南山");
        // A search for "南山" matches one hut, and the more row at once reads that there are no
        // more.
        assertEquals(List.of("南山健康小屋"), shown(activity));
        assertEquals("没有更多小屋了", ((TextView) activity.findViewById(R.id.id_fragment_more)).getText().toString());
        search(activity, "龙");
        assertEquals(List.of("龙岗健康小屋", "龙华健康小屋"), shown(activity));
        // A cleared search pages through all huts again.
        search(activity, "");
        assertEquals(5, shown(activity).size());
        assertEquals("没有更多小屋了", more(activity));
        assertEquals(7, shown(activity).size());

        // The page refusing the hut leaves the user on the list.
        shadowOf((ListView) activity.findViewById(R.id.id_hut_fragment_list)).performItemClick(0);
        // Tapping row 0 and then answering for org id 999 starts nothing and leaves the screen
        // open.
        fragment(activity).GetMobileApiResult(Hut.pageJson(server.url() + "/h1/HouseApp/Services/MobileApi.aspx?action=postOrgId&orgid=999", "GetMobileApiResult"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void searchAndMoreWaitForTheListAndAFailedOrRebuiltListIsEmpty() {
        // Built straight from an intent for user 9, without signing in, so the server refuses the
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwitchHutFragmentActivity.class)
                .putExtra("userid", 9).putExtra("url", server.url() + "/h1/HouseApp");
        controller = Robolectric.buildActivity(SwitchHutFragmentActivity.class, intent).setup();
        SwitchHutFragmentActivity activity = controller.get();
        // The search runs before the list exists; the test then waits for the list view and taps
        // more, and the list stays empty.
        search(activity, "南山");
        Await.until("refused list", () -> activity.findViewById(R.id.id_hut_fragment_list) != null);
        activity.findViewById(R.id.id_fragment_more_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(List.of(), shown(activity));
        // recreate rebuilds the screen; the new instance also shows an empty list.
        controller.recreate();
        assertEquals(List.of(), shown(controller.get()));
    }

    @Test
    public void fewHutsFitOnePageAndBackOpensLoginForSavedHospital() throws Exception {
        SwitchHutFragmentActivity activity = switchHut("liuyang", "654321");
        // liuyang has three huts, which fit on one page, so "more" adds nothing.
        assertEquals(List.of("南山健康小屋", "龙岗健康小屋", "天河健康小屋"), shown(activity));
        assertEquals("没有更多小屋了", more(activity));
        assertEquals(3, shown(activity).size());

        // The title's back image opens login for the saved hospital, id 1, and finishes this
        // screen.
        activity.findViewById(R.id.id_title_imageview).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, ((HospitalInfo) login.getSerializableExtra("HospitalInfo")).getHospitalID());
        assertTrue(activity.isFinishing());
    }
}
