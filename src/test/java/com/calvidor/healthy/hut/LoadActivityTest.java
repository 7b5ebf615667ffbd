package com.calvidor.healthy.hut;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.calvidor.healthy.hut.bean.HospitalInfo;
import com.calvidor.healthy.hut.manager.HospitalInfoManager;
import com.calvidor.healthy.hut.utils.Tools;
import com.easemob.chatuidemo.utils.SharedPreferencesUtils;

import hospital.HospitalServer;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import support.Await;

/** A1-A3: the splash (hospital list, upgrade settings, upgrade check and download). */
@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest {
    /**
     * Positive and negative buttons of the shared dialog layout: upgrade now or retry, and later.
     */
    private static final int NOW = R.id.dialog_box_btn_pos, LATER = R.id.dialog_box_btn_neg;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every server started by this test, stopped in stopServers.
     */
    private final List<HospitalServer> servers = new ArrayList<>();

    @After
    public void stopServers() {
        servers.forEach(HospitalServer::stop);
    }

    /** WEB_ADDRESS to the stand-in on its data with each (regex, replacement) pair applied. */
    private HospitalServer serve(String... replacements) throws IOException {
        // Each pair is applied in order with replaceAll; for example, ("\\|1\\.0\\.0\\|",
        // "|2.0.0|") turns the field 1.0.0 into 2.0.0. The result goes to a temp file that is
        // deleted on exit.
        String data = Files.readString(Paths.get(HospitalServer.DEFAULT_DATA), UTF_8);
        for (int i = 0; i < replacements.length; i += 2) {
            data = data.replaceAll(replacements[i], replacements[i + 1]);
        }
        Path copy = Files.writeString(Files.createTempFile("hospital-data", ".txt"), data, UTF_8);
        copy.toFile().deleteOnExit();
        HospitalServer server = HospitalServer.start(0, copy.toString());
        servers.add(server);
        // Later splash starts use this server, while earlier ones keep running until stopServers.
        HealthyApplication.WEB_ADDRESS = server.url();
        return server;
    }

    private HospitalServer serveUpdate(String enforced) throws IOException {
        // Raises the offered version to 2.0.0 and sets the field after the 40960 size; the tests
        // show "0" keeps Later and "1" hides it.
        return serve("\\|1\\.0\\.0\\|", "|2.0.0|", "\\|40960\\|0", "|40960|" + enforced);
    }

    private static LoadActivity start() {
        return Robolectric.buildActivity(LoadActivity.class).setup().get();
    }

    /** Starts the splash on an emptied cache and waits until the hospital list has refilled it. */
    private LoadActivity startUntilListIsIn() {
        // Empties the hospital cache first, so the wait ends only once this start's list has been
        // saved.
        new HospitalInfoManager(app).deleteHispitalInfo();
        LoadActivity splash = start();
        Await.until("hospital list", () -> !new HospitalInfoManager(app).getHospiatlInfo().isEmpty());
        return splash;
    }

    /** Waits for the login screen the splash opens and gives its hospital. */
    private static HospitalInfo login(Activity splash) {
        // The one-element array lets the polled lambda keep the intent it found.
        Intent[] login = new Intent[1];
        Await.until("login screen", () -> (login[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        // Null when the splash had no hospital to pass.
        return (HospitalInfo) login[0].getSerializableExtra("HospitalInfo");
    }

    private Dialog dialog(int message) {
        // Polls until the latest dialog is showing with the given message text, and then returns
        // that dialog.
        Await.until(app.getString(message), () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && app.getString(message)
                    .equals(((TextView) d.findViewById(R.id.dialog_box_message)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void splashSavesListAndSettingsThenOpensLoginForFirstHospital() throws IOException {
        HospitalServer server = serve();
        LoadActivity splash = start();
        HospitalInfo first = login(splash);
        assertEquals(1, first.getHospitalID());
        assertEquals(server.url() + "/h1/HouseApp", first.getHealthHouseAppUrl());
        assertEquals(2, new HospitalInfoManager(app).getHospiatlInfo().size());
        // Keys 100 to 102 hold the saved upgrade settings, read back here as the rpc url, the
        // server base and the project code.
        assertEquals(server.url() + "/Services/rpcservice.ashx", Tools.getUrl(app, 100));
        assertEquals(server.url(), Tools.getUrl(app, 101));
        assertEquals("HEALTHHUT", Tools.getUrl(app, 102));
    }

    @Test
    public void emptyListUsesCacheAndFailedSettingsStillLetCheckRun() throws IOException {
        // With the terminal lines removed, the upgrade settings are never read, so key 100 stays
        // empty; the check still runs and login opens.
        HospitalServer first = serve("(?m)^terminal\\|.*$", "");
        // Position 1 selects the second hospital, both from the parsed list and from the cache.
        SharedPreferencesUtils.put(app, "position", 1);
        HospitalInfo parsed = login(start());
        assertEquals("", Tools.getUrl(app, 100));
        // With no hospital lines the list is empty, and the splash falls back to the cached list.
        serve("(?m)^(hospital|terminal)\\|.*$", "");
        HospitalInfo cached = login(start());
        assertEquals(2, new HospitalInfoManager(app).getHospiatlInfo().size());
        // Both paths give the same hospital, whose doctor url names the first server because the
        // cache kept what that list saved.
        for (HospitalInfo hospital : new HospitalInfo[] {parsed, cached}) {
            assertEquals("GZHUT", hospital.getProjectCode());
            assertEquals(first.url() + "/h2/Doctor", hospital.getDoctorUrl());
        }
    }

    @Test
    public void positionPastTheListTakesTheFirstAndNoListNorCacheGivesNone() throws IOException {
        serve();
        // Position 5 is past the two-entry list, so the first hospital is used.
        SharedPreferencesUtils.put(app, "position", 5);
        assertEquals(1, login(start()).getHospitalID());
        ForgetPassword forget = Robolectric.buildActivity(ForgetPassword.class).setup().get();
        WebView page = forget.findViewById(R.id.forget_password_webview);
        // Forget password loads a page under the chosen hospital's /h1/ path.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/h1/"));
        HospitalInfoManager cache = new HospitalInfoManager(app);
        cache.deleteHispitalInfo();
        serve("(?m)^hospital\\|.*$", "");
        // With no list and no cache, login opens with no hospital.
        assertNull(login(start()));
        // a saved hospital without app urls: saved, and read back without them
        assertTrue(cache.saveHospitalInfo(new HospitalInfo(3, "三院", "", "", "", "", "", "", "", "", 0, 0, 3, null, null)));
        assertNull(cache.getHospiatlInfo(3).getHealthHouseAppUrl());
    }

    @Test
    public void failedListShowsNetworkHintAndClosesApp() throws IOException {
        HospitalServer gone = serve();
        // The server is stopped before the splash starts, so the list request fails.
        gone.stop();
        servers.remove(gone);
        LoadActivity splash = start();
        Await.until("network hint", () -> app.getString(R.string.check_network).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginOpensOnceBothListAndCheckAreIn() throws IOException {
        HospitalServer checkServer = serve();
        login(start()); // upgrade settings now name checkServer
        HospitalServer listServer = serve("(?m)^hospital\\|1\\|.*\\n", "");
        LoadActivity listFirst;
        synchronized (checkServer) { // the stand-in answers under its own lock: the check waits
            listFirst = startUntilListIsIn();
            // Login does not open while the check is held back, even though the list is in.
            assertNull(shadowOf(listFirst).getNextStartedActivity());
        }
        // Once the lock is released, login opens with hospital 2, the only one left in the list.
        assertEquals(2, login(listFirst).getHospitalID());
        LoadActivity checkFirst;
        // Holding listServer's lock for a full second keeps login from opening on this start.
        synchronized (listServer) {
            checkFirst = start();
            long end = System.currentTimeMillis() + 1000;
            Await.until("check", () -> System.currentTimeMillis() > end);
            assertNull(shadowOf(checkFirst).getNextStartedActivity());
        }
        assertEquals(2, login(checkFirst).getHospitalID());
        // The earlier splash opened login only once.
        assertNull(shadowOf(listFirst).getNextStartedActivity());
    }

    @Test
    public void offeredUpdateInstallsOnlyAMatchingFileAndLaterOpensLogin() throws IOException {
        serveUpdate("0");
        LoadActivity splash = startUntilListIsIn();
        // Version 2.0.0 is offered as optional, so Later is shown.
        Dialog offer = dialog(R.string.pf_upgrade_dialog_message);
        assertEquals(View.VISIBLE, offer.findViewById(LATER).getVisibility());
        offer.findViewById(NOW).performClick();
        // Tapping Now brings up the download progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        Dialog install = dialog(R.string.pf_downladed_dialog_message);
        // A completed download leaves the bar at 100.
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pf_current_progress)).getProgress());
        File apk = new File(splash.getFilesDir(), "Healthy_Hut.Update/2.0.0.apk");
        // Overwriting the file with other content makes install reject it and offer a retry.
        Files.write(apk.toPath(), "damaged".getBytes(UTF_8));
        install.findViewById(NOW).performClick();
        dialog(R.string.pf_upgrade_download_error).findViewById(NOW).performClick(); // retry downloads again
        // No installer opens for the damaged file.
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog(R.string.pf_downladed_dialog_message).findViewById(NOW).performClick();
        Intent installer = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer receives the downloaded file again, 40960 bytes long as in the data.
        assertEquals(Uri.fromFile(apk), installer.getData());
        assertEquals(40960, apk.length());

        LoadActivity later = startUntilListIsIn();
        // Later skips the update, and login opens with hospital 1.
        dialog(R.string.pf_upgrade_dialog_message).findViewById(LATER).performClick();
        assertEquals(1, login(later).getHospitalID());
        // "later" before the hospital list is in: login opens once it arrives, with its hospital
        HospitalServer listServer = serve("(?m)^hospital\\|1\\|.*\\n", "");
        LoadActivity early;
        synchronized (listServer) {
            early = start();
            dialog(R.string.pf_upgrade_dialog_message).findViewById(LATER).performClick();
            // Login still waits for the held list after Later.
            assertNull(shadowOf(early).getNextStartedActivity());
        }
        assertEquals(2, login(early).getHospitalID());
    }

    @Test
    public void enforcedUpdateHasNoLaterAndFailedDownloadGivesErrorDialog() throws IOException {
        HospitalServer server = serveUpdate("1");
        LoadActivity splash = startUntilListIsIn();
        Dialog offer = dialog(R.string.pf_upgrade_dialog_message);
        // An enforced update hides Later.
        assertEquals(View.GONE, offer.findViewById(LATER).getVisibility());
        // Stopping the server makes the download fail.
        server.stop();
        servers.remove(server);
        offer.findViewById(NOW).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Later on the error dialog closes the progress dialog and continues to login.
        dialog(R.string.pf_upgrade_download_error).findViewById(LATER).performClick();
        assertFalse(progress.isShowing());
        assertEquals(1, login(splash).getHospitalID());
    }
}
