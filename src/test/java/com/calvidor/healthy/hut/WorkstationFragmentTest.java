/*
 * Checks which workstation items each signed-in role sees and which page each visible item opens.
 * ITEMS and PATHS are parallel arrays: index i pairs a view id with the path that its
 * LocalWebViewActivity gets after the server url plus "/h1/HouseApp". workstation signs in, builds
 * the main screen and walks both arrays with the flags that each test passes.
 */
package com.calvidor.healthy.hut;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calvidor.healthy.hut.view.LocalWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Hospital;
import support.Hut;

@RunWith(RobolectricTestRunner.class)
public class WorkstationFragmentTest {
    /**
     * Must stay in the same order as PATHS and as the flags that the tests pass.
     */
    private static final int[] ITEMS = {R.id.item_patient_manager, R.id.item_healthhut_active, R.id.item_weixin,
            R.id.item_acmanager, R.id.item_shop, R.id.item_apply_coin};
    private static final String[] PATHS = {"/PatientManager/PatientList?fromapp", "/HouseActivityRecord/HouseActivity?fromapp",
            "/Home/HutSelect?type=1&fromapp", "/Home/HutSelect?type=2&fromapp", "/Home/HutSelect?type=3&fromapp",
            "/Healthcoin/Apply?fromapp"};
    @Rule
    public final Hospital server = new Hospital();

    /** Signs in, opens the main screen on the workstation tab; checks which items show and the page each opens. */
    private void workstation(String account, String password, boolean... shown) throws Exception {
        Intent mainIntent = Hut.signIn(account, password);
        HealthHutMainActivity main = Robolectric.buildActivity(HealthHutMainActivity.class, mainIntent).setup().get();
        for (int i = 0; i < ITEMS.length; i++) {
            View item = main.findViewById(ITEMS[i]);
            // PATHS[i] serves as the assertion message, so a failure names the item.
            assertEquals(PATHS[i], shown[i] ? View.VISIBLE : View.GONE, item.getVisibility());
            if (shown[i]) {
                item.performClick();
                Intent page = shadowOf(main).getNextStartedActivity();
                assertEquals(LocalWebViewActivity.class.getName(), page.getComponent().getClassName());
                assertEquals(server.url() + "/h1/HouseApp" + PATHS[i], page.getStringExtra("url"));
            }
        }
    }

    @Test
    public void hutKeeperSeesPatientManagerRecordsAndCoins() throws Exception {
        // True at indexes 0, 1 and 5: patient manager, activity records and coin apply.
        workstation("zhangwei", "123456", true, true, false, false, false, true);
    }

    @Test
    public void otherRolesSeeWeixinSiteManagementAndShop() throws Exception {
        workstation("liuyang", "654321", false, true, true, true, true, true);
    }
}
