/*
 * Plays the phone side of the BLE link to the earbuds: frames SySdk sends are written to the
 * earbud's characteristic, and the earbud's notifications are fed back through the SDK's receiver
 * tool, so the handshake runs in setUp before each test. Tests then act as the earbuds asking for
 * feed files and spoken items, list and download their recordings, and run a file transcription
 * task, reading what arrived through EARBUDS. tearDown disconnects and releases the SDK and
 * FeedManager so the next test begins from a fresh feed state. The remaining tests check the
 * keep-alive service and alarm and the frame header format.
 */
package com.pellanex.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.sy.ai.sdk.SySdk;
import com.android.sy.ai.sdk.api.ISyApi;
import com.android.sy.ai.sdk.callback.ISyBleMsgCallback;
import com.android.sy.ai.sdk.callback.ISyReceiverTool;
import com.pellanex.sdk.api.IConnectionCallback;
import com.pellanex.sdk.api.IFileDownLoadCallback;
import com.garnevo.sdk.api.IFileTaskCreatedCallback;
import com.pellanex.sdk.api.IGetFileCallback;
import com.pellanex.sdk.api.ITaskProcessStatusListener;
import com.pellanex.sdk.common.utils.ByteTools;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceBean;
import com.pellanex.sdk.core.device.bt.BluetoothDeviceType;
import com.pellanex.sdk.core.device.bt.entity.BleData;
import com.pellanex.sdk.core.feed.FeedManager;
import com.pellanex.sdk.core.feed.tts.TtsBtDataManager;
import com.pellanex.sdk.core.keepalive.KeepAliveManager;
import com.garnevo.sdk.core.file.FileTaskResult;
import com.pellanex.sdk.req.LanguageType;
import com.pellanex.sdk.resp.DeviceAudioFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import app.util.MsgHeaderBuilder;
import logging.StarBurstSdk;
import standin.StandIns;
import standin.earbuds.Earbud;
import standin.earbuds.Earbuds;
import standin.earbuds.PellanexEarbuds;
import standin.earbuds.SyEarbuds;
import standin.speech.InterestFeed;

/**
 * The earbuds' side of the speech SDK's BLE channel against the earbuds stand-in: the handshake,
 * the feed files they ask for, their recordings, and a file transcription task on the speech
 * stand-in. The test plays the app's GATT link (what BleManager and UUIDOperate do).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EarbudsChannelTest {
    /**
     * Shared across tests; it is read per file type or per command, so each test looks only at the
     * entries it asked for.
     */
    private static final PellanexEarbuds EARBUDS = PellanexEarbuds.INSTANCE;

    private Application app;
    private Earbud earbud;
    /**
     * Set by the SDK through setReceivedTool; onNotify forwards every notification into it, so it
     * must be in place before the earbuds notify.
     */
    private ISyReceiverTool receiver;
    /**
     * Volatile because onAuthentication sets it on an SDK thread while setUp polls it on the test
     * thread.
     */
    private volatile boolean authenticated;

    @Before
    public void setUp() {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        SySdk.getInstance().init(app);
        earbud = Earbuds.find(Earbuds.PLAYBOY_ADDRESS);
        // the app's GATT link, as UUIDOperate joins it to the SySdk earbuds
        ISyApi api = SySdk.getInstance().getApi();
        // The callback is registered before the handshake starts, so onAuthentication can set the
        // flag setUp waits on.
        api.setConnectionCallback(connected());
        api.getDeviceApi().setSyBleMsgCallback(new ISyBleMsgCallback() {
            @Override
            public void toSendDevice(byte[] value, UUID service, UUID characteristic) {
                // Each frame goes to the earbud's characteristic with the same UUID; the service
                // UUID is not needed here.
                earbud.write(characteristic, value);
            }

            @Override
            public void setReceivedTool(ISyReceiverTool tool) {
                receiver = tool;
            }
        });
        earbud.connect(new Earbuds.Link() {
            @Override
            public void onNotify(UUID characteristic, byte[] value) {
                receiver.onReceive(value);
            }

            @Override
            public void onDisconnected() {
            }
        });
        // MTU and notification are set as a GATT link would set them, before initBtHandler starts
        // the SDK's side of the channel.
        earbud.requestMtu(512);
        earbud.setNotify(SyEarbuds.NOTIFY, true);
        api.initBtHandler(new BluetoothDeviceBean(earbud.getAddress(), BluetoothDeviceType.MASTER));
        // BleMsgManager's handler comes up on its own looper thread just after it is first made
        for (int i = 0; ; i++) {
            try {
                api.getDeviceApi().channelCreatsuccessfully();
                break;
            } catch (NullPointerException e) {
                assertTrue(i < 100);
                pause();
            }
        }
        // setUp returns only once the handshake has ended in authentication.
        await(() -> authenticated);
    }

    @After
    public void tearDown() {
        // The earbud is disconnected before the SDK is released, and FeedManager is released last
        // so no feed state carries into the next test.
        earbud.disconnect();
        SySdk.getInstance().getApi().release();
        // the next test starts as a fresh app process would, with its own feed state
        FeedManager.getInstance().release();
    }

    private IConnectionCallback connected() {
        return new IConnectionCallback() {
            @Override
            public void onIotConnected(BluetoothDeviceBean device) {
            }

            @Override
            public void onIotConnectFailure(BluetoothDeviceBean device, String msg, int code) {
            }

            @Override
            public void onIotDisconnected(BluetoothDeviceBean device) {
            }

            @Override
            public void onAuthentication(BluetoothDeviceBean device) {
                authenticated = true;
            }
        };
    }

    /**
     * Fails after 15 s of wall time. idle runs only the main-looper work already due without
     * moving its clock, then a 5 ms sleep lets background threads go on.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Requests a file as the earbuds would and waits for either its bytes or a failure; a failure
     * fails the test, otherwise the text items are returned as string arrays.
     */
    private List<String[]> ask(int fileType) {
        EARBUDS.requestFile(fileType);
        await(() -> EARBUDS.received(fileType) != null || EARBUDS.failure(fileType) != null);
        assertEquals(null, EARBUDS.failure(fileType));
        return PellanexEarbuds.textItems(EARBUDS.received(fileType));
    }

    @Test
    public void newsAskedByTheEarbudsArriveFromBothTags() {
        // Tests read index 1 as an item's tag and index 2 as a value that must differ between two
        // fetches.
        List<String[]> news = ask(PellanexEarbuds.FILE_NEWS);
        assertEquals(PellanexEarbuds.NEWS_COUNT, news.size());
        Set<String> tags = new HashSet<>();
        for (String[] item : news) {
            tags.add(item[1]);
            assertTrue(item[3], item[3].startsWith(item[1] + " 2026-12-"));
            assertTrue(item[4], item[4].startsWith(item[1] + "内容"));
        }
        assertEquals(Set.of("科技", "体育"), tags);
    }

    @Test
    public void aJokeAskedByTheEarbudsArrives() {
        List<String[]> jokes = ask(PellanexEarbuds.FILE_JOKE);
        assertEquals(PellanexEarbuds.NEWS_COUNT, jokes.size());
        assertTrue(jokes.get(0)[4], jokes.get(0)[4].endsWith("今天也要开心。"));
    }

    @Test
    public void aWallpaperAskedByTheEarbudsArrivesAsRgb565OfTheirScreenSize() {
        EARBUDS.requestFile(PellanexEarbuds.FILE_WALLPAPER);
        await(() -> EARBUDS.received(PellanexEarbuds.FILE_WALLPAPER) != null || EARBUDS.failure(PellanexEarbuds.FILE_WALLPAPER) != null);
        byte[] bin = EARBUDS.received(PellanexEarbuds.FILE_WALLPAPER);
        assertNotNull("failure " + EARBUDS.failure(PellanexEarbuds.FILE_WALLPAPER), bin);
        // The first four bytes are width and height, each a little-endian 16-bit value: bytes
        // 0x40, 0x01 would read as 0x140, that is 320.
        int w = (bin[0] & 0xFF) | (bin[1] & 0xFF) << 8;
        int h = (bin[2] & 0xFF) | (bin[3] & 0xFF) << 8;
        assertEquals(PellanexEarbuds.WALLPAPER_WIDTH, w);
        assertEquals(PellanexEarbuds.WALLPAPER_HEIGHT, h);
        // Four header bytes, then 2 bytes per RGB565 pixel.
        assertEquals(4 + w * h * 2, bin.length);
    }

    @Test
    public void aSecondAskWithinTheHourGoesOnReadingWithoutFetchingTheTags() {
        Set<String> first = new HashSet<>();
        for (String[] item : ask(PellanexEarbuds.FILE_NEWS)) {
            first.add(item[2]);
        }
        // The tag count is read after the first ask; the second ask must return only values at
        // index 2 not seen before and leave the count unchanged, so the feed goes on from where it
        // stopped.
        int tagFetches = InterestFeed.TAG_REQUESTS.get();
        for (String[] item : ask(PellanexEarbuds.FILE_NEWS)) {
            assertFalse(item[2], first.contains(item[2]));
        }
        assertEquals(tagFetches, InterestFeed.TAG_REQUESTS.get());
    }

    @Test
    public void aNewsItemIsReadAloudOverBle() {
        String[] item = ask(PellanexEarbuds.FILE_NEWS).get(0);
        EARBUDS.requestAudio(PellanexEarbuds.FILE_NEWS, item[0], item[2]);
        // At 16 kHz 16-bit mono each character's 60 ms is 60 × 32 bytes = 1920 bytes, so a
        // 10-character title with 40 characters of text gives 50 × 1920 = 96 000 bytes.
        await(() -> EARBUDS.audio() != null);
        // the stand-in reads 60 ms per character of title and text, 16 kHz 16-bit mono
        assertEquals((item[3].length() + item[4].length()) * 60 * 32, EARBUDS.audio().length);
    }

    @Test
    public void aRecordingOnTheEarbudsIsListedAndDownloaded() throws Exception {
        AtomicReference<List<DeviceAudioFile>> files = new AtomicReference<>();
        // onError stores an empty list, so a failure ends the wait and the size check fails
        // instead of timing out.
        StarBurstSdk.getInstance().getStarBurstClientApi().getDeviceManager().setFileCallback(new IGetFileCallback() {
            @Override
            public void onError(int code) {
                files.set(new ArrayList<>());
            }

            @Override
            public void onFileSend(int totalSize, List<DeviceAudioFile> list) {
                files.set(list);
            }
        });
        StarBurstSdk.getInstance().getStarBurstClientApi().getDeviceManager().getDeviceCacheRecord(0);
        await(() -> files.get() != null);
        assertEquals(2, files.get().size());
        DeviceAudioFile rec = files.get().get(0);
        assertEquals("REC0001", rec.getFileName());

        AtomicReference<String> saved = new AtomicReference<>();
        IFileDownLoadCallback downloaded = new IFileDownLoadCallback() {
            @Override
            public void onStatusChange(int status, String msg) {
                // Statuses below 2 are skipped; the first status of 2 or more ends the wait, and
                // the test expects status 2 with the saved path as the message.
                if (status >= 2) {
                    saved.set(status + " " + msg);
                }
            }

            @Override
            public void onProgressChange(int progress) {
            }
        };
        StarBurstSdk.getInstance().getStarBurstClientApi().getDeviceManager().downLoadFile(rec, downloaded);
        await(() -> saved.get() != null);
        assertTrue(saved.get(), saved.get().startsWith("2 ") && saved.get().endsWith("/device/REC0001.opus"));
        // substring(2) drops the leading "2 ", leaving the path; the saved file must be exactly
        // the size the earbuds listed.
        assertEquals(rec.getFileSize(), Files.readAllBytes(new File(saved.get().substring(2)).toPath()).length);

        // downloaded again, the file holds the recording once
        saved.set(null);
        StarBurstSdk.getInstance().getStarBurstClientApi().getDeviceManager().downLoadFile(rec, downloaded);
        await(() -> saved.get() != null);
        assertEquals(rec.getFileSize(), Files.readAllBytes(new File(saved.get().substring(2)).toPath()).length);
    }

    @Test
    public void aRecordingIsTranscribedAndSummarisedByAFileTask() throws Exception {
        File pcm = new File(app.getCacheDir(), "meeting.pcm");
        // 32 000 zero bytes are one second at the 16000 rate passed below with 16-bit mono
        // samples, which is why the text reads 1000 ms.
        Files.write(pcm.toPath(), new byte[32000]);
        List<String> progress = new CopyOnWriteArrayList<>();
        AtomicReference<FileTaskResult> result = new AtomicReference<>();
        StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager().setTaskProcessStatusListener(
                new ITaskProcessStatusListener() {
                    @Override
                    public void onProcessing(String taskId, int code) {
                        progress.add("processing " + code);
                    }

                    @Override
                    public void onSuccess(String taskId, FileTaskResult taskResult) {
                        result.set(taskResult);
                    }

                    @Override
                    public void onFailure(String taskId, String failMsg) {
                        progress.add("failure " + failMsg);
                    }
                });
        StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager().createFileAsrTask(pcm, LanguageType.ZH_CN,
                true, false, 16000, "pcm", "raw", new IFileTaskCreatedCallback() {
                    @Override
                    public void onTaskCreated(String taskId) {
                        StarBurstSdk.getInstance().getStarBurstClientApi().getFileProcessingManager().addQueryTaskId(taskId);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        progress.add("error " + code + " " + msg);
                    }
                });
        // Any entry other than "processing" is a failure or error, so the wait ends on it instead
        // of timing out.
        await(() -> result.get() != null || progress.stream().anyMatch(p -> !p.startsWith("processing")));
        // Exactly one progress report, code 2001, comes before success.
        assertEquals(List.of("processing 2001"), progress);
        assertEquals("录音1000毫秒（pcm/raw）。已转写。", result.get().getText());
        assertEquals("[summary zh-CN] 录音1000毫秒（pcm/raw）。", result.get().getSummary());
    }

    @Test
    public void theKeepAliveServiceStartsWithTheEarbudsChannel() {
        // Nothing in this test starts a service; the one found was started while setUp brought up
        // the channel.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveManager.KeepAliveService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theKeepAliveAlarmNamesItsReceiver() {
        // This KeepAliveManager is the class of that name in the other package, not the imported
        // one; it is stopped at the end so its alarm does not outlive the test.
        com.garnevo.sdk.core.keepalive.KeepAliveManager.getInstance().startKeepAlive(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent is unwrapped to the Intent it was made from, whose component
        // must be AlarmReceiver.
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(com.garnevo.sdk.core.keepalive.AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        com.garnevo.sdk.core.keepalive.KeepAliveManager.getInstance().stopKeepAlive(app);
    }

    @Test
    public void aFrameLostOnTheAirIsSentAgainWhenTheEarbudsAckTheSplitMessage() {
        // Each byte holds its index modulo 256, so a lost, repeated or reordered frame would
        // change the array.
        byte[] pcm = new byte[1500];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) i;
        }
        // The earbuds drop a frame of the next split message; the message arrives whole only if
        // the SDK sends that frame again after the earbuds' ack.
        EARBUDS.loseFrame(1);
        TtsBtDataManager.getInstance().enqueuePcmData(pcm, true);
        await(() -> EARBUDS.lastMessage(TtsBtDataManager.CMD_VOICE_CHAT) != null);
        byte[] message = EARBUDS.lastMessage(TtsBtDataManager.CMD_VOICE_CHAT);
        // The first 4 bytes of the received message are skipped; the rest must equal the PCM sent.
        assertArrayEquals(pcm, Arrays.copyOfRange(message, 4, message.length));
    }

    @Test
    public void theFrameHeaderParserReadsWhatTheBuilderWrites() {
        // buildHeader yields hex text, turned back into bytes before parsing.
        byte[] single = ByteTools.hexToByteArr(MsgHeaderBuilder.buildHeader(0x1234, false, false).toString());
        // The two trailing bytes are payload: the parsed length equals the header alone.
        BleData.Header header = BleData.Header.parse(ByteTools.addBytes(single, new byte[]{72, 1}));
        assertEquals(0x1234, header.getMsgId());
        assertFalse(header.isSplit());
        assertEquals(single.length, header.getLength());

        byte[] split = ByteTools.hexToByteArr(MsgHeaderBuilder.buildHeader(0xFFFF, true, true).toString());
        // For a split header the next two bytes are read as last index 4 and index 2 and counted
        // into the length, while the trailing 9, 9 are payload and not counted.
        header = BleData.Header.parse(ByteTools.concatAll(split, new byte[]{4, 2}, new byte[]{9, 9}));
        assertEquals(0xFFFF, header.getMsgId());
        assertTrue(header.isSplit());
        assertTrue(header.isEncrypted());
        assertEquals(4, header.getLastIndex());
        assertEquals(2, header.getIndex());
        assertEquals(split.length + 2, header.getLength());
        // The split, encrypted header for id 0xFFFF is three bytes: a first byte of 0x40 | 0x80
        // with both flags set, then two 0xFF bytes.
        assertArrayEquals(new byte[]{0x40 | (byte) 0x80, (byte) 0xFF, (byte) 0xFF}, split);
    }
}
