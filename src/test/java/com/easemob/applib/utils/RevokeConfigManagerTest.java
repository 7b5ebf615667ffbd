/*
 * Checks that building a RevokeConfigManager writes a default revoke setting for the current
 * client type into SharedPreferences at once, and that OnInitConfig then replaces it with the
 * server's value or leaves it when the reply is not a success. The Hospital rule starts a fresh
 * server for each test. setUp points TokenManager at that server's /Issuer path and fetches a
 * token before any manager request is made. The load helper calls OnInitConfig, blocks in Await
 * until the callback has run, and returns its state and response.
 */
package com.easemob.applib.utils;

import static org.junit.Assert.*;

import android.app.Application;

import com.calvidor.zzq.hxsdkhelperlib.ClientConfig;
import com.calvidor.zzq.hxsdkhelperlib.TokenManager;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;
import support.Hospital;

@RunWith(RobolectricTestRunner.class)
public class RevokeConfigManagerTest {

    /**
     * Before each test this rule starts a server on a free port and sets
     * HealthyApplication.WEB_ADDRESS to it, and after each test it stops the server.
     */
    @Rule
    public final Hospital server = new Hospital();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The token URL must be saved before newInstance, so that getToken asks this test's server
        // rather than an address left from an earlier run.
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
        TokenManager.newInstance(app).getToken();
    }

    @Test
    public void hutDefaultIsStoredAtOnceThenReplacedByTheServersValue() {
        // The app runs as client type 2 (health hut).
        RevokeConfigManager manager = new RevokeConfigManager(app);
        // The constructor writes this value itself, before any request, so the default is in place
        // even if the load never answers.
        assertEquals("5", SharedPreferencesUtils.get(app, RevokeConfigManager.KEY_HUT, null));
        Object[] result = load(manager, "/HX/RevokeConfig/Get");
        assertEquals(true, result[0]);
        assertTrue((String) result[1], ((String) result[1]).contains("\"HouseRevoke\":\"15\""));
        assertEquals("15", SharedPreferencesUtils.get(app, RevokeConfigManager.KEY_HUT, null));
        // Only the key of the current client type is written, so the member key stays absent.
        assertNull(SharedPreferencesUtils.get(app, RevokeConfigManager.KEY_MENBER, null));
    }

    @Test
    public void errorCodeOrFailureReportsFalseAndKeepsTheDefault() {
        // Client type 0 selects the member key, whose default is "2" rather than the hut's "5".
        ClientConfig.getInstance(app).setAppClientType(0);
        RevokeConfigManager manager = new RevokeConfigManager(app);
        assertEquals("2", SharedPreferencesUtils.get(app, RevokeConfigManager.KEY_MENBER, null));
        // A reply with ErrorCode 1 (no user name asked for): false with the server's JSON.
        Object[] result = load(manager, "/HX/UserInfo/Get");
        assertEquals(false, result[0]);
        assertTrue((String) result[1], ((String) result[1]).contains("\"ErrorCode\":1"));
        // A refused request (unknown token, 401): false and no JSON.
        app.getSharedPreferences("sp_token", 0).edit().putString("token", "unknown").commit();
        result = load(manager, "/HX/RevokeConfig/Get");
        assertEquals(false, result[0]);
        assertNull(result[1]);
        assertEquals("2", SharedPreferencesUtils.get(app, RevokeConfigManager.KEY_MENBER, null));
    }

    private Object[] load(RevokeConfigManager manager, String path) {
        // A null in slot 0 means the callback has not run yet. Slot 1 starts as "unset", so a null
        // there afterwards proves the callback passed null.
        final Object[] result = { null, "unset" };
        manager.OnInitConfig(server.url() + path, new ImpWebServiceCallBack() {
            @Override
            public void callBack(boolean state, String reponse) {
                // The response is stored before the state, because Await polls only slot 0, and
                // the response must already be in place once the state turns non-null.
                result[1] = reponse;
                result[0] = state;
            }
        });
        // Await idles the main looper every 20 ms so that the reply can be delivered, and it fails
        // the test after 10 seconds.
        Await.until("revoke settings", () -> result[0] != null);
        return result;
    }
}
