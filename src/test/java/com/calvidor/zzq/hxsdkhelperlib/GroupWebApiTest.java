/*
 * Runs the group and profile web calls against a local test server under Robolectric and checks
 * what reaches each callback. Before each test the token issuer URL is saved, so TokenManager can
 * fetch a bearer token from the same server, and hx holds the base address the helper paths are
 * built from. Each helper (members, groups, rename) starts one asynchronous call and stores
 * whatever its callback delivers in a one-slot array. It then blocks with Await.until until that
 * slot is filled and returns it, so each test reads as a sequence of synchronous calls.
 */
package com.calvidor.zzq.hxsdkhelperlib;

import static org.junit.Assert.*;

import android.app.Application;

import com.easemob.chatuidemo.domain.GroupMenbers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.Await;
import support.Hospital;

@RunWith(RobolectricTestRunner.class)
public class GroupWebApiTest {

    /**
     * Marker that groups() stores when the group-list callback passes null, because a null slot
     * means no answer yet and Await.until would keep waiting.
     */
    private static final String NONE = "none";

    /**
     * JUnit rule that gives each test its own server; url() is its base address.
     */
    @Rule
    public final Hospital server = new Hospital();
    private Application app;
    /**
     * Base address for the group calls; textErrorBodiesReachTheFailurePaths reassigns it to a path
     * the server does not know before calling the helpers.
     */
    private String hx;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        hx = server.url() + "/HX/";
        // Saving the issuer URL lets the classes under test fetch a bearer token from this same
        // server before each request.
        TokenManager.saveTokenUrl(app, server.url() + "/Issuer");
    }

    @Test
    public void groupMembersReachTheListener() {
        // members() returns a List only when getSuccess fired; a getFail answer comes back as a
        // Boolean and this cast fails the test.
        List<GroupMenbers> members = (List<GroupMenbers>) members("im403");
        assertEquals(4, members.size());
        // Index 1 is the second member in the server's order; the expected string joins six
        // getters with spaces, so one assertion checks them all.
        GroupMenbers patient = members.get(1);
        assertEquals("pat_2002 李娜 2002 0 im403 0", patient.getUserName() + " " + patient.getNikeName() + " "
                + patient.getRefPKID() + " " + patient.getPicType() + " " + patient.getHxGroupId() + " " + patient.getGroupType());
        assertEquals("小张", members.get(0).getNikeName());
    }

    @Test
    public void userProfileIsSavedInUserInfoManager() {
        // initUserInfo gives no callback, so the test polls the shared UserInfoManager until the
        // user name appears.
        new HXUserInfo(app).initUserInfo("doc_1002", server.url(), "1");
        UserInfoManager user = UserInfoManager.getInstance(app);
        Await.until("profile", () -> "doc_1002".equals(user.getUserName()));
        assertEquals(1002, user.getRefPKID());
        assertEquals(1, user.getRefTypeID());
        assertEquals("阿洋", user.getNickName());
        assertEquals("刘洋", user.getRefName());
        // An empty picture path is expected here, not null.
        assertEquals("", user.getPicturePath());
    }

    @Test
    public void groupListReachesTheListenerAndShowsARename() {
        List<GroupInformation> groups = (List<GroupInformation>) groups(1002, "doc_");
        assertEquals(2, groups.size());
        assertEquals("im404 安琪的健康群 1 3", groups.get(0).getImGroupId() + " " + groups.get(0).getGroupName() + " "
                + groups.get(0).getGroupType() + " " + groups.get(0).getGroupMemberNum());
        assertEquals("im405 黄敏的健康群", groups.get(1).getImGroupId() + " " + groups.get(1).getGroupName());

        // rename() passes the callback's boolean through, so true means the server accepted the
        // new name.
        assertEquals(true, rename("安琪随访群", "im404"));
        // Asking again as a different user, whose list also starts with im404, shows that the new
        // name was stored on the server.
        groups = (List<GroupInformation>) groups(2004, "pat_");
        assertEquals("im404 安琪随访群", groups.get(0).getImGroupId() + " " + groups.get(0).getGroupName());
    }

    @Test
    public void errorAnswersReachTheFailurePaths() {
        // An unknown group is answered with ErrorCode 1: the code hands on an empty list.
        assertTrue(((List<?>) members("im999")).isEmpty());
        // A failed group-list call reaches the listener as null, which groups() turns into NONE.
        assertEquals(NONE, groups(9999, "doc_"));
        assertEquals(false, rename("新群名", "im999"));
        // An unknown chat user: the profile is reset.
        new HXUserInfo(app).initUserInfo("pat_9999", server.url(), "0");
        // The reset is expected to leave refPKID at -1; the test waits for it because initUserInfo
        // works in the background.
        Await.until("reset profile", () -> UserInfoManager.getInstance(app).getRefPKID() == -1);
        assertEquals("", UserInfoManager.getInstance(app).getUserName());
    }

    @Test
    public void requestsWithoutAValidTokenFailOrAreNotMade() {
        // getToken waits for the fetch begun in setUp, so that fetch cannot replace the unknown
        // token written next.
        TokenManager.newInstance(app).getToken();
        // A current save_time keeps the token counted as fresh, so every request carries "unknown"
        // and the server refuses it.
        app.getSharedPreferences("sp_token", 0).edit().putString("token", "unknown")
                .putString("save_time", String.valueOf(System.currentTimeMillis())).commit();
        // A refused token ends the members call in getFail(false), not in an empty list.
        assertEquals(false, members("im403"));
        assertEquals(NONE, groups(1001, "doc_"));
        assertEquals(false, rename("新群名", "im403"));

        // No token at all: HXUserInfo sends nothing and leaves the profile alone.
        TokenManager.saveTokenUrl(app, "http://127.0.0.1:1/Issuer");
        // A save_time of 0 makes the missing token count as stale.
        app.getSharedPreferences("sp_token", 0).edit().remove("token").putString("save_time", "0").commit();
        UserInfoManager.getInstance(app).setUserName("before");
        new HXUserInfo(app).initUserInfo("doc_1001", server.url(), "1");
        // Nothing signals that no request was sent, so the test waits a fixed half second and then
        // checks that the profile is unchanged.
        long end = System.currentTimeMillis() + 500;
        Await.until("quiet", () -> System.currentTimeMillis() > end);
        assertEquals("before", UserInfoManager.getInstance(app).getUserName());
    }

    @Test
    public void textErrorBodiesReachTheFailurePaths() {
        // An address the server does not know: 404 with a plain text body.
        hx = server.url() + "/HX/v0/";
        assertEquals(false, members("im403"));
        assertEquals(NONE, groups(1002, "doc_"));
        assertEquals(false, rename("新群名", "im404"));
    }

    /**
     * Returns a copy of the member list on success or the Boolean given to getFail; the copy keeps
     * later changes to the list passed in out of what the test reads.
     */
    private Object members(String groupId) {
        // A one-element array is used because the anonymous callback can only assign through an
        // effectively final local.
        final Object[] result = new Object[1];
        new GetFriendsInfo(app, hx + "UserInGroup/Get").getFriendsInfoList(groupId, new ImpGetFriendsInfo() {
            @Override
            public void getSuccess(List<GroupMenbers> list) {
                result[0] = new ArrayList<GroupMenbers>(list);
            }

            @Override
            public void getFail(boolean b) {
                result[0] = b;
            }
        });
        // Blocks until a callback fills the slot, so a null result cannot be told apart from no
        // answer.
        Await.until("members", () -> result[0] != null);
        return result[0];
    }

    private Object groups(int userId, String userType) {
        final Object[] result = new Object[1];
        new ObtainGroupInformation(app).getGroupInformation(userId, userType, hx + "GroupInfo/Get",
                list -> result[0] = list == null ? NONE : list);
        Await.until("groups", () -> result[0] != null);
        return result[0];
    }

    private Object rename(String name, String groupId) {
        final Object[] result = new Object[1];
        // The boolean handed to the lambda is returned as it is.
        new RenameGroup(app).rename(hx + "GroupInfo/Post", name, groupId, "1", "1002",
                success -> result[0] = success);
        Await.until("rename", () -> result[0] != null);
        return result[0];
    }
}
