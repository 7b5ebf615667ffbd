package com.calvidor.zzq.hxsdkhelperlib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import support.Await;
import support.Hospital;

/** Job L13: the library's web page, opened from a healthhut:// link or with the "url" extra. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Rule
    public final Hospital server = new Hospital();
    private String page;
    /**
     * The field initialiser runs once per test instance, after Robolectric has set up the
     * application.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        page = server.url() + "/h1/HouseApp/Medical/IM/Index";
    }

    private WebViewActivity open(Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the page has been loaded by
        // the time this returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static WebView web(Activity screen) {
        // The WebView with id webview is the one every test inspects.
        return screen.findViewById(R.id.webview);
    }

    @Test
    public void l13LinkLoadsItsUrlPageCallSetsTitleBackFollowsBackUrl() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("healthhut://chat.huanxin?url=" + page));
        // Checks that the manifest routes the link's scheme and host to WebViewActivity.
        assertEquals(WebViewActivity.class.getName(), ctx.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        WebViewActivity screen = open(link);
        assertEquals(page, shadowOf(web(screen)).getLastLoadedUrl());
        // PageCall takes a title, the current page and the address that Back should open.
        screen.PageCall("健康档案", page + "?id=2", page + "?id=1");
        // The title is set asynchronously, so the test waits for it.
        Await.until("title", () -> "健康档案".equals(((TextView) screen.findViewById(R.id.tv_title)).getText().toString()));
        screen.findViewById(R.id.btn_back).performClick();
        // With a back address set, Back loads that address and keeps the screen open.
        assertEquals(page + "?id=1", shadowOf(web(screen)).getLastLoadedUrl());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void titleBarFollowsClientTypeForumHidesItBackWithoutBackUrlCloses() {
        // The default client type gives a visible light bar, and Back closes the screen because no
        // back address was set.
        WebViewActivity hut = open(new Intent(ctx, WebViewActivity.class).putExtra("url", page));
        View bar = hut.findViewById(R.id.relative_titlebar);
        assertEquals(Color.parseColor("#f7f7f8"), ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals(View.VISIBLE, bar.getVisibility());
        hut.findViewById(R.id.btn_back).performClick();
        assertTrue(hut.isFinishing());

        // Client type 1 switches to a green bar with a white title; the setting persists for the
        // later screens in this test, the forum one included.
        ClientConfig.getInstance(ctx).setAppClientType(1);
        WebViewActivity doctor = open(new Intent(ctx, WebViewActivity.class).putExtra("url", page));
        assertEquals(Color.parseColor("#3AD550"),
                ((ColorDrawable) doctor.findViewById(R.id.relative_titlebar).getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) doctor.findViewById(R.id.tv_title)).getCurrentTextColor());

        // A forum address hides the bar whatever the client type.
        WebViewActivity forum = open(new Intent(ctx, WebViewActivity.class).putExtra("url", server.url() + "/bbs/forum.php?mod=forumdisplay"));
        assertEquals(View.GONE, forum.findViewById(R.id.relative_titlebar).getVisibility());
    }

    @Test
    public void playArmDownloadsTheVoiceFileThenPlaysIt() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // The create listener records every MediaPlayer the activity makes, so the count shows how
        // many playbacks began.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String audio = server.url() + "/files.ashx?file=%5CNetDiagnose%5CVoice%5Cv2001_1.amr";
        // The expected local path is the voice folder plus the text after the last slash of the
        // URL, query included.
        File file = new File(Environment.getExternalStorageDirectory() + "/HealthHut.HXVoice/"
                + audio.substring(audio.lastIndexOf('/') + 1));
        // ShadowMediaPlayer needs media info registered for that path before a player can prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        WebViewActivity screen = open(new Intent(ctx, WebViewActivity.class).putExtra("url", page));

        // A file the server does not have must start no player; only the second call may create
        // one.
        screen.playArm("{\"AudioUrl\":\"" + server.url() + "/files.ashx?file=%5CNetDiagnose%5CVoice%5Cnone.amr\"}");
        screen.playArm("{\"AudioUrl\":\"" + audio + "\"}");
        Await.until("playback", () -> players.size() > 0);
        assertEquals(1, players.size());
        // The downloaded file must be complete at 6 + 100 * 32 = 3206 bytes before playback
        // starts.
        assertEquals(6 + 100 * 32, file.length());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(players.get(0)).getDataSource());
    }

    @Test
    public void playersAreReleasedAndTheNextScreenPlaysAfterOneThatPlayed() {
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Same name as the URL tail, so the file path matches where playArm saves the download.
        String name = "files.ashx?file=%5CNetDiagnose%5CVoice%5Cv2001_1.amr";
        File file = new File(Environment.getExternalStorageDirectory() + "/HealthHut.HXVoice/" + name);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        String voice = "{\"AudioUrl\":\"" + server.url() + "/" + name + "\"}";
        Intent intent = new Intent(ctx, WebViewActivity.class).putExtra("url", page);
        ActivityController<WebViewActivity> first = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        first.get().playArm(voice);
        Await.until("playback", () -> players.size() == 1);
        // A second play on the same screen creates a new player and must release the first.
        first.get().playArm(voice);
        // Destroying the screen must release its current player.
        first.destroy();
        open(intent).playArm(voice);
        // Three players: two from the first screen, both ended, and one from the new screen,
        // started.
        assertEquals(3, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(2)).getState());
    }

    @Test
    public void noAddressClosesTheScreenAndALinkedPageGetsNoFileAccess() {
        // With neither a url extra nor a link, the screen finishes at once.
        assertTrue(open(new Intent(ctx, WebViewActivity.class)).isFinishing());
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("healthhut://chat.huanxin?url=" + page));
        // A page opened from an external link must not be allowed to read local files.
        assertFalse(web(open(link)).getSettings().getAllowFileAccess());
    }

    @Test
    public void fileChooserResultReachesThePageCallback() {
        WebViewActivity screen = open(new Intent(ctx, WebViewActivity.class).putExtra("url", page));
        WebChromeClient chrome = shadowOf(web(screen)).getWebChromeClient();
        List<Uri[]> picked = new ArrayList<Uri[]>();
        Uri image = Uri.parse("content://media/external/images/7");
        // The same chooser flow runs twice, once picking an image and once cancelled.
        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Each result given to the callback is added to picked; onShowFileChooser must return
            // true to take the request.
            assertTrue(chrome.onShowFileChooser(web(screen), picked::add, new WebChromeClient.FileChooserParams() {
                public int getMode() { return MODE_OPEN; }
                public String[] getAcceptTypes() { return new String[] {"image/*"}; }
                public boolean isCaptureEnabled() { return false; }
                public CharSequence getTitle() { return null; }
                public String getFilenameHint() { return null; }
                public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
            }));
            IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
            // The chooser is started with FILECHOOSER_RESULTCODE so its result is routed back to
            // the page callback.
            assertEquals(WebViewActivity.FILECHOOSER_RESULTCODE, chooser.requestCode);
            shadowOf(screen).receiveResult(chooser.intent, resultCode, new Intent().setData(image));
        }
        assertArrayEquals(new Uri[] {image}, picked.get(0));
        // A cancelled chooser still calls back, with null.
        assertNull(picked.get(1));
    }
}
