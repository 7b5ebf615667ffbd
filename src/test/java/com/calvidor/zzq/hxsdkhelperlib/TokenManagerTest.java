/*
 * Exercises TokenManager against the test server. It covers fetching and caching the bearer token,
 * the thirty-minute freshness window, the bounded wait in getToken, periodic renewal through
 * initToken and stop, and how WebConfigaddressManager turns the server's settings into the token
 * URL. The token and its save_time live in the sp_token shared preferences, which tests write
 * directly to age or poison a token. loadPacksAndPatients starts two requests that carry the token
 * and stores, in result[0] and result[1], a summary string on success or the HTTP status on
 * failure; the tests poll both slots.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import static org.junit.Assert.*;

import android.app.Application;

import com.easemob.chatuidemo.domain.PatientInfo;
import com.easemob.chatuidemo.domain.SrvPack;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import support.Await;
import support.Hospital;

@RunWith(RobolectricTestRunner.class)
public class TokenManagerTest {

    @Rule
    public final Hospital server = new Hospital();
    private Application app;
    /**
     * result[0] holds the service-pack outcome and result[1] the patient-list outcome.
     */
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedTokenUrlGivesTheTokenThatSrvPackAndPatientRequestsCarry() {
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
        // Asked while the fetch runs: getToken waits for it.
        String token = TokenManager.newInstance(app).getToken();
        assertNotNull(token);
        // getValue reads the preference the fetch wrote, so the returned token is the saved one.
        assertEquals(token, TokenManager.getValue(app, "token"));

        loadPacksAndPatients(server.url() + "/HX/");
        Await.until("packs and patients", () -> result[0] != null && result[1] != null);
        // The summary is the list size, then the second pack's id and name.
        assertEquals("2 302 糖尿病关爱套餐", result[0]);
        assertEquals("3 李娜", result[1]);
    }

    @Test
    public void webSettingsSaveEveryKeyAndOAuthApiBecomesTheTokenUrl() {
        // OnInit fetches the settings asynchronously; the URL key being saved is taken as the sign
        // that all keys were written.
        new WebConfigaddressManager(app).OnInit(server.url(), 1);
        Await.until("settings", () -> SharedPreferencesUtils.get(app, "URL", null) != null);
        String url = server.url();
        assertEquals(url + "/Issuer", SharedPreferencesUtils.get(app, "OAuthAPI", ""));
        assertEquals(url, SharedPreferencesUtils.get(app, "IMAPI", ""));
        assertEquals(url, SharedPreferencesUtils.get(app, "SrvPlanWebApi", ""));
        assertEquals(url + "/h1/HouseApp", SharedPreferencesUtils.get(app, "SearchUrl", ""));
        assertEquals(url + "/h1/Mobile", SharedPreferencesUtils.get(app, "URL", ""));
        // The OAuthAPI value is also stored as TokenManager's token URL, so getToken works here
        // without saveTokenUrl.
        assertEquals(url + "/Issuer", TokenManager.getValue(app, TokenManager.URL));
        assertNotNull(TokenManager.newInstance(app).getToken());
    }

    @Test
    public void tokenIsFreshForThirtyMinutesAndGetTokenWaitsAtMostFourSeconds() {
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
        TokenManager manager = TokenManager.newInstance(app);
        // Asked the moment the fetch saves its time: the token is saved as well.
        long end = System.currentTimeMillis() + 5000;
        // Busy-waits up to five seconds for the first fetch to write save_time, then asks for the
        // token at that very moment.
        while (TokenManager.getValue(app, "save_time") == null && System.currentTimeMillis() < end) {
        }
        String token = manager.getToken();
        assertNotNull(token);
        // A token saved 29 minutes ago still counts as fresh, so the same token comes back without
        // a fetch.
        savedAgo(29);
        assertEquals(token, manager.getToken());
        // At 30 minutes the token is stale, so getToken fetches again and the server issues a
        // different value.
        savedAgo(30);
        String renewed = manager.getToken();
        assertNotNull(renewed);
        assertNotEquals(token, renewed);

        // An issuer that cannot be reached: every fetch fails, null.
        TokenManager.saveTokenUrl(app, "http://127.0.0.1:1/Issuer");
        // Without making the saved token stale, getToken would keep returning it and never try the
        // unreachable URL.
        savedAgo(30);
        assertNull(manager.getToken());

        // No token URL: no fetch can finish; null after the 4 s wait.
        app.getSharedPreferences("sp_token", 0).edit().clear().commit();
        // The 4000 to 6000 ms window allows for the 4 s wait plus scheduling delay.
        long start = System.currentTimeMillis();
        assertNull(manager.getToken());
        long waited = System.currentTimeMillis() - start;
        assertTrue("waited " + waited, waited >= 4000 && waited < 6000);
        // Once a URL is saved again, its fetch gives the token.
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
        assertNotNull(manager.getToken());
    }

    @Test
    public void initTokenRenewsUntilTheSharedInstanceIsStoppedAndCanStartAgain() throws Exception {
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
        // timerTime is a static field shared by every instance, so it is restored in finally and
        // other tests keep the normal period.
        long period = TokenManager.timerTime;
        // A 200 ms period makes several renewals happen well within the Await timeout.
        TokenManager.timerTime = 200;
        try {
            TokenManager.newInstance(app).initToken();
            // A second initToken on the shared instance must not stop renewal; the test only
            // checks that tokens keep changing.
            TokenManager.newInstance(app).initToken();
            String first = renewedFrom(TokenManager.getValue(app, "token"));
            renewedFrom(first);
            // newInstance returns the shared instance, so stop acts on the timer started above.
            TokenManager.newInstance(app).stop();
            // settled() lets a renewal that was already posted finish before the token is sampled;
            // otherwise a late fetch could change it and fail the equality below.
            String last = settled();
            // 600 ms covers three 200 ms periods, so a timer still running would have renewed by
            // then.
            Thread.sleep(600);
            assertEquals(last, settled());
            // After stop, initToken must start renewing again.
            TokenManager.newInstance(app).initToken();
            renewedFrom(last);
        } finally {
            TokenManager.newInstance(app).stop();
            TokenManager.timerTime = period;
        }
    }

    private String renewedFrom(String token) {
        String[] renewed = new String[1];
        // The assignment inside the condition makes the value that met it the one returned.
        Await.until("renewal", () -> (renewed[0] = TokenManager.getValue(app, "token")) != null && !renewed[0].equals(token));
        return renewed[0];
    }

    /** The token once a renewal already posted has fetched and saved its answer. */
    private String settled() throws InterruptedException {
        // Runs queued main-looper tasks, waits 300 ms for any fetch they started, then runs the
        // tasks queued in the meantime.
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        return TokenManager.getValue(app, "token");
    }

    @Test
    public void requestsWithAnUnknownTokenAreRefused() {
        // A fresh save_time keeps the unknown token in use, so both requests reach the server
        // carrying it.
        app.getSharedPreferences("sp_token", 0).edit().putString("token", "unknown")
                .putString("save_time", String.valueOf(System.currentTimeMillis())).commit();
        loadPacksAndPatients(server.url() + "/HX/");
        Await.until("refusals", () -> result[0] != null && result[1] != null);
        // Both refusals pass the HTTP status 401 to onFailure.
        assertEquals(401, result[0]);
        assertEquals(401, result[1]);
    }

    private void savedAgo(int minutes) {
        // Back-dates save_time; the long literal keeps the product in long arithmetic, e.g. 30
        // minutes gives 30 * 60 * 1000 = 1,800,000 ms.
        app.getSharedPreferences("sp_token", 0).edit()
                .putString("save_time", String.valueOf(System.currentTimeMillis() - minutes * 60 * 1000L)).commit();
    }

    @Test
    public void textErrorBodiesReachOnFailure() {
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
        // The v0 path is unknown to the server, which answers 404 with a text body.
        loadPacksAndPatients(server.url() + "/HX/v0/");
        Await.until("failures", () -> result[0] != null && result[1] != null);
        assertEquals(404, result[0]);
        assertEquals(404, result[1]);
    }

    private void loadPacksAndPatients(String hx) {
        // Both requests run at once; each callback writes only its own slot.
        new GetSrvPack(app).getSrvPack(1001, hx + "SrvPack/GetSrvPack", new GetSrvPack.IGetSrvPack() {
            @Override
            public void onSuccess(List<SrvPack> srvPacks) {
                // Reading element 1 requires at least two packs on success.
                result[0] = srvPacks.size() + " " + srvPacks.get(1).getSPInfoID() + " " + srvPacks.get(1).getName();
            }

            @Override
            public void onFailure(int statusCode, JSONObject errorResponse) {
                result[0] = statusCode;
            }
        });
        new GetPatientInfo(app).getPatient(1001, 301, hx + "SrvPack/GetPatientBySrvPack",
                new GetPatientInfo.IGetPatientInfo() {
                    @Override
                    public void onSuccess(List<PatientInfo> patientInfo) {
                        result[1] = patientInfo.size() + " " + patientInfo.get(1).getPatientName();
                    }

                    @Override
                    public void onFailure(int statusCode, JSONObject errorResponse) {
                        result[1] = statusCode;
                    }
                });
    }
}
