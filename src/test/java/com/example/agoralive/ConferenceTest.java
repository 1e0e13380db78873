/*
 * Drives the conference dialog end to end. The script calls go through ScriptCase, the worker and
 * the main looper are run to completion with settle, and views are reached by their child
 * positions. Engine events are raised directly on the handler the engine was created with, which
 * the test pulls out by reflection. Most tests open a video meeting for uid 3 with the three
 * ATTENDEES and then check cells, buttons, the timer and the toasts.
 */
package com.example.agoralive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.uzmap.uzmodules.agora.RtcDelegate;
import com.uzmap.uzmodules.agora.openvcall.ResourcesId;
import com.uzmap.uzmodules.agora.openvcall.model.RtcEngineEventHandler;
import com.uzmap.uzmodules.agora.openvcall.ui.ChatActivity;
import com.uzmap.uzmodules.agora.openvcall.ui.GridItemLayout;
import com.uzmap.uzmodules.agora.openvcall.ui.GridLayout;
import com.uzmap.uzmodules.agora.openvcall.ui.OptionButton;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The conference dialog, opened by the script calls init({inner: true}) and open.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest extends ScriptCase {

    /**
     * The entries are listed as uids 1, 3, 2, but the grid shows them in the order 1, 2, 3, with
     * the opener's uid 3 last. uid 2's realName is the literal text null, so its cell falls back
     * to userName, and uid 3 has only a userName.
     */
    private static final String ATTENDEES = "[{userid: 1, realName: 'Ann'}, {userid: 3, userName: 'me'},"
            + " {userid: 2, userName: 'bob', realName: 'null'}]";

    private void innerInit() throws Exception {
        // inner: true asks init for the conference mode, which loads the drawables and starts the
        // worker thread.
        expect("init", "{inner: true, appId: 'app'}", "{'status':1}");
    }

    /**
     * Opens a conference for uid 3 and lets the worker join it.
     */
    private ChatActivity open(int type, String userList) throws Exception {
        innerInit();
        // open answers nobody; the dialog and the join are its only results.
        silent("open", "{channel: 'meeting', uid: 3, type: " + type + ", recordKey: 'rec', userList: " + userList + "}");
        settle();
        // The latest dialog is the one open just showed; the cast fails if open showed nothing.
        return (ChatActivity) ShadowDialog.getLatestDialog();
    }

    /**
     * The worker runs the steps asked of it, then the main looper the events they raised.
     */
    private void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The worker runs posted steps in order, so the countdown runs only after every step
        // queued before it, such as the join.
        new Handler(RtcDelegate.get().getRtcWorker().getLooper()).post(done::countDown);
        // Five seconds bounds the wait, so a stuck worker fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Idling after the latch lets the events the engine posted during those steps reach the
        // dialog; idling earlier could miss them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) throws Exception {
        // Polls at most 100 times at 50 ms, about five seconds, and idles the main looper each
        // round so results delivered from other threads get shown.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static IRtcEngineEventHandler engineEvents() throws Exception {
        // The handler is private, and it is the same object the engine was created with, so calls
        // on it act as if the engine had raised the events.
        Field field = RtcEngineEventHandler.class.getDeclaredField("mRtcEventHandler");
        field.setAccessible(true);
        return (IRtcEngineEventHandler) field.get(RtcDelegate.get().getRtcWorker().eventHandler());
    }

    /**
     * The dialog's TalkingView: the grid's scroll view, then the option bar.
     */
    private static ViewGroup talking(ChatActivity dialog) {
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static GridLayout grid(ChatActivity dialog) {
        // Inside the talking view, child 0 is the scroll view, and the grid is that scroll view's
        // only child.
        return (GridLayout) ((ViewGroup) talking(dialog).getChildAt(0)).getChildAt(0);
    }

    /**
     * The child of the cell's image layer: 0 avatar, 1 speaking mark, 2 loading dots, 3 name.
     */
    private static View imagePart(ChatActivity dialog, int uid, int index) {
        // getCell finds the cell by uid; its child 0 is the image layer that holds the four parts.
        return ((ViewGroup) grid(dialog).getCell(uid).getChildAt(0)).getChildAt(index);
    }

    private static boolean showsVideo(ChatActivity dialog, int uid) {
        GridItemLayout cell = grid(dialog).getCell(uid);
        // A cell counts as showing video only when it has a video item and that item is visible; a
        // missing item counts as no video.
        return cell.getVideoItem() != null && cell.getVideoItem().getVisibility() == View.VISIBLE;
    }

    private static int icon(ChatActivity dialog, int buttonId) {
        OptionButton button = dialog.findViewById(buttonId);
        // Robolectric's shadow records which resource the drawable came from, so the test checks
        // the icon's resource id rather than its pixels.
        return shadowOf(((ImageView) button.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static String label(ChatActivity dialog, int buttonId) {
        // Child 1 of an option button is its text label.
        return ((TextView) ((ViewGroup) dialog.findViewById(buttonId)).getChildAt(1)).getText().toString();
    }

    private static boolean speakerphone() {
        return RtcDelegate.get().getRtcEngine().isSpeakerphoneEnabled();
    }

    @Test
    public void innerInitLoadsTheDrawablesAndStartsTheWorker() throws Exception {
        innerInit();
        // Looking the drawable up by name proves it is packaged, and the ResourcesId field must
        // match that id.
        int endCall = page.getResources().getIdentifier("mo_agora_btn_endcall", "drawable", page.getContext().getPackageName());
        assertNotEquals(0, endCall);
        assertEquals(endCall, ResourcesId.drawable_mo_agora_btn_endcall);
        assertNotEquals(0, ResourcesId.drawable_mo_agora_icon_speak);
        assertTrue(RtcDelegate.get().getRtcWorker().isAlive());
        // After the worker is torn down, a second inner init must start a fresh thread that is
        // alive again.
        RtcDelegate.get().deInitWorkerThread();
        innerInit();
        assertTrue("a later init starts a new worker", RtcDelegate.get().getRtcWorker().isAlive());
    }

    @Test
    public void openShowsACellForEachAttendeeWithTheUserLastAndTheirAvatars() throws Exception {
        // A packaged PNG serves as the avatar, so the download decodes into a real image.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-xhdpi/mo_agora_icon_speak.png"));
        // Port 0 lets the system pick a free port; the URL reads back whichever port was given.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ann.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ann.png";
            // Only uid 1 gets an icon3 URL, so only its avatar leaves the default.
            ChatActivity dialog = open(1, ATTENDEES.replace("realName: 'Ann'", "realName: 'Ann', icon3: '" + url + "'"));
            assertTrue(dialog.isShowing());
            GridLayout grid = grid(dialog);
            ViewGroup firstRow = (ViewGroup) grid.getChildAt(0);
            assertSame(grid.getCell(1), firstRow.getChildAt(0));
            assertSame(grid.getCell(2), firstRow.getChildAt(1));
            assertSame(grid.getCell(3), firstRow.getChildAt(2));
            assertEquals("Ann", ((TextView) imagePart(dialog, 1, 3)).getText().toString());
            assertEquals("bob", ((TextView) imagePart(dialog, 2, 3)).getText().toString());
            assertEquals("me", ((TextView) imagePart(dialog, 3, 3)).getText().toString());
            // Until someone joins, the timer shows a waiting text rather than a time.
            assertEquals("等待接听", timer(dialog).getText().toString());
            ImageView ann = (ImageView) imagePart(dialog, 1, 0);
            // The download runs off the main thread, so a single idle is not enough and await has
            // to poll.
            await(() -> shadowOf(ann.getDrawable()).getCreatedFromResId() != ResourcesId.drawable_mo_agora_icon_default_avatar);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    private static TextView timer(ChatActivity dialog) {
        // Child 1 of the talking view is the option bar, and its first child is the timer text.
        return (TextView) ((ViewGroup) talking(dialog).getChildAt(1)).getChildAt(0);
    }

    @Test
    public void openRefusesLocalMeetingsASecondOpenAndMoreThanSevenForVideo() throws Exception {
        open(1, ATTENDEES);
        // A second open while the first dialog is showing is refused: its answer's err carries
        // status 0 and a message saying the meeting is already open.
        List<JSONObject[]> answers = call("open", "{channel: 'other', uid: 3, type: 1}");
        assertEquals("{\"status\":0,\"msg\":\"会议已经打开\"}", answers.get(0)[1].toString());
        // A new page and module need their own inner init before the next refusals can be checked.
        makePage();
        innerInit();
        // Type 3 is refused with a message that offline meetings cannot be opened.
        answers = call("open", "{channel: 'other', uid: 3, type: 3}");
        assertEquals("{\"status\":0,\"msg\":\"线下会议无法打开\"}", answers.get(0)[1].toString());
        // Eight attendees in a video meeting are refused, because video meetings allow at most
        // seven.
        answers = call("open", "{channel: 'other', uid: 3, type: 1, userList: [{userid: 1}, {userid: 2}, {userid: 3},"
                + " {userid: 4}, {userid: 5}, {userid: 6}, {userid: 7}, {userid: 8}]}");
        assertEquals("{\"status\":0,\"msg\":\"视频会议最多支持7人\"}", answers.get(0)[1].toString());
    }

    @Test
    public void voiceMeetingsHideTheCameraAndTheGridPadsToFullRows() throws Exception {
        // Type 2 is a voice meeting, so the camera button 100003 is hidden but still takes its
        // place.
        ChatActivity dialog = open(2, "[{userid: 1}, {userid: 2}, {userid: 3}, {userid: 4}, {userid: 5},"
                + " {userid: 6}, {userid: 7}, {userid: 8}, {userid: 9}, {userid: 10}]");
        assertEquals(View.INVISIBLE, dialog.findViewById(100003).getVisibility());
        GridLayout grid = grid(dialog);
        // Ten cells at three per row need four rows: the nine other uids fill rows one to three,
        // uid 3 starts row four, and two fillers pad that row to three.
        assertEquals(4, grid.getChildCount());
        assertEquals(3, ((ViewGroup) grid.getChildAt(3)).getChildCount());
        assertSame(grid.getCell(3), ((ViewGroup) grid.getChildAt(3)).getChildAt(0));
    }

    @Test
    public void buttonsMuteSwitchTheSpeakerTurnTheCameraOnAndEndTheCall() throws Exception {
        ChatActivity dialog = open(1, ATTENDEES);
        // Joining turns the speakerphone on before any button is tapped.
        assertTrue("the join turns the speakerphone on", speakerphone());

        // 100001 mutes the microphone, 100002 toggles the speaker, 100003 toggles the camera and
        // 100004 ends the call; the icon and label checks follow each tap.
        dialog.findViewById(100001).performClick();
        assertEquals(ResourcesId.drawable_mo_agora_btn_voice_mute_on, icon(dialog, 100001));
        dialog.findViewById(100002).performClick();
        assertFalse(speakerphone());
        assertEquals(ResourcesId.drawable_mo_agora_btn_free, icon(dialog, 100002));
        dialog.findViewById(100003).performClick();
        assertTrue(showsVideo(dialog, 3));
        // With the camera on, the label changes to the text that turns the camera off.
        assertEquals("关闭摄像头", label(dialog, 100003));

        dialog.findViewById(100004).performClick();
        // Ending the call leaves the channel on the worker, so settle must run before the channel
        // can be seen as null.
        settle();
        assertFalse(dialog.isShowing());
        assertNull(RtcDelegate.get().getRtcConfig().mChannel);
        // Reopening after the end must show a new dialog and join the same channel again.
        ChatActivity next = open(1, ATTENDEES);
        assertNotSame(dialog, next);
        assertTrue(next.isShowing());
        assertEquals("meeting", RtcDelegate.get().getRtcConfig().mChannel);
    }

    @Test
    public void pauseTurnsTheCameraOffResumeBackOnAndDestroyEndsTheCall() throws Exception {
        ChatActivity dialog = open(1, ATTENDEES);
        dialog.findViewById(100003).performClick();
        // onPause turns the camera off and flips the label back to the text that turns it on.
        silent("onPause", "{}");
        assertFalse(showsVideo(dialog, 3));
        assertEquals("打开摄像头", label(dialog, 100003));
        silent("onResume", "{}");
        assertTrue(showsVideo(dialog, 3));
        // A second onResume while the camera is already on still leaves it showing.
        silent("onResume", "{}");
        assertTrue(showsVideo(dialog, 3));

        // Destroying the dialog must leave the channel, remove the headset receiver and allow a
        // later open.
        dialog.onDestroy();
        settle();
        assertFalse(dialog.isShowing());
        assertNull(RtcDelegate.get().getRtcConfig().mChannel);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).isEmpty());
        assertTrue(open(1, ATTENDEES).isShowing());
    }

    @Test
    public void engineEventsReachTheCellsAndTheNotices() throws Exception {
        ChatActivity dialog = open(1, ATTENDEES);
        IRtcEngineEventHandler events = engineEvents();

        // The join hides uid 1's loading dots and starts the timer at 00:00:00; two idle seconds
        // later it reads 00:00:02.
        events.onUserJoined(1, 40);
        assertEquals(View.GONE, imagePart(dialog, 1, 2).getVisibility());
        assertEquals("00:00:00", timer(dialog).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:02", timer(dialog).getText().toString());
        // Going offline shows the loading dots again.
        events.onUserOffline(1, 0);
        assertEquals(View.VISIBLE, imagePart(dialog, 1, 2).getVisibility());

        IRtcEngineEventHandler.AudioVolumeInfo bob = new IRtcEngineEventHandler.AudioVolumeInfo();
        bob.uid = 2;
        bob.volume = 80;
        // Volume 80 for uid 2 shows its speaking mark; muting its audio hides the mark again.
        events.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{bob}, 80);
        assertEquals(View.VISIBLE, imagePart(dialog, 2, 1).getVisibility());
        events.onUserMuteAudio(2, true);
        assertEquals(View.GONE, imagePart(dialog, 2, 1).getVisibility());

        events.onUserMuteVideo(1, false);
        assertTrue(showsVideo(dialog, 1));
        events.onUserMuteVideo(1, true);
        assertFalse(showsVideo(dialog, 1));
        events.onFirstRemoteVideoDecoded(2, 320, 240, 100);
        // The decoded-frame event posts its work to the main looper, so it needs an idle before
        // the video shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsVideo(dialog, 2));

        // A stream message's bytes appear as a toast, and an error appears as its code followed by
        // its text.
        events.onStreamMessage(2, 1, "hello".getBytes());
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        events.onError(17);
        assertEquals("17 join channel rejected", ShadowToast.getTextOfLatestToast());
        // Remote video stats raise no visible change while SHOW_VIDEO_INFO is false.
        events.onRemoteVideoStats(new IRtcEngineEventHandler.RemoteVideoStats());
        events.onConnectionLost();
        assertEquals("网络较差", ShadowToast.getTextOfLatestToast());
        // Resetting the toasts proves the interrupted event shows its own poor-network toast
        // rather than leaving the lost event's toast in place.
        ShadowToast.reset();
        events.onConnectionInterrupted();
        assertEquals("网络较差", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headsetPlugsSwitchTheSpeakerphoneASecondLater() throws Exception {
        open(1, ATTENDEES);
        assertTrue(speakerphone());
        page.getContext().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // Right after a plug broadcast the speakerphone is still on; the switch is delayed, and
        // await waits for it.
        assertTrue("not at once", speakerphone());
        await(() -> !speakerphone());
        // A disconnected Bluetooth headset turns the speakerphone back on.
        page.getContext().sendBroadcast(new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
        await(ConferenceTest::speakerphone);
    }
}
