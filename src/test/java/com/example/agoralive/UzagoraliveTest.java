/*
 * Calls each jsmethod_ of Uzagoralive through ScriptCase, the way the host engine would, and
 * checks the answers' ret and err JSON. Channel, audio, video, file and quality methods need init
 * first, and some need a join. Video views are checked by their margins on the page at density 2.
 * Engine events are raised by taking the module's private EventListener through reflection, and
 * each listener's del and enable flags are checked by raising its event twice.
 */
package com.example.agoralive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The script methods of Uzagoralive, called as the host engine calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class UzagoraliveTest extends ScriptCase {

    private void init() throws Exception {
        expect("init", "{appId: 'app'}", TRUE);
    }

    private void join() throws Exception {
        // The join must answer status true; the rest of its answer is checked in the first test.
        assertTrue(ret("joinChannelByToken", "{channelId: 'room', uid: 42}").getBoolean("status"));
    }

    @Test
    public void initThenJoinAnswersFromTheJoinEvent() throws Exception {
        init();
        // The answer comes from the join event, so it carries the channel, the uid and an elapsed
        // time of 0.
        expect("joinChannelByToken", "{channelId: 'room', channelToken: 'token', uid: 42}",
                "{'status':true,'channel':'room','uid':42,'elapsed':0}");
    }

    @Test
    public void initWithoutAppIdMakesNoEngineAndLaterCallsAnswerNobody() throws Exception {
        // With an empty appId no engine is made, so the next call answers nobody instead of false.
        expect("init", "{appId: ''}", FALSE);
        silent("getCallId", "{}");
        init();
        // After a real init, getCallId answers false because nothing has joined yet.
        expect("getCallId", "{}", FALSE);
    }

    @Test
    public void channel() throws Exception {
        init();
        expect("setChannelProfile", "{profile: 'liveBroadcasting'}", TRUE);
        expect("setClientRoleOrAndroid", "{role: 1}", TRUE);
        // Roles 1 and 2 exist, so role 3 answers false.
        expect("setClientRoleOrAndroid", "{role: 3}", FALSE);
        join();
        expect("renewToken", "{channelToken: 'fresh'}", TRUE);
        // renewToken without a channelToken answers false.
        expect("renewToken", "{}", FALSE);
        // Three idle seconds in the channel appear in the leave answer as totalDuration 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        expect("leaveChannel", "{}", "{'status':true,'totalDuration':3,'txBytes':0,'rxBytes':0,"
                + "'txKBitRate':0,'rxKBitRate':0,'cpuTotalUsage':0,'cpuAPPUsage':0}");
    }

    @Test
    public void joinOnABadChannelAnswersTheErrorWithItsCode() throws Exception {
        init();
        List<JSONObject[]> answers = call("joinChannelByToken", "{channelId: '', uid: 1}");
        assertEquals(1, answers.size());
        // An empty channel answers status false in ret and code -2 in err, the engine's return
        // value.
        assertEquals(FALSE.replace('\'', '"'), answers.get(0)[0].toString());
        assertEquals("{\"code\":-2}", answers.get(0)[1].toString());
    }

    @Test
    public void parametersSetAreReadBack() throws Exception {
        init();
        expect("setParameters", "{options: '{\"che.video.fps\": 15}'}", TRUE);
        expect("getParameters", "{parameter: 'che.video.fps'}", "{'status':true,'result':'15'}");
        // A parameter that was never set answers false, and options that are not JSON are refused.
        expect("getParameters", "{parameter: 'che.audio.unset'}", FALSE);
        expect("setParameters", "{options: 'not json'}", FALSE);
    }

    @Test
    public void audio() throws Exception {
        init();
        expect("enableAudio", "{}", TRUE);
        expect("disableAudio", "{}", TRUE);
        expect("muteLocalAudioStream", "{}", TRUE);
        expect("muteAllRemoteAudioStreams", "{muted: false}", TRUE);
        expect("muteRemoteAudioStream", "{uid: 7}", TRUE);
        expect("setAudioProfile", "{profile: 'MusicHighQualityStereo', scenario: 'ShowRoom'}", "{'code':0}");
        expect("setLocalVoicePitch", "{pitch: 1.5}", "{'code':0}");
        // Pitch 1.5 answers code 0, and pitch 3 is outside the allowed range, so it answers -2.
        expect("setLocalVoicePitch", "{pitch: 3}", "{'code':-2}");
        // Equalization and reverb answer nobody, even though the parameters they take are valid.
        silent("setLocalVoiceEqualization", "{bandFrequency: 4, bandGain: 8}");
        silent("setLocalVoiceReverb", "{reverbKey: 1, value: 3}");
        expect("enableInEarMonitoring", "{enabled: true}", TRUE);
        // 55.9 is accepted, and 101 is above the allowed volume, so it answers -2.
        expect("setInEarMonitoringVolume", "{volume: 55.9}", "{'code':0}");
        expect("setInEarMonitoringVolume", "{volume: 101}", "{'code':-2}");

        // The listener is registered before the join, so it hears the reports that start after it.
        List<JSONObject[]> volumes = call("audioVolumeListener", "{}");
        join();
        expect("enableAudioVolumeIndication", "{interval: 100}", TRUE);
        // At a 100 ms interval, 250 ms gives two reports, at 100 and 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(2, volumes.size());
        assertEquals("{\"totalVolume\":0,\"speakers\":[{\"uid\":0,\"volume\":0}]}", volumes.get(0)[0].toString());
        // Interval 0 stops the reports: a further second adds none, so the count stays at two.
        expect("enableAudioVolumeIndication", "{interval: 0}", TRUE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, volumes.size());
    }

    @Test
    public void speaker() throws Exception {
        init();
        // With no enabled param, setEnableSpeakerphone turns the speaker on.
        expect("setEnableSpeakerphone", "{}", TRUE);
        expect("isSpeakerphoneEnabled", "{}", TRUE);
        expect("setEnableSpeakerphone", "{enabled: false}", TRUE);
        expect("isSpeakerphoneEnabled", "{}", FALSE);
        expect("setSpeakerphoneVolume", "{volume: 200}", TRUE);
        // 200 is accepted and 300 is above the allowed speaker volume.
        expect("setSpeakerphoneVolume", "{volume: 300}", FALSE);
        expect("setDefaultAudioRouteToSpeakerphone", "{defaultToSpeaker: true}", TRUE);
        join();
        // After defaultToSpeaker true, the join leaves the speaker on even though it was turned
        // off before.
        expect("isSpeakerphoneEnabled", "{}", TRUE);
        // Both monitor calls answer nobody.
        silent("monitorHeadsetEvent", "{}");
        silent("monitorBluetoothHeadsetEvent", "{monitor: false}");
    }

    @Test
    public void filesGoToTheRealPathsOfTheEngineSchemes() throws Exception {
        init();
        File files = page.getContext().getFilesDir();
        expect("startAudioRecording", "{filePath: 'fs://call.aac'}", TRUE);
        assertTrue(new File(files, "call.aac").isFile());
        expect("stopAudioRecording", "{}", TRUE);
        expect("startAudioMixing", "{filePath: 'fs://call.aac', cycle: 2}", TRUE);
        // Mixing a file that does not exist answers false.
        expect("startAudioMixing", "{filePath: 'fs://missing.mp3'}", FALSE);
        expect("stopAudioMixing", "{}", TRUE);
        expect("setLogFile", "{filePath: 'cache://agora.log'}", TRUE);
        assertTrue(new File(page.getContext().getCacheDir(), "agora.log").isFile());
        expect("setLogFile", "{filePath: ''}", FALSE);
    }

    @Test
    public void callQualityUsesTheCallIdOfTheJoin() throws Exception {
        init();
        // The call id exists only after a join.
        expect("getCallId", "{}", FALSE);
        join();
        String callId = ret("getCallId", "{}").getString("callId");
        assertFalse(callId.isEmpty());
        expect("rate", "{callId: '" + callId + "', rating: 8, description: 'clear'}", TRUE);
        expect("complain", "{callId: '" + callId + "', description: 'echo'}", TRUE);
        // complain without a callId answers false, while rate and complain with the joined id
        // answer true.
        expect("complain", "{description: 'echo'}", FALSE);
    }

    @Test
    public void rateClampsTheRatingToOneToTen() throws Exception {
        init();
        // A rating of 15 is clamped to 1..10 and still answers true; a missing rating is also
        // accepted, but a missing callId is not.
        expect("rate", "{callId: 'c', rating: 15}", TRUE);
        expect("rate", "{callId: 'c'}", TRUE);
        expect("rate", "{rating: 5}", FALSE);
    }

    @Test
    public void securityAndRecordingService() throws Exception {
        init();
        expect("setEncryptionSecret", "{secret: 'secret'}", TRUE);
        expect("setEncryptionMode", "{}", TRUE);
        // An absent mode and aes-128-ecb are both accepted, and des is refused.
        expect("setEncryptionMode", "{encryptionMode: 'aes-128-ecb'}", TRUE);
        expect("setEncryptionMode", "{encryptionMode: 'des'}", FALSE);
        expect("startRecordingService", "{recordingKey: 'key'}", TRUE);
        expect("stopRecordingService", "{recordingKey: 'key'}", TRUE);
        // Starting the recording service without a recordingKey answers false.
        expect("startRecordingService", "{}", FALSE);
    }

    @Test
    public void video() throws Exception {
        init();
        for (String method : new String[]{"enableVideo", "disableVideo", "startPreview", "stopPreview",
                "setVideoProfile", "switchCamera", "enableLocalVideo", "muteLocalVideoStream",
                "muteAllRemoteVideoStreams", "enableWebSdkInteroperability"}) {
            // Every one of these answers true with an empty param, which means every option has a
            // default.
            expect(method, "{}", TRUE);
        }
        expect("setVideoProfile", "{profile: '480P_8', swapWidthAndHeight: true}", TRUE);
        expect("muteRemoteVideoStream", "{uid: 7, muted: false}", TRUE);
        expect("setRemoteVideoStream", "{uid: 7, type: 'high'}", TRUE);
        // Beauty options answer nobody.
        silent("setBeautyEffectOptions", "{enable: true, contrastLevel: 'high', lightening: 0.7}");
    }

    @Test
    public void videoProfileNamesMapToTheEngineProfiles() throws Exception {
        // profile is private, so reflection reaches it to check the name table directly.
        Method profile = Uzagoralive.class.getDeclaredMethod("profile", String.class);
        profile.setAccessible(true);
        String[] names = {"120P", "120P_3", "180P", "240P_4", "360P", "360P_8", "480P_9", "720P_3", "720P_6", "1080P", null};
        // The values line up with VIDEO_PROFILES, for example 240P_4 gives 23, and an unknown name
        // such as 1080P or null falls back to 0.
        int[] values = {0, 2, 10, 23, 30, 37, 48, 52, 55, 0, 0};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], values[i], profile.invoke(module, names[i]));
        }
    }

    private SurfaceView view(int index) {
        // The page holds the video views in child order, so bringing a view to front moves it to
        // the last index.
        return (SurfaceView) page.getChildAt(index);
    }

    private static void assertRect(SurfaceView view, int x, int y, int w, int h) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The four values are joined into one string, so a failure shows the whole rect at once.
        assertEquals(x + "," + y + "," + w + "," + h, lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
    }

    private static void tap(SurfaceView view) {
        // A down and then an up at (1, 1) make a single tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * At density 2 the rect in dip becomes twice as many pixels.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void videoViewsArePlacedOnThePageAndAnswerTaps() throws Exception {
        init();
        silent("initVideoRect", "{uid: 5, rect: {x: 10, y: 20, w: 100, h: 50}}");
        silent("initVideoRect", "{uid: 6}");
        // At density 2 the rect 10, 20, 100, 50 becomes 20, 40, 200, 100 pixels.
        assertRect(view(0), 20, 40, 200, 100);
        // Without a rect the view takes the full screen width.
        assertEquals(page.getResources().getDisplayMetrics().widthPixels, view(1).getLayoutParams().width);
        expect("setupLocalVideo", "{uid: 5, renderMode: 'RENDER_MODE_FIT'}", TRUE);
        expect("setupRemoteVideo", "{uid: 6}", TRUE);
        // uid 9 has no view, so setting up its remote video answers nobody.
        silent("setupRemoteVideo", "{uid: 9}");

        SurfaceView five = view(0);
        silent("bringToFront", "{uid: 5}");
        // Bringing uid 5 to front moves its view from index 0 to index 1 and keeps its rect.
        assertSame(five, view(1));
        assertRect(five, 20, 40, 200, 100);
        silent("resetVideoRect", "{uid: 5, rect: {x: 1, y: 2, w: 30, h: 40}}");
        // 1, 2, 30, 40 becomes 2, 4, 60, 80 at density 2.
        assertRect(five, 2, 4, 60, 80);

        List<JSONObject[]> taps = call("addVideoClickListener", "{}");
        tap(five);
        // After the reorder, view(0) is uid 6's view, so the second tap answers uid 6.
        tap(view(0));
        assertEquals(2, taps.size());
        assertEquals("{\"uid\":5}", taps.get(0)[0].toString());
        assertEquals("{\"uid\":6}", taps.get(1)[0].toString());

        silent("closePreview", "{uid: 6}");
        // Closing uid 6 removes its view and leaves uid 5's view alone on the page.
        assertEquals(1, page.getChildCount());
        assertSame(five, view(0));
    }

    /**
     * A field that the rect leaves out keeps the view's current place or size.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void resetVideoRectKeepsTheFieldsItLeavesOut() throws Exception {
        init();
        silent("initVideoRect", "{uid: 5, rect: {x: 10, y: 20, w: 160, h: 120}}");
        silent("resetVideoRect", "{uid: 5, rect: {x: 30}}");
        // Only x changes, from 10 to 30 dip, which is 60 px; y 40, w 320 and h 240 keep the pixels
        // from the first rect.
        assertRect(view(0), 60, 40, 320, 240);
        silent("resetVideoRect", "{uid: 5}");
        // A call with no rect at all changes nothing.
        assertRect(view(0), 60, 40, 320, 240);
    }

    private EventListener engineEvents() throws Exception {
        // The private listener is the one the engine calls, so events raised on it reach the
        // script listeners.
        Field field = Uzagoralive.class.getDeclaredField("mEventListener");
        field.setAccessible(true);
        return (EventListener) field.get(module);
    }

    /**
     * Registers the listener, raises its event twice and returns the answers.
     */
    private List<JSONObject[]> heard(String listener, String param, Consumer<EventListener> event) throws Exception {
        List<JSONObject[]> answers = call(listener, param);
        // Raising the event twice shows the del flag: two answers when the listener stays, one
        // when it is removed after the first.
        event.accept(engineEvents());
        event.accept(engineEvents());
        return answers;
    }

    private void hears(String listener, Consumer<EventListener> event, String ret) throws Exception {
        List<JSONObject[]> answers = heard(listener, "{}", event);
        // Only the first answer's ret is compared, so this check holds whichever del flag applies.
        assertTrue(listener + " hears its event", answers.size() > 0);
        assertEquals(listener, ret.replace('\'', '"'), answers.get(0)[0].toString());
    }

    @Test
    public void everyListenerHearsItsEngineEvent() throws Exception {
        init();
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = 9;
        stats.users = 3;
        IRtcEngineEventHandler.AudioVolumeInfo speaker = new IRtcEngineEventHandler.AudioVolumeInfo();
        speaker.uid = 7;
        // A volume of 120 appears both as totalVolume and in the speaker entry.
        speaker.volume = 120;
        IRtcEngineEventHandler.LocalVideoStats local = new IRtcEngineEventHandler.LocalVideoStats();
        local.sentBitrate = 400;
        local.sentFrameRate = 15;
        IRtcEngineEventHandler.RemoteVideoStats remote = new IRtcEngineEventHandler.RemoteVideoStats();
        remote.uid = 7;
        remote.width = 320;
        remote.height = 240;
        remote.receivedBitrate = 300;
        remote.decoderOutputFrameRate = 12;
        remote.delay = 80;

        hears("warningListener", e -> e.onWarning(104), "{'errCode':104}");
        hears("errorListener", e -> e.onError(17), "{'errCode':17}");
        hears("audioQualityListener", e -> e.onAudioQuality(7, 2, (short) 30, (short) 1),
                "{'uid':7,'quality':2,'delay':30,'lost':1}");
        hears("audioVolumeListener", e -> e.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{speaker}, 120),
                "{'totalVolume':120,'speakers':[{'uid':7,'volume':120}]}");
        hears("userJoinedListener", e -> e.onUserJoined(7, 30), "{'uid':7,'elapsed':30}");
        hears("rejoinChannelListener", e -> e.onRejoinChannelSuccess("room", 42, 50),
                "{'status':true,'channel':'room','uid':42,'elapsed':50}");
        hears("userOfflineListener", e -> e.onUserOffline(7, 1), "{'uid':7,'reason':1}");
        hears("userMuteAudioListener", e -> e.onUserMuteAudio(7, true), "{'uid':7,'muted':true}");
        hears("rtcStatsListener", e -> e.onRtcStats(stats), "{'totalDuration':9,'txBytes':0,'rxBytes':0,"
                + "'txKBitRate':0,'rxKBitRate':0,'cpuTotalUsage':0,'cpuAPPUsage':0,'users':3}");
        hears("lastmileQualityListener", e -> e.onLastmileQuality(3), "{'quality':3}");
        hears("connectionInterruptedListener", EventListener::onConnectionInterrupted, TRUE);
        hears("connectionLostListener", EventListener::onConnectionLost, TRUE);
        hears("networkQualityListener", e -> e.onNetworkQuality(7, 1, 2), "{'uid':7,'txQuality':1,'rxQuality':2}");
        hears("firstLocalVideoFrameListener", e -> e.onFirstLocalVideoFrame(640, 480, 90),
                "{'width':640,'height':480,'elapsed':90}");
        hears("firstRemoteVideoFrameListener", e -> e.onFirstRemoteVideoFrame(7, 320, 240, 95),
                "{'uid':7,'width':320,'height':240,'elapsed':95}");
        hears("firstRemoteVideoDecodedListener", e -> e.onFirstRemoteVideoDecoded(7, 320, 240, 85),
                "{'uid':7,'width':320,'height':240,'elapsed':85}");
        hears("userMuteVideoListener", e -> e.onUserMuteVideo(7, false), "{'uid':7,'muted':false}");
        hears("userEnableVideoListener", e -> e.onUserEnableVideo(7, true), "{'uid':7,'enabled':true}");
        hears("localVideoStatListener", e -> e.onLocalVideoStats(local), "{'sentBitrate':400,'sentFrameRate':15}");
        hears("remoteVideoStatListener", e -> e.onRemoteVideoStats(remote),
                "{'uid':7,'width':320,'height':240,'receivedBitrate':300,'receivedFrameRate':12,'delay':80}");
        hears("cameraReadyListener", EventListener::onCameraReady, TRUE);
        hears("videoStoppedListener", EventListener::onVideoStopped, TRUE);
        hears("streamMessageListener", e -> e.onStreamMessage(7, 1, "hello".getBytes()),
                "{'uid':7,'streamId':1,'data':'hello'}");
        hears("streamMessageErrorListener", e -> e.onStreamMessageError(7, 1, 2, 3, 4),
                "{'uid':7,'streamId':1,'error':2,'missed':3,'cached':4}");
        hears("audioMixingFinishedListener", EventListener::onAudioMixingFinished, TRUE);
    }

    @Test
    public void listenersAnswerAsTheirDelFlagSaysAndEnableFalseDropsThem() throws Exception {
        init();
        // warningListener stays registered, so both events answer.
        assertEquals("del false: every event", 2, heard("warningListener", "{}", e -> e.onWarning(1)).size());
        assertEquals("del true: the first event only", 1,
                heard("connectionLostListener", "{}", EventListener::onConnectionLost).size());
        List<JSONObject[]> dropped = call("userJoinedListener", "{}");
        // enable: false drops the listener already registered, so the earlier call hears nothing
        // either.
        assertEquals(0, heard("userJoinedListener", "{enable: false}", e -> e.onUserJoined(7, 1)).size());
        assertEquals(0, dropped.size());
        List<JSONObject[]> lastmile = call("lastmileQualityListener", "{}");
        call("connectionInterruptedListener", "{}");
        engineEvents().onLastmileQuality(1);
        // Registering a connection listener keeps the lastmile listener, which still hears its
        // event once.
        assertEquals("a connection listener keeps the lastmile one", 1, lastmile.size());
    }

    @Test
    public void destroyRemovesTheViewsAndALaterInitMakesANewEngine() throws Exception {
        init();
        expect("setParameters", "{options: '{\"che.video.fps\": 15}'}", TRUE);
        silent("initVideoRect", "{uid: 5}");
        silent("initVideoRect", "{uid: 5}");
        // A second initVideoRect for the same uid replaces the first view rather than adding
        // another.
        assertEquals("a second view for a uid replaces the first", 1, page.getChildCount());
        // destroy removes every view and the engine, so getCallId then answers nobody.
        silent("destroy", "{}");
        assertEquals(0, page.getChildCount());
        silent("getCallId", "{}");
        init();
        // A later init makes a new engine, and the fps parameter set on the old one is gone.
        expect("getParameters", "{parameter: 'che.video.fps'}", FALSE);
    }
}
