/*
 * Checks that each HttpUtils request helper reaches the test server and delivers a JSON reply: GET
 * and DELETE with query params, and POST with a JSON string, form params or a raw byte body.
 * handler(slot) gives each request a JsonHttpResponseHandler that stores the reply in
 * replies[slot] and increments a shared counter; a failure throws. The test waits on that counter,
 * checks each reply, then reads the group list back to see that both POSTed renames were stored.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import static org.junit.Assert.*;

import android.app.Application;

import com.android.szxys.common.utils.RequestTools;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;
import support.Hospital;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @Rule
    public final Hospital server = new Hospital();
    private Application app;
    /**
     * One slot per request issued in the test, indexed by the slot passed to handler.
     */
    private final JSONObject[] replies = new JSONObject[6];
    /**
     * Count of successful replies, held in an array so the anonymous handler can increment it.
     */
    private final int[] count = new int[1];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void helpersReachTheStandInWithHeadersParamsAndBodies() throws Exception {
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
        // getToken fetches from the issuer URL saved just above; the same header array is reused
        // for every request that takes one.
        Header[] headers = { new BasicHeader("Authorization", "bearer " + TokenManager.newInstance(app).getToken()) };
        String hx = server.url() + "/HX/";
        HttpUtils.getRequest(app, hx + "UserInGroup/Get", headers, params("hxGroupId", "im405"), handler(0));
        HttpUtils.deleteRequest(app, hx + "UserInfo/Get", headers, params("hxUserName", "pat_2001"), handler(1));
        HttpUtils.postRequest(app, hx + "GroupInfo/Post", headers, "{\"HxGroupId\":\"im401\",\"GroupName\":\"王芳随访群\"}", handler(2));
        RequestParams form = params("HxGroupId", "im402");
        form.put("GroupName", "李娜随访群");
        HttpUtils.postRequest(app, hx + "GroupInfo/Post", headers, form, null, handler(3));
        // RequestTools wraps the JSON bytes into the body that the rpcservice endpoint reads; this
        // request is sent without the header.
        byte[] body = RequestTools.getRequestBytesForJava("{\"DrID\":1002}".getBytes("UTF-8"));
        HttpUtils.postRequest(app, server.url() + "/Services/rpcservice.ashx?bizCode=0&funcCode=1531", body, handler(4));
        // Replies may arrive in any order, so the wait is on a count of five rather than on one
        // slot.
        Await.until("replies", () -> count[0] == 5);
        assertEquals(2, replies[0].getJSONObject("ReturnData").getJSONArray("Users").length());
        assertEquals("王芳", replies[1].getJSONObject("ReturnData").getString("NickName"));
        assertEquals(0, replies[2].getInt("ErrorCode"));
        assertEquals(0, replies[3].getInt("ErrorCode"));
        assertEquals(3, replies[4].getJSONArray("ReturnData").length());
        assertEquals(201, replies[4].getJSONArray("ReturnData").getJSONObject(2).getInt("OrgID"));

        // The renames (a JSON string body and form fields) arrived intact.
        HttpUtils.getRequest(app, hx + "GroupInfo/Get", headers, params("hxUserName", "doc_1001"), handler(5));
        Await.until("groups", () -> count[0] == 6);
        String groups = replies[5].getJSONArray("ReturnData").toString();
        // The message argument prints the whole list if either new name is missing.
        assertTrue(groups, groups.contains("王芳随访群") && groups.contains("李娜随访群"));
    }

    private static RequestParams params(String name, String value) {
        RequestParams params = new RequestParams();
        params.put(name, value);
        return params;
    }

    private JsonHttpResponseHandler handler(final int slot) {
        return new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                replies[slot] = response;
                count[0]++;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Any failed request is turned into an AssertionError carrying the status and the
                // JSON error body.
                throw new AssertionError("status " + statusCode + ": " + errorResponse);
            }
        };
    }
}
