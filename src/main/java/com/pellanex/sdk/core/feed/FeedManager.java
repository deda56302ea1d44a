/*
 * Builds content files for a connected BLE device and answers the device's file and speech
 * requests. Cloud tag lists are fetched again only when the last successful sync is missing or an
 * hour old. They are merged into an in-memory LocalFeedState that is saved as JSON, and that state
 * drives paged pulls of news and joke text or the pick of one random wallpaper. Text becomes a
 * binary file and images a device bin, both under the SDK data directory, and each file is
 * announced with a header packet sized from the BLE MTU. File update requests other than AIGC go
 * through a queue, and each task's callbacks call startNextTask to release the next one. News and
 * joke audio URL maps are staged per assembled feed and made live once the device reports the
 * transfer done.
 */
package com.pellanex.sdk.core.feed;

import android.content.Context;
import android.text.TextUtils;

import app.util.FileUtils2;
import util.Logger;

import com.google.gson.Gson;
import com.pellanex.sdk.common.okhttp.OkHttpUtils;
import com.pellanex.sdk.common.okhttp.callback.Callback;
import com.pellanex.sdk.core.asr.BleCommandSender;
import com.pellanex.sdk.core.asr.IntAppendLogger;
import com.pellanex.sdk.core.asr.PrefixIntLogger;
import com.pellanex.sdk.core.asr.StringConcat;
import com.pellanex.sdk.core.auth.AuthInfoManager;
import com.pellanex.sdk.core.auth.api.IAuthInfoGetCallback;
import com.pellanex.sdk.core.device.bt.BleMsgManager;
import com.pellanex.sdk.core.device.bt.ConnectedDeviceManager;
import com.pellanex.sdk.core.feed.a2dp.IA2dpCallback;
import com.pellanex.sdk.core.feed.bt.AudioSplitSender;
import com.pellanex.sdk.core.feed.bt.FeedBleDataUtils;
import com.pellanex.sdk.core.feed.deviceconfig.BluetoothConfigManager;
import com.pellanex.sdk.core.feed.model.AudioUrlMap;
import com.pellanex.sdk.core.feed.model.Content;
import com.pellanex.sdk.core.feed.model.ContentListResponse;
import com.pellanex.sdk.core.feed.model.ContentWithTag;
import com.pellanex.sdk.core.feed.model.ImageTagState;
import com.pellanex.sdk.core.feed.model.LocalFeedState;
import com.pellanex.sdk.core.feed.model.Tag;
import com.pellanex.sdk.core.feed.model.TagListResponse;
import com.pellanex.sdk.core.feed.model.TextTagState;
import com.pellanex.sdk.core.feed.utils.CRC16Util;
import com.pellanex.sdk.core.feed.utils.OkHttpDownloader;
import com.pellanex.sdk.core.feed.utils.TextBinConveter;
import com.pellanex.sdk.core.image.BaseImageConverter;
import com.pellanex.sdk.core.image.ImageConvertCallback;
import com.pellanex.sdk.core.image.ImageConvertConfig;
import com.pellanex.sdk.core.network.NetworkConstants;
import com.pellanex.sdk.core.ntp.NtpTimeSync;
import com.garnevo.sdk.resp.AuthInfoRes;

import logging.BuilderLogger;
import logging.ExceptionLogger;
import logging.MessageLogger;
import logging.StarBurstSdk;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * @see TextBinConveter
 *
 * @description 处理 BLE 数据处理 / 本地标签状态更新 / Bin 格式转换 / 内容拉取 / Feed 组装
 */
public class FeedManager {

    private static final String TAG = "FeedManager";

    /**
     * 标签时间戳同步间隔：1小时（毫秒）
     */
    private static final long TAG_SYNC_INTERVAL = 60 * 60 * 1000;

    /**
     * 分页参数：每页请求的内容数（25）
     */
    private static final int DEFAULT_PAGE_SIZE = 25;


    /* ===================== 文件共享常量定义 ===================== */
    // 文件类型（读/更新接口通用）
    public static final int FILE_TYPE_INT_NEWS = 1;
    /**
     * The FILE_TYPE_INT_* codes pick local paths in getFeedPathByType and are cast to a byte for
     * BLE packets. In the code shown here, the codes above 0xFF (0x0100–0x0105 and 10086) are used
     * only to pick local paths.
     */
    public static final int FILE_TYPE_INT_JOKE = 2;
    public static final int FILE_TYPE_INT_WALLPAPER = 4; // 单个壁纸文件
    public static final int FILE_TYPE_INT_WALLPAPER_ORIGIN_PNG = 0x0100; // 壁纸原始图片（png）
    public static final int FILE_TYPE_INT_WALLPAPER_PREVIEW = 0x0010; // 壁纸预览小图（bin格式）

    public static final int FILE_TYPE_INT_AIGC = 8;
    public static final int FILE_TYPE_INT_AIGC_ORIGIN_PNG = 0x0101; // AIGC 原始图片（png）
    public static final int FILE_TYPE_INT_AIGC_PREVIEW = 0x0020; // AIGC 预览小图（bin格式）

    public static final int FILE_TYPE_INT_JOKE_AUDIO_URL_MAP = 0x0103; // 段子TTS地址表（json）
    public static final int FILE_TYPE_INT_NEWS_AUDIO_URL_MAP = 0x0102; // 新闻TTS地址表（json）
    public static final int FILE_TYPE_INT_FEED_LOCAL_STATE_JSON = 0x0104; // feed本地状态(json)
    public static final int FILE_TYPE_INT_FEED_LOCAL_PCM = 0x0105; // feed本地pcm
    /**
     * Used only by writePcmToFile, which appends the caller's tag/id and ".pcm" to the path this
     * code resolves to.
     */
    public static final int FILE_TYPE_INT_DEBUG_PCM = 10086; // debug pcm

    /**
     * getTypeIntByString returns this value for a null string or for any string that is not a
     * value in FILE_TYPE_MAP.
     */
    public static final int FILE_TYPE_INT_UNKNOWN = 0xff;

    /**
     * Maps an int code to the type string used in content request bodies and in tag-list matching.
     * It is filled once in the static block below and only read afterwards.
     */
    private static final Map<Integer, String> FILE_TYPE_MAP;

    // 本地存储文件路径（新闻/段子Bin、图片Bin、JSON文件）
    private static final String NEWS_FEED_BIN_FILE_NAME = "news_feed.bin"; // 新闻Bin
    /**
     * A file-name prefix, not a folder; writePcmToFile adds the per-stream suffix and extension.
     */
    public static final String DEBUG_PCM_FILE_NAME = "_debug_pcm_"; // debug pcm
    private static final String JOKE_FEED_BIN_FILE_NAME = "joke_feed.bin"; // 段子Bin
    private static final String FEED_LOCAL_STATE_JSON_FILE_NAME = "feed_local_state.json"; // feed记录本地状态
    private static final String FEED_LOCAL_PCM_FILE_NAME = "tmp_pcm.pcm"; // tmp_pcm

    private static final String WALLPAPER_IMG_BIN_FILE_NAME = "wallpaper_img.bin"; // 图片Bin
    /**
     * The index is formatted with %02d, so index 3 gives "aigc_03.bin". Index 123 gives
     * "aigc_123.bin", because the 2 is a minimum width, not a cap.
     */
    private static final String AIGC_IMG_BIN_NAME_FORMAT = "aigc_%02d.bin"; // aigc_00.bin: 图片Bin(AIGC图片)
    private static final String WALLPAPER_IMG_PNG_FILE_NAME = "wallpaper_img.png"; // 图片原始文件
    private static final String AIGC_IMG_PNG_NAME_FORMAT = "aigc_%02d.png"; // aigc_00.png: 图片原始文件
    private static final String NEWS_AUDIO_URL_MAP_FILE_NAME = "news_audio_url_map.json"; // 新闻TTS地址表（JSON 格式）
    private static final String JOKE_AUDIO_URL_MAP_FILE_NAME = "joke_audio_url_map.json"; // 段子TTS地址表（JSON 格式）

    // 文件类型字符串
    private static final String FILE_TYPE_STRING_NEWS = "news";
    private static final String FILE_TYPE_STRING_JOKE = "joke";
    private static final String FILE_TYPE_STRING_WALLPAPER = "wallpaper";
    private static final String FILE_TYPE_STRING_WALLPAPER_PREVIEW = "wallpaper_preview";
    private static final String FILE_TYPE_STRING_AIGC = "aigc";
    private static final String FILE_TYPE_STRING_AIGC_PREVIEW = "aigc_preview";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager.
     * release() sets it back to null, so the next getInstance builds a new manager and reloads the
     * saved state.
     */
    private static volatile FeedManager sInstance;

    // 外层消息头长度
    private static final int OUTER_HEADER_LENGTH = 10;
    // 分包头部与 CRC 的长度
    // 指令码: 1个字节 (0x24)
    // 分包总数: 4 字节
    // 当前包序号: 4 字节
    // 分包数据的长度: 4 字节
    // CRC16: 2 字节
    private static final int HEADER_CRC_LENGTH = 15;
    // 文件大小限制（2GB）
    private static final int MAX_FILE_SIZE = Integer.MAX_VALUE;

    static {
        // Only six codes get strings. getTypeStringByInt returns "unknown" for every other code,
        // and updateLocalTags matches cloud groups against the "news", "joke" and "wallpaper"
        // strings.
        FILE_TYPE_MAP = new HashMap<>();
        FILE_TYPE_MAP.put(FILE_TYPE_INT_NEWS, FILE_TYPE_STRING_NEWS);
        FILE_TYPE_MAP.put(FILE_TYPE_INT_JOKE, FILE_TYPE_STRING_JOKE);
        FILE_TYPE_MAP.put(FILE_TYPE_INT_WALLPAPER, FILE_TYPE_STRING_WALLPAPER);
        FILE_TYPE_MAP.put(FILE_TYPE_INT_WALLPAPER_PREVIEW, FILE_TYPE_STRING_WALLPAPER_PREVIEW);
        FILE_TYPE_MAP.put(FILE_TYPE_INT_AIGC, FILE_TYPE_STRING_AIGC);
        FILE_TYPE_MAP.put(FILE_TYPE_INT_AIGC_PREVIEW, FILE_TYPE_STRING_AIGC_PREVIEW);
    }

    /**
     * 上下文
     */
    private final Context mContext;

    /**
     * 本地标签状态（内存缓存）
     */
    private LocalFeedState mLocalState;

    /**
     * One Gson instance serves the tag and content responses, the saved state and the audio URL
     * maps. Gson instances hold no per-call state, so calls from different threads can share it.
     */
    private final Gson mGson = new Gson();


    /**
     * Staging map built when a news bin is produced. It replaces mNewsAudioUrlMap only in
     * handleDownDoneRsp, so lookups keep using the previous feed's URLs until the device confirms
     * the new file.
     */
    AudioUrlMap tmpNewsAudioUrlMap = new AudioUrlMap();

    /**
     * Staging map for jokes, with the same life cycle as tmpNewsAudioUrlMap: built in the file
     * update task, and promoted or reset in handleDownDoneRsp or in the conversion-failure path.
     */
    AudioUrlMap tmpJokeAudioUrlMap = new AudioUrlMap();

    /**
     * Live map read by getAudioUrl. It is loaded from the feedsave JSON at construction and
     * written back whenever handleDownDoneRsp promotes a staged map.
     */
    public AudioUrlMap mNewsAudioUrlMap = new AudioUrlMap();

    public AudioUrlMap mJokeAudioUrlMap = new AudioUrlMap();


    /**
     * Runs the per-feed tag loop, the state saves and the cache sweep. With an unbounded
     * LinkedBlockingQueue, ThreadPoolExecutor creates threads beyond the two core threads only
     * when the queue refuses a task, so extra tasks wait in the queue.
     */
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(
            2, // 核心线程数
            4, // 最大线程数
            60L, TimeUnit.SECONDS, // 线程空闲存活时间
            new LinkedBlockingQueue<>() // 任务队列
    );

    // 全局随机实例（复用避免重复创建）
    private final Random mRandom = new Random();

    // 发送任务队列（用于控制逐条发送）
    private final Queue<Runnable> sendQueue = new LinkedList<>();
    /**
     * True while a queued file update task is running. It is read and written only while holding
     * sendQueue's monitor, which together with the queue lets just one task run at a time.
     */
    private boolean isSending = false;

    /**
     * Keeps the application context rather than the given one, so a short-lived Activity context
     * is not retained by the singleton. All the steps below do file I/O on the thread that first
     * calls getInstance.
     */
    private FeedManager(Context context) {
        this.mContext = context.getApplicationContext();
        // Must run first: after it, mLocalState is never null, and needSyncTags, updateLocalTags
        // and the tag pulls read it without creating it.
        loadLocalState();
        Logger.logDebugTag(TAG, "loadAudioUrlMap begin...");
        // Each map replaces its empty default only when its JSON file exists, parses, and carries
        // the matching type code.
        loadAudioUrlMap(FILE_TYPE_INT_NEWS_AUDIO_URL_MAP);
        loadAudioUrlMap(FILE_TYPE_INT_JOKE_AUDIO_URL_MAP);
        Logger.logDebugTag(TAG, "loadAudioUrlMap end...");
        Logger.logDebugTag(TAG, "deleteExpiredFilesInFeedCache begin...");
        // Removes the news/joke bins on the calling thread, then queues the 24-hour sweep of
        // feedcache on mExecutor. The constructor returns before that sweep finishes.
        deleteExpiredFilesInFeedCache();
        Logger.logDebugTag(TAG, "deleteExpiredFilesInFeedCache end...");

    }

    /**
     * Lazily creates the single manager from the SDK singleton's context. That SDK object must
     * already hold a context before the first call, because the constructor calls
     * getApplicationContext on it.
     */
    public static FeedManager getInstance() {
        if (sInstance == null) {
            synchronized (FeedManager.class) {
                if (sInstance == null) {
                    sInstance = new FeedManager(StarBurstSdk.getInstance().getContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 异步组装Feed
     * 核心逻辑：
     * 1. 校验参数：类型合法（1/2）、设备总条数>0；
     * 2. 同步标签列表（获取最新标签）；
     * 3. 均分标签：每标签最多条数=设备总条数/标签数，有余数时+1；
     * 4. 拉取内容：分页拉取（每页25条），云端更新后重置；
     * 5. 组装Feed：聚合所有标签内容→打乱→返回。
     *
     * @param type        内容类型（1=新闻，2=段子）
     * @param deviceTotal 设备通知的总条数（必须>0）
     * @param callback    组装结果回调
     */
    public void assembleTextFeed(final int type, final int deviceTotal, final TextFeedCallback callback) {
        // 1. 基础参数校验
        if (!isTextType(type) || deviceTotal <= 0) {
            if (callback != null) {
                // Reason code 1 marks a bad request (wrong type or non-positive count).
                // handleFileUpdateReq forwards it to the device as the failure byte.
                callback.onFailure("参数错误：类型为空或总条数<=0", type, 1);
            }
            return;
        }

        // 2. 同步标签列表（确保本地标签数据最新）
        final String finalType = getTypeStringByInt(type);
        // The callback runs on the caller's thread when cached tags are still fresh, or on the
        // HTTP callback thread after a network sync. The code below therefore makes no assumption
        // about which thread it is on.
        syncTagList(new TagSyncCallback() {
            @Override
            public void onSuccess(LocalFeedState state) {
                // 2.1 获取当前类型（新闻/段子）的所有标签
                List<TextTagState> targetTags = getTextTagStatesByType(finalType);
                if (targetTags == null || targetTags.isEmpty()) {
                    if (callback != null) {
                        // Reason code 1 again: the sync succeeded but the type has no tags. A null
                        // list and an empty list are treated the same way.
                        callback.onFailure(finalType + "无可用标签，无法组装Feed", type, 1);
                    }
                    return;
                }

                // 2.2 均分设备通知条数到各标签
                final int tagCount = targetTags.size();
                // Example: 10 items over 3 tags gives avg 3 and remainder 1, so each tag may give
                // up to 4. Three tags can then return 12 items, and finishAssembly shuffles the
                // list without cutting it to deviceTotal. With 2 items over 3 tags, avg is 0 and
                // each tag may give 1.
                final int avgCount = deviceTotal / tagCount; // 基础平均数
                final int remainder = deviceTotal % tagCount; // 余数
                final int maxSingleTagCount = avgCount + (remainder > 0 ? 1 : 0);
                Logger.logDebugTag(TAG, "组装" + finalType + "Feed：设备需" + deviceTotal + "条，标签数" + tagCount
                        + "，每标签最多" + maxSingleTagCount + "条");

                // 存储各标签返回的内容
                final List<ContentWithTag> totalFeedContent = new ArrayList<>();
                // A one-element array so the callbacks can change it. It is guarded by the
                // totalFeedContent monitor. Every tag path (skipped, done, empty or failed) must
                // add exactly one, because finishAssembly runs only when the count equals
                // totalTagCount.
                final int[] completedTagCount = {0};
                final int totalTagCount = targetTags.size();

                // 3 循环拉取各标签内容
                mExecutor.execute(() -> {
                    for (TextTagState tagState : targetTags) {
                        // 已满足条数时不再拉取
                        if (totalFeedContent.size() >= deviceTotal) {
                            // A skipped tag still counts as completed. If this is the last tag to
                            // finish, it is the one that triggers assembly.
                            synchronized (totalFeedContent) {
                                completedTagCount[0]++;
                                if (completedTagCount[0] == totalTagCount) {
                                    finishAssembly(totalFeedContent, deviceTotal, type, finalType, callback);
                                }
                            }
                            continue;
                        }

                        // 计算当前标签需要拉取的条数：本标签总条数 - 已读条数，不超过maxSingleTagCount
                        int tagTotalCount = tagState.getTotalCount();
                        // Example: 40 total and 38 read leaves 2, and min(2, 4) pulls 2. If 40 are
                        // read, the result is 0 and the tag is skipped below.
                        int tagReadCount = tagState.getReadCount();
                        int tagRemaining = tagTotalCount - tagReadCount; // 标签剩余可读条数
                        int needPullCount = Math.min(tagRemaining, maxSingleTagCount);
                        if (needPullCount <= 0) {
                            Logger.logDebugTag(TAG, finalType + "标签" + tagState.getTag().getTagId()
                                    + "已读取" + tagReadCount + "条，共" + tagTotalCount + "条，不拉取");
                            synchronized (totalFeedContent) {
                                completedTagCount[0]++;
                                if (completedTagCount[0] == totalTagCount) {
                                    finishAssembly(totalFeedContent, deviceTotal, type, finalType, callback);
                                }
                            }
                            continue;
                        }

                        // 拉取当前标签内容（分页）
                        pullTextTagContent(finalType, tagState, needPullCount, new ContentListCallback() {
                            @Override
                            public void onSuccess(List<ContentWithTag> tagContents) {
                                // 加锁添加内容（避免多线程问题）
                                synchronized (totalFeedContent) {
                                    if (tagContents != null && !tagContents.isEmpty()) {
                                        int addCount = tagContents.size();
                                        // A sublist from 0 to size covers the whole list, so every
                                        // returned item is added. Read counts are updated under
                                        // the same lock as the list.
                                        totalFeedContent.addAll(tagContents.subList(0, addCount));
                                        // 更新当前标签的已读条数
                                        updateTextTagReadState(tagState, addCount);
                                    }
                                    // 检查所有标签是否完成
                                    completedTagCount[0]++;
                                    if (completedTagCount[0] == totalTagCount) {
                                        // 4 最后组装Feed
                                        finishAssembly(totalFeedContent, deviceTotal, type, finalType, callback);
                                    }
                                }
                            }

                            // A failed tag adds nothing but is still counted, so the other tags'
                            // content can still be assembled and returned.
                            @Override
                            public void onFailure(String error) {
                                // 拉取失败不影响其他标签，记录日志后继续
                                Logger.logDebugTag(TAG, "拉取标签" + tagState.getTag().getTagId() + "内容失败: " + error);
                                synchronized (totalFeedContent) {
                                    completedTagCount[0]++;
                                    if (completedTagCount[0] == totalTagCount) {
                                        finishAssembly(totalFeedContent, deviceTotal, type, finalType, callback);
                                    }
                                }
                            }
                        });

                    }
                });
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    // Reason code 255, unlike the code 1 used for parameter and no-tag errors,
                    // reaches the device through handleFileUpdateReq's onFailure.
                    callback.onFailure("标签同步失败，无法组装Feed：" + error, type, 255);
                }
            }
        });
    }

    /**
     * 异步同步标签列表
     * 核心流程：
     * 1. 获取鉴权信息；
     * 2. 以 POST 请求标签接口，附带公共请求头；
     * 3. 回调中解析响应、更新本地状态、执行调用方回调。
     *
     * @param callback 同步结果回调
     */
    public void syncTagList(TagSyncCallback callback) {
        // 距上次同步不足 1 小时：直接用本地标签
        if (!needSyncTags()) {
            // When the last sync is under an hour old, the cached mLocalState is returned at once
            // on the caller's thread, with no auth lookup and no network call.
            if (callback != null) {
                callback.onSuccess(mLocalState);
            }
            return;
        }

        // 步骤1：获取鉴权信息
        AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
            @Override
            public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                // 步骤2：调用OkHttpUtils请求标签接口
                OkHttpUtils.post()
                        .url(NetworkConstants.withCustomDomain(NetworkConstants.FEED_TAG_URL))
                        .addCommonHeaders(authInfoRes)
                        .addPpeHeadersIfNeeded()
                        .build()
                        .execute(new Callback() {
                            // All handling happens here on the HTTP library's worker thread, so
                            // onResponse is left empty and null is returned as the parsed value.
                            @Override
                            public Object parseNetworkResponse(Response response, int id) throws IOException {
                                // 步骤3：处理响应（成功/失败解析）
                                if (response.isSuccessful() && response.body() != null) {
                                    String responseBody = response.body().string();
                                    // 用Gson解析JSON响应
                                    TagListResponse tagListResponse = mGson.fromJson(responseBody, TagListResponse.class);
                                    // Success is decided by the parsed body's isSuccess flag, not
                                    // only by the 2xx status, so a 200 response carrying a failure
                                    // flag reaches onFailure with the server's message.
                                    if (tagListResponse.isSuccess()) {
                                        // 3.1 成功：更新本地标签 + 记录同步时间 + 缓存本地
                                        updateLocalTags(tagListResponse);
                                        // Stored as decimal milliseconds of the NTP-adjusted
                                        // clock, because needSyncTags reads it back with
                                        // Long.parseLong. It is set before saveLocalState so that
                                        // the saved file carries it.
                                        mLocalState.setLastTagSyncTime(String.valueOf(NtpTimeSync.getAdjustedTime()));
                                        // The save runs later on mExecutor. The callback below
                                        // gets the in-memory state right away, without waiting for
                                        // the file write.
                                        saveLocalState();
                                        if (callback != null) {
                                            // 返回更新后的本地状态
                                            callback.onSuccess(mLocalState);
                                        }
                                    } else {
                                        // 3.2 云端返回失败：执行失败回调
                                        if (callback != null) {
                                            callback.onFailure("云端响应失败：" + tagListResponse.getMsg());
                                        }
                                    }
                                } else {
                                    // 3.3 网络失败（非2xx状态码/响应为空）：执行失败回调
                                    if (callback != null) {
                                        // The failure callback runs first. A 401 then also hands
                                        // the auth info to AuthInfoManager.tokenError for the
                                        // master device.
                                        callback.onFailure("网络请求失败，状态码：" + response.code());
                                        if (response.code() == 401) {
                                            AuthInfoManager.tokenError(ConnectedDeviceManager.getInstance().getMasterDevice(), mContext, authInfoRes);
                                        }
                                    }
                                }
                                return null;
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                            }

                            // Covers transport errors such as timeouts and failed DNS lookups,
                            // which never reach parseNetworkResponse.
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // 网络异常（如超时、域名错误）：执行失败回调
                                if (callback != null) {
                                    callback.onFailure("网络异常：" + e.getMessage());
                                }
                            }
                        });
            }

            // Without auth info no request is sent, so the failure is reported directly.
            @Override
            public void onLoadFailed() {
                // 获取 AuthInfo 失败
                if (callback != null) {
                    callback.onFailure("鉴权信息获取失败，无法同步标签");
                }
            }
        });
    }

    /**
     * 从云端拉取单个标签的指定条数文本内容（新闻/段子）
     * 1. 从已读页的下一页开始，按每页25条并发请求所需页数；
     * 2. 云端日期变化时重置标签状态并重新拉取第一页；
     * 3. 所有页完成后统一回调。
     *
     * @param type      内容类型（新闻/段子）
     * @param tagState  标签状态
     * @param needCount 需拉取条数
     * @param callback  回调（返回该标签的文本内容列表）
     */
    public void pullTextTagContent(final String type, final TextTagState tagState, final int needCount, final ContentListCallback callback) {
        // The single accumulator for this tag. It also serves as the lock for every page callback,
        // including the page-1 retries below.
        final List<ContentWithTag> contentList = new ArrayList<>();

        // A request for zero or fewer items returns an empty list at once, on the caller's thread.
        if (needCount <= 0) {
            callback.onSuccess(contentList);
            return;
        }

        // Reading continues after the last page recorded as read. For example, readPageNum 2 makes
        // the first request go to page 3.
        int startPage = tagState.getReadPageNum() + 1;
        // Example: 4 items need 1 page, and 30 items need ceil(30/25) = 2 pages, so pages
        // startPage and startPage+1.
        int pageTotal = (int) Math.ceil((double) needCount / DEFAULT_PAGE_SIZE);

        Logger.logDebugTag(TAG, "拉取标签" + tagState.getTag().getTagId() + "内容：需" + needCount + "条，从第" + startPage + "页开始，共" + pageTotal + "页");

        // Counts finished page requests. A page whose date changed is counted once, inside its
        // page-1 retry, and the tag callback fires exactly when the count equals pageTotal.
        int[] completedPageCount = {0};

        // 遍历需要拉取的页码
        for (int i = 0; i < pageTotal; i++) {
            final int currentPage = startPage + i;
            // 触发异步请求
            asyncPullTagContent(type, tagState.getTag().getTagId(), currentPage, DEFAULT_PAGE_SIZE, new ContentListResponseCallback() {
                @Override
                public void onSuccess(ContentListResponse response) {
                    synchronized (contentList) {
                        // Once enough items have been collected, later pages are ignored but still
                        // counted, so completion is still reached.
                        if (contentList.size() >= needCount) {
                            completedPageCount[0]++;
                            checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                            return;
                        }
                        if (response == null || !response.isSuccess()) {
                            Logger.logDebugTag(TAG, "拉取标签" + tagState.getTag().getTagId() + "第" + currentPage + "页失败");
                            completedPageCount[0]++;
                            checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                            return;
                        }
                        // 获取 data
                        ContentListResponse.TagContentGroup tagContentGroup = response.getFirstTagContent();
                        // A missing group, a null content list and an empty content list all count
                        // as an empty page and add nothing.
                        if (tagContentGroup == null || tagContentGroup.getContents() == null || tagContentGroup.getContents().isEmpty()) {
                            Logger.logDebugTag(TAG, "标签" + tagState.getTag().getTagId() + "第" + currentPage + "页无内容");
                            completedPageCount[0]++;
                            checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                            return;
                        }
                        // 情况1：云端日期未变化（数据未更新）
                        if (TextUtils.equals(tagContentGroup.getDate(), tagState.getCloudUpdateDate())) {
                            List<Content> contents = tagContentGroup.getContents();
                            // Example: 25 items on the page, needCount 30 and 25 already collected
                            // gives min(25, 5) = 5, so only the first 5 are taken.
                            int validCount = Math.min(contents.size(), needCount - contentList.size());
                            List<Content> validContents = contents.subList(0, validCount);
                            // 构建 带标签的ContentList
                            for (Content content : validContents) {
                                contentList.add(new ContentWithTag(content, tagState.getTag().getTagId(), tagState.getTag().getTagName()));
                            }
                            // 更新标签页码+已读条数
                            tagState.setReadPageNum(currentPage);
                            // Records how many items were used from this page alone, while the
                            // total comes from the cloud group. updateTextTagReadState later
                            // clears the page count once it reaches a full page.
                            tagState.setCurrentPageReadCount(validCount);
                            tagState.setTotalCount(tagContentGroup.getTotal());
                        } else {
                            // 情况2：云端已更新 → 重置状态后重新拉取第一页
                            Logger.logDebugTag(TAG, "标签" + tagState.getTag().getTagId() + "云端已更新，重置读取状态");
                            tagState.setCloudUpdateDate(tagContentGroup.getDate());
                            tagState.setTotalCount(tagContentGroup.getTotal());
                            tagState.resetState();
                            // The retry always asks for page 1, whatever currentPage was. Its
                            // callbacks count this page as complete, so the code below this branch
                            // must not count it again.
                            asyncPullTagContent(type, tagState.getTag().getTagId(), 1, DEFAULT_PAGE_SIZE, new ContentListResponseCallback() {
                                @Override
                                public void onSuccess(ContentListResponse retryResponse) {
                                    synchronized (contentList) {
                                        if (retryResponse == null || !retryResponse.isSuccess()) {
                                            completedPageCount[0]++;
                                            checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                                            return;
                                        }
                                        // 取第一组数据
                                        ContentListResponse.TagContentGroup retryTagContentGroup = retryResponse.getFirstTagContent();
                                        if (retryTagContentGroup == null || retryTagContentGroup.getContents().isEmpty()) {
                                            completedPageCount[0]++;
                                            checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                                            return;
                                        }
                                        // 重置后用第一页补充
                                        List<Content> retryContents = retryTagContentGroup.getContents();
                                        // Uses the same fill-up rule as the normal path, based on
                                        // how many items have been collected across all pages so
                                        // far.
                                        int retryValidCount = Math.min(retryContents.size(), needCount - contentList.size());
                                        List<Content> retryValidContents = retryContents.subList(0, retryValidCount);

                                        // 构建 带标签的ContentList
                                        for (Content retryContent : retryValidContents) {
                                            contentList.add(new ContentWithTag(retryContent, tagState.getTag().getTagId(), tagState.getTag().getTagName()));
                                        }
                                        // After a reset, reading resumes from page 1 with
                                        // retryValidCount items taken.
                                        tagState.setReadPageNum(1);
                                        tagState.setCurrentPageReadCount(retryValidCount);
                                        tagState.setTotalCount(retryTagContentGroup.getTotal());

                                        completedPageCount[0]++;
                                        checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                                    }
                                }

                                @Override
                                public void onFailure(String error) {
                                    synchronized (contentList) {
                                        completedPageCount[0]++;
                                        checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                                    }
                                }
                            });
                            // Returns so that the page is not counted twice: the retry callbacks
                            // above count it.
                            return;
                        }
                        // Normal path: the page's items are added and the tag state is updated
                        // before the page is counted.
                        completedPageCount[0]++;
                        checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                    }
                }

                // A transport or auth failure on one page only counts the page. The tag still
                // finishes with whatever the other pages returned.
                @Override
                public void onFailure(String error) {
                    Logger.logDebugTag(TAG, "拉取标签" + tagState.getTag().getTagId() + "第" + currentPage + "页失败: " + error);
                    synchronized (contentList) {
                        completedPageCount[0]++;
                        checkAllPagesCompleted(completedPageCount[0], pageTotal, contentList, callback);
                    }
                }
            });
        }
    }

    /**
     * 异步拉取指定标签的一页内容
     *
     * @param type                类型（news/joke/wallpaper）
     * @param tagId               标签ID
     * @param currentPage         页码
     * @param pageSize            每页条数
     * @param contentListCallback 拉取结果回调
     */
    private void asyncPullTagContent(String type, String tagId, int currentPage, int pageSize, ContentListResponseCallback contentListCallback) {
        // The try catches exceptions thrown while starting the auth lookup and reports them
        // through the same onFailure.
        try {
            AuthInfoManager.getAuthInfo(mContext, new IAuthInfoGetCallback() {
                @Override
                public void onAuthInfoLoad(AuthInfoRes authInfoRes) {
                    // No request is sent without auth info, and the error goes to the page
                    // callback.
                    if (authInfoRes == null) {
                        Logger.logDebugTag(TAG, "拉取内容失败：鉴权信息为空");
                        contentListCallback.onFailure("鉴权信息为空");
                        return;
                    }
                    // 构建请求体
                    JSONObject requestBody = new JSONObject();
                    try {
                        requestBody.put("type", type);
                        requestBody.put("tagId", tagId);
                        // The wallpaper's original width and height from the device config are
                        // sent with every content request, text types included.
                        requestBody.put("width", BluetoothConfigManager.getInstance().getConfig().wallpaper.originalWidth);
                        requestBody.put("height", BluetoothConfigManager.getInstance().getConfig().wallpaper.originalHeight);
                        requestBody.put("pageNum", currentPage);
                        requestBody.put("pageSize", pageSize);
                    } catch (Exception e) {
                        // JSONObject.put can throw JSONException, and any failure here ends this
                        // page without a network call.
                        contentListCallback.onFailure("构建 JSON 请求体失败：");
                        return;
                    }

                    // The body is sent as a raw JSON string with a UTF-8 JSON media type, and the
                    // common auth headers come from the loaded auth info.
                    OkHttpUtils.postString()
                            .url(NetworkConstants.withCustomDomain(NetworkConstants.FEED_CONTENT_URL))
                            .addCommonHeaders(authInfoRes)
                            .addPpeHeadersIfNeeded()
                            .mediaType(MediaType.parse("application/json; charset=utf-8"))
                            .content(requestBody.toString())
                            .build()
                            .execute(new Callback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ExceptionLogger.logException(e, new StringBuilder("拉取内容异常: "), TAG);
                                    contentListCallback.onFailure(e.getMessage());
                                }

                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws IOException {
                                    // A 2xx response with a body is handed on as a
                                    // ContentListResponse. Callers still check for null and for
                                    // isSuccess, because the server's flag decides whether the
                                    // page is usable.
                                    if (response.isSuccessful() && response.body() != null) {
                                        String responseBody = response.body().string();

                                        ContentListResponse contentListResponse = mGson.fromJson(responseBody, ContentListResponse.class);
                                        contentListCallback.onSuccess(contentListResponse);
                                    } else {
                                        Logger.logDebugTag(TAG, "拉取内容失败：状态码=" + response.code());
                                        contentListCallback.onFailure("状态码=" + response.code());
                                        // The failure callback runs first. A 401 then also hands
                                        // the auth info to AuthInfoManager.tokenError.
                                        if (response.code() == 401) {
                                            // token错误
                                            AuthInfoManager.tokenError(ConnectedDeviceManager.getInstance().getMasterDevice(),
                                                    mContext, authInfoRes);
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                    // 空实现
                                }
                            });
                }

                @Override
                public void onLoadFailed() {
                    Logger.logDebugTag(TAG, "拉取内容失败：获取鉴权信息失败");
                    contentListCallback.onFailure("获取鉴权信息失败");
                }
            });
        } catch (Exception e) {
            Logger.logDebugTag(TAG, "拉取内容异常: " + e.getMessage());
            contentListCallback.onFailure(e.getMessage());
        }
    }

    /**
     * Works in two phases. The news and joke bins are removed on the calling thread, and then a
     * background sweep deletes any file in feedcache last changed more than 24 hours before the
     * NTP-adjusted time. feedsave, which holds the state and the audio maps, is never scanned.
     */
    private void deleteExpiredFilesInFeedCache() {
        // 删除 feed 目录下的新闻/段子 bin 文件
        File newsBinFile = new File(getFeedCacheRootPath() + getFeedPathByType(FILE_TYPE_INT_NEWS, false, 0));
        File jokeBinFile = new File(getFeedCacheRootPath() + getFeedPathByType(FILE_TYPE_INT_JOKE, false, 0));
        if (newsBinFile.exists()) {
            newsBinFile.delete();
        }
        if (jokeBinFile.exists()) {
            jokeBinFile.delete();
        }
        mExecutor.execute(() -> {
            // 获取feedcache目录路径
            String feedCachePath = getFeedCacheRootPath();
            // 创建目录文件对象
            File feedCacheDir = new File(feedCachePath);

            // 校验目录是否存在且为目录
            if (!feedCacheDir.exists()) {
                // 目录不存在，直接返回
                MessageLogger.logConcatenated("feedcache目录不存在，无需删除：", feedCachePath, TAG);
                return;
            }
            if (!feedCacheDir.isDirectory()) {
                // 路径不是目录，返回（避免误操作文件）
                MessageLogger.logConcatenated("feedcache路径不是目录，无法删除：", feedCachePath, TAG);
                return;
            }

            // 遍历目录下的所有文件（排除子目录，仅处理文件）
            File[] files = feedCacheDir.listFiles(file -> file.isFile());
            if (files == null || files.length == 0) {
                Logger.logDebugTag(TAG, "feedcache目录下无文件，无需删除过期内容");
                return;
            }

            // 获取当前NTP校准后的时间（单位：毫秒）
            long currentNtpTimeMs = NtpTimeSync.getAdjustedTime();

            // 有效期定义（24小时，转换为毫秒）
            final long EXPIRE_DURATION_MS = 24 * 60 * 60 * 1000;

            // 遍历所有文件，判断是否过期
            for (File file : files) {
                // Example: a file changed 30 hours ago has alive time above 24 hours and is
                // deleted. One changed 20 hours ago is kept, and the log shows 240 minutes left.
                // The try keeps one bad file from stopping the rest of the sweep.
                try {
                    // 1. 文件最后修改时间（文件系统提供，单位：毫秒）
                    long fileLastModifyTimeMs = file.lastModified();

                    // 2. 计算文件已存活时间（当前时间 - 最后修改时间）
                    long fileAliveTimeMs = currentNtpTimeMs - fileLastModifyTimeMs;

                    // 3. 判断是否过期（存活时间 > 24小时）
                    if (fileAliveTimeMs > EXPIRE_DURATION_MS) {
                        // 过期则删除文件
                        boolean deleteSuccess = file.delete();
                        if (deleteSuccess) {
                            Logger.logDebugTag(TAG, "删除过期文件成功：" + file.getAbsolutePath());
                        } else {
                            Logger.logDebugTag(TAG, "删除过期文件失败（可能文件正在被占用）：" + file.getAbsolutePath());
                        }
                    } else {
                        // 未过期则保留，打印日志
                        Logger.logDebugTag(TAG, "文件未过期，跳过：" +
                                "文件名=" + file.getName() + "，剩余过期时间=" +
                                (EXPIRE_DURATION_MS - fileAliveTimeMs) / 1000 / 60 + "分钟"
                        );
                    }
                } catch (Exception e) {
                    // 捕获单个文件处理异常，避免影响其他文件
                    Logger.logDebugTag(TAG, "处理文件时发生异常：文件名=" + file.getName());
                }
            }
            Logger.logDebugTag(TAG, "feedcache过期文件删除任务执行完成，共检查" + files.length + "个文件");
        });
    }

    /**
     * Resolves to the SDK data directory plus "/feedsave/feed_local_state.json".
     */
    private String getLocalStateFilePath() {
        return getFeedPathByType(FILE_TYPE_INT_FEED_LOCAL_STATE_JSON, true, 0);
    }

    // 获取指定类型的标签数量
    private int getTagCount(String type) {
        // Returns 0 when there is no state, no list, or an unknown type. In this code it is used
        // only in the log line written after loading the state.
        if (mLocalState == null) return 0;
        switch (type) {
            case "news":
                return mLocalState.getNewsTagStates() != null ? mLocalState.getNewsTagStates().size() : 0;
            case "joke":
                return mLocalState.getJokeTagStates() != null ? mLocalState.getJokeTagStates().size() : 0;
            case "wallpaper":
                return mLocalState.getWallpaperTagStates() != null ? mLocalState.getWallpaperTagStates().size() : 0;
            default:
                return 0;
        }
    }

    // 获取新闻/段子的标签状态列表
    private List<TextTagState> getTextTagStatesByType(String type) {
        if (mLocalState == null) {
            return null;
        }
        // Every type other than "news" returns the joke list, "unknown" included. assembleTextFeed
        // checks the int type before it gets here.
        return "news".equals(type)
                ? mLocalState.getNewsTagStates()
                : mLocalState.getJokeTagStates();
    }

    // 判断是否需要同步标签
    private boolean needSyncTags() {
        // 1. 本地状态为空：需要同步
        if (mLocalState == null) {
            // A missing state or a missing sync time forces a sync. A first run therefore always
            // contacts the cloud.
            return true;
        }

        // 2. 最后同步时间为空：需要同步
        if (TextUtils.isEmpty(mLocalState.getLastTagSyncTime())) {
            return true;
        }

        // 3. 计算时间差，超过1小时需要同步
        long now = NtpTimeSync.getAdjustedTime();
        // The stored value is the milliseconds string written by syncTagList. Example: a gap of
        // 3,540,000 ms is below 3,600,000, so no sync is done; 3,600,000 or more triggers one.
        long lastSync = Long.parseLong(mLocalState.getLastTagSyncTime());
        return (now - lastSync) >= TAG_SYNC_INTERVAL;
    }

    // 检查所有页码是否完成
    private void checkAllPagesCompleted(int completedCount, int totalPages, List<ContentWithTag> contentList, ContentListCallback contentListCallback) {
        // Fires only on exact equality, so callers must increment once per page. A count that
        // passes pageTotal without matching it never delivers the list.
        if (completedCount == totalPages) {
            contentListCallback.onSuccess(contentList);
        }
    }

    /**
     * 构建文件头部数据包
     *
     * @param file           文件
     * @param fileType       文件类型
     * @param originFileName 原始文件名称
     * @return 头部指令
     * @throws IOException 失败返回 IOException
     */
    private byte[] buildDownStartRequest(File file, byte fileType, String originFileName) throws IOException {
        // Header layout: 0x22, the type byte, a little-endian name length, the UTF-8 name, then
        // size, split size and split count (each a little-endian int), then the CRC16. That is 20
        // + name-length bytes, so an empty name gives 20 bytes.
        try (ByteArrayOutputStream output = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(output)) {

            // 1. 命令类型 (1字节)
            dos.writeByte(0x22);

            // 2. 文件类型 (1字节)
            dos.writeByte(fileType);

            // 3. 源文件名称：长度
            byte[] originIdBytes = originFileName.getBytes(StandardCharsets.UTF_8);
            // DataOutputStream writes ints big-endian, so the helper writes the bytes low byte
            // first to match the packet's little-endian fields.
            writeLittleEndianInt(dos, originIdBytes.length);
            // 4. 源文件名称：数据
            dos.write(originIdBytes);

            // 5. 文件大小 (4字节)
            long fileSize = file.length();
            // MAX_FILE_SIZE is Integer.MAX_VALUE, so any accepted length fits in the int cast
            // below.
            if (fileSize > MAX_FILE_SIZE) {
                throw new IOException("File size exceeds protocol limit (2GB)");
            }
            writeLittleEndianInt(dos, (int) fileSize);

            // 6. 拆分大小 (4字节) 根据 MTU 计算最大拆分大小（MTU - 15 - 10）
            int mtu = BleMsgManager.getInstance().getMsgMtu();
            // Example: an MTU of 247 gives 247 − 15 − 10 = 222. Then 222 % 4 = 2 brings it down to
            // 220. buildFilePackets uses the same formula, so the count announced here matches the
            // number of packets it builds.
            int maxSplitSize = mtu - HEADER_CRC_LENGTH - OUTER_HEADER_LENGTH;
            // 确保拆分大小为4的倍数
            maxSplitSize -= maxSplitSize % 4;
            writeLittleEndianInt(dos, maxSplitSize);

            // 7. 拆分数量 (4字节)
            int splitNumber = (int) Math.ceil((double) fileSize / maxSplitSize);
            // Example: 1000 bytes at 220 per split gives ceil(4.55) = 5 splits, and an empty file
            // gives 0.
            writeLittleEndianInt(dos, splitNumber);

            // 8. CRC16 校验 (2字节小端)
            byte[] data = output.toByteArray(); // 获取写入的数据内容
            // The CRC covers every header byte written so far. DataOutputStream passes writes
            // straight to the ByteArrayOutputStream, so toByteArray already holds them.
            int checkout = CRC16Util.calculate(data);
            // The short cast keeps the low 16 bits of the CRC, and those are appended low byte
            // first.
            writeLittleEndianShort(dos, (short) checkout);

            // 构建最终数据包
            byte[] packet = output.toByteArray();

            // 调试日志
            Logger.logDebugTag(TAG, "（FileTransferRequestBuilder）buildRequest: " + "totalLength = " + packet.length + ", " + "fileSize = " + fileSize + ", " + "chunks = " + splitNumber + ", " + "crc = " + String.format("0x%04X", checkout));
            return packet;
        }
    }

    /**
     * 将文件拆分为带CRC校验的分包
     * 结构：[指令0x24][分包总数(4)][当前包序号(4)][分包数据长度(4)][分包数据][CRC16(2字节)]，小端
     *
     * @param file 待发送文件
     * @return 分包列表
     */
    public List<byte[]> buildFilePackets(File file) throws IOException {
        // The whole file is read into memory. Each packet is 0x24, the total count, the index, the
        // data length (little-endian ints), the data, then the CRC16 of the data alone, for data
        // length + 15 bytes.
        int mtu = BleMsgManager.getInstance().getMsgMtu();
        PrefixIntLogger.logPrefixedInt("sendFile：msgMtu = ", mtu, TAG);
        byte[] fileBytes = Files.readAllBytes(file.toPath());
        // 便于阅读
        int fileSize = fileBytes.length;

        int msgHeaderLength = HEADER_CRC_LENGTH + OUTER_HEADER_LENGTH;
        // The 25 bytes of outer and inner header are subtracted, and the rest is rounded down to a
        // multiple of 4. An MTU of 28 or less leaves nothing, which the check below rejects.
        int splitDataSingleMaxLength = mtu - msgHeaderLength;
        // 确保拆分大小为4的倍数（对齐处理）
        splitDataSingleMaxLength -= splitDataSingleMaxLength % 4;
        if (splitDataSingleMaxLength <= 0) {
            throw new IOException("MTU太小无法传输数据");
        }

        // Example: 1000 bytes at 220 per chunk gives 5 chunks, and an empty file gives an empty
        // list.
        int splitNumber = (int) Math.ceil((double) fileSize / splitDataSingleMaxLength);
        List<byte[]> packets = new ArrayList<>();
        for (int i = 0; i < splitNumber; i++) {
            int offset = i * splitDataSingleMaxLength;
            // Only the last chunk can be shorter: with the 1000-byte example, chunk 4 starts at
            // offset 880 and holds 120 bytes.
            int length = Math.min(splitDataSingleMaxLength, fileSize - offset);
            byte[] splitData = Arrays.copyOfRange(fileBytes, offset, offset + length);

            // The buffer is sized exactly to the packet, so array() returns exactly the bytes
            // written, with no padding.
            ByteBuffer buffer = ByteBuffer.allocate(splitData.length + HEADER_CRC_LENGTH);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.put((byte) 0x24);
            buffer.putInt(splitNumber);
            buffer.putInt(i);
            IntAppendLogger.appendIntAndLog(new StringBuilder("buildPackets：splitData.splitNumber = ").append(splitNumber)
                    .append(", splitIndex = ").append(i).append(", length = "), splitData.length, TAG);
            buffer.putInt(splitData.length);
            buffer.put(splitData);
            // The checksum covers only the chunk data, not the command byte or the count fields
            // before it.
            buffer.put(CRC16Util.toLittleEndianBytes(CRC16Util.calculate(splitData)));
            packets.add(buffer.array());
        }
        return packets;
    }

    /**
     * 获取音频 URL
     * 根据contentId从对应类型的URL映射表中查询
     *
     * @param type  	Feed类型 1=新闻 2=段子
     * @param contentId 内容ID（如新闻ID、段子ID）
     * @return 音频URL，不支持的类型返回null
     */
    public String getAudioUrl(int type, String contentId) {
        // 1. 根据type选择对应的URL映射表
        AudioUrlMap audioUrlMap;
        // Takes the feed codes 1 and 2, not the audio map codes. Any other type, wallpaper
        // included, gives null without reading a map.
        if (type == FILE_TYPE_INT_NEWS) {
            audioUrlMap = mNewsAudioUrlMap;
        } else if (type == FILE_TYPE_INT_JOKE) {
            audioUrlMap = mJokeAudioUrlMap;
        } else {
            // 不支持的type（如图片壁纸无音频），返回null
            return null;
        }

        // 2. 查询URL映射表并返回结果
        return audioUrlMap.getUrl(contentId);
    }

    /**
     * 供 BLE 指令用：随机选择一个未读的壁纸标签，拉取1页（1000条），随机返回1条壁纸
     */
    public void getRandomUnreadWallpaper(final WallpaperCallback callback) {
        // 1. 同步标签列表（确保标签最新）
        syncTagList(new TagSyncCallback() {
            @Override
            public void onSuccess(LocalFeedState state) {
                // 2. 筛选未完成读取的壁纸标签（readCount < totalCount）
                List<ImageTagState> wallpaperTagStates = state.getWallpaperTagStates();
                if (wallpaperTagStates == null || wallpaperTagStates.isEmpty()) {
                    if (callback != null) {
                        callback.onFailure("无可用壁纸标签");
                    }
                    return;
                }

                List<ImageTagState> unreadTags = new ArrayList<>();
                for (ImageTagState currentImageTagStates : wallpaperTagStates) {
                    // A tag is kept only if it has content (total > 0) and is not fully read. For
                    // example, 5 read of 5 is dropped and 3 read of 5 is kept.
                    if (currentImageTagStates.getReadCount() < currentImageTagStates.getTotalCount() && currentImageTagStates.getTotalCount() > 0) {
                        unreadTags.add(currentImageTagStates);
                    }
                }

                // 3. 所有标签已读完，返回失败
                if (unreadTags.isEmpty()) {
                    if (callback != null) {
                        callback.onFailure("所有壁纸标签已读取完毕，等待云端更新");
                    }
                    return;
                }

                // 4. 随机选择一个未读标签
                final ImageTagState targetTag = unreadTags.get(mRandom.nextInt(unreadTags.size()));
                Logger.logDebugTag(TAG, "随机选择壁纸标签：" + targetTag.getTag().getTagId() + "（已读" + targetTag.getReadCount() + "/" + targetTag.getTotalCount() + "条）");

                // 5. 拉取目标标签1页内容（1000条），随机返回一条
                asyncPullTagContent("wallpaper", targetTag.getTag().getTagId(), 1, 1000, new ContentListResponseCallback() {
                    @Override
                    public void onSuccess(ContentListResponse response) {
                        // 6. 无内容或失败，返回失败
                        if (response == null || !response.isSuccess()) {
                            Logger.logDebugTag(TAG, "拉取壁纸标签" + targetTag.getTag().getTagId() + "第" + 1 + "页失败");
                            if (callback != null) {
                                callback.onFailure("拉取壁纸标签" + targetTag.getTag().getTagId() + "第" + 1 + "页失败");
                            }
                            return;
                        }

                        ContentListResponse.TagContentGroup tagContentGroup = response.getFirstTagContent();
                        if (tagContentGroup == null || tagContentGroup.getContents() == null || tagContentGroup.getContents().isEmpty()) {
                            Logger.logDebugTag(TAG, "壁纸标签" + targetTag.getTag().getTagId() + "第" + 1 + "页无内容");
                            if (callback != null) {
                                callback.onFailure("壁纸标签" + targetTag.getTag().getTagId() + "第" + 1 + "页无内容");
                            }
                            return;
                        }
                        List<Content> imageContents = tagContentGroup.getContents();
                        if (imageContents == null || imageContents.isEmpty()) {
                            if (callback != null) {
                                callback.onFailure("壁纸标签" + targetTag.getTag().getTagId() + "第" + 1 + "页无内容");
                            }
                            return;
                        }


                        // 7. 随机从内容中选择1条
                        int randomOffset = mRandom.nextInt(imageContents.size());
                        Content randomContent = imageContents.get(randomOffset);
                        if (randomContent.getWallpaperUrl() == null) {
                            if (callback != null) {
                                callback.onFailure("壁纸标签" + targetTag.getTag().getTagId()
                                        + "第" + 1 + "页第" + randomOffset + "//" + imageContents.size() + "条内容无壁纸URL");
                            }
                        } else {
                            // 保存状态（更新缓存）
                            saveLocalState();
                            if (callback != null) {
                                Logger.logDebugTag(TAG, "随机选择壁纸内容索引：" + randomOffset + "（总" + imageContents.size() + "条）");
                                Logger.logDebugTag(TAG, "随机选择壁纸内容：" + randomContent.getId() + "（" + randomContent.getWallpaperUrl() + "）");
                                callback.onSuccess(randomContent.getId(), randomContent.getWallpaperUrl());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        MessageLogger.logConcatenated("拉取壁纸内容失败: ", error, TAG);
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure("标签同步失败，无法获取壁纸：" + error);
                }
            }
        });
    }

    /**
     * Writes the low byte first. For example, 1000 (0x000003E8) becomes E8 03 00 00.
     */
    private void writeLittleEndianInt(DataOutputStream dos, int value) throws IOException {
        dos.writeByte(value & 0xFF);
        dos.writeByte((value >> 8) & 0xFF);
        dos.writeByte((value >> 16) & 0xFF);
        dos.writeByte((value >> 24) & 0xFF);
    }

    /**
     * Masking each shift with 0xFF drops sign-extension bits, so a negative short such as a CRC
     * above 0x7FFF still gives its two raw bytes.
     */
    private void writeLittleEndianShort(DataOutputStream dos, short value) throws IOException {
        dos.writeByte(value & 0xFF);
        dos.writeByte((value >> 8) & 0xFF);
    }

    /**
     * Builds and sends the start header only; no file chunks are sent here. An IOException from
     * building the header is rethrown as a RuntimeException on the caller's thread.
     */
    public void sendDownStartHeader(File file, byte fileType, String originFileName) {
        Logger.logDebugTag(TAG, "sendFileHeader: fileType = " + fileType + ", fileId = " + originFileName);
        Logger.logDebugTag(TAG, "sendFileHeader: filePath = " + file.getAbsolutePath());
        try {
            sendPacket(buildDownStartRequest(file, fileType, originFileName));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 发送数据包
     *
     * @param packet 指令/数据
     */
    private void sendPacket(byte[] packet) {
        Logger.logDebugTag(TAG, "send time = " + NtpTimeSync.getAdjustedTime() + ", packet length = " + packet.length);
        BleMsgManager msgManager = BleMsgManager.getInstance();
        // Header packets and the failure packets from sendFileUpdateFailed both go through
        // BleCommandSender with the same 0x4B code.
        BleCommandSender.send(msgManager, 0x4B, packet);
    }

    /**
     * 处理文件更新请求：AIGC 直接发送本地文件；其余类型排队，同步标签后发送本地文件或从云端获取
     */
    public void handleFileUpdateReq(final int fileType, final String uuid, final int index) {

        Logger.logDebugTag(TAG, "fileType = " + fileType + ", fileId = " + uuid);
        // AIGC requests skip the queue and the tag sync and are answered at once on the caller's
        // thread. The index picks aigc_NN.bin, and a missing file is reported with reason 1.
        if (fileType == FILE_TYPE_INT_AIGC) {
            String aigcBinPath = getFeedPathByType(fileType, true, index);
            Logger.logDebugTag(TAG, "aigcBinPath = " + aigcBinPath);
            if (FileUtils2.isFileAccessible(aigcBinPath)) {
                Logger.logDebugTag(TAG, "aigcBinPath exists");
                // An empty origin name produces a header with name length 0.
                sendDownStartHeader(new File(aigcBinPath), (byte) fileType, new String());
                return;
            } else {
                Logger.logDebugTag(TAG, "FeedPath not exists");
                sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                return;
            }
        }

        // The task is added to the queue under the lock. It starts at once only when no other task
        // is running, otherwise the running task's startNextTask call starts it later.
        synchronized (sendQueue) {
            sendQueue.offer(() -> {

                // Each queued task syncs tags first (or reuses fresh cached tags), so cloud pulls
                // below work with an up-to-date tag list.
                syncTagList(new TagSyncCallback() {
                    @Override
                    public void onFailure(String error) {
                        Logger.logDebugTag(TAG, "syncTagList: onFailure");
                        // A sync failure answers the device with reason 1 and releases the queue.
                        sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                        startNextTask();
                    }

                    @Override
                    public void onSuccess(LocalFeedState state) {
                        Logger.logDebugTag(TAG, "syncTagList: onSuccess");
                        switch (fileType) {
                            case FILE_TYPE_INT_WALLPAPER -> {
                                // A bin already in feedcache is sent again as it is. Without one,
                                // a random wallpaper is downloaded and converted before any header
                                // is sent.
                                String wallpaperImgPath = getFeedPathByType(fileType, true, 0);
                                if (FileUtils2.isFileAccessible(wallpaperImgPath) == false) {
                                    Logger.logDebugTag(TAG, "wallpaperImgPath not exists, Need to download from cloud");
                                    // 步骤1. 随机获取一条壁纸数据
                                    getRandomUnreadWallpaper(new WallpaperCallback() {
                                        @Override
                                        public void onFailure(String error) {
                                            MessageLogger.logConcatenated("getRandomUnreadWallpaper: onFailure: ", error, TAG);
                                            sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                            startNextTask();
                                        }

                                        @Override
                                        public void onSuccess(final String imageId, final String url) {
                                            // 步骤2. 下载图片
                                            String wallpaperImgPath = getFeedPathByType(FILE_TYPE_INT_WALLPAPER_ORIGIN_PNG, false, 0);
                                            Logger.logDebugTag(TAG, "Downloading wallpaper at path: " + wallpaperImgPath + " for url: " + url);

                                            // Downloads the picked URL. Every outcome (cancel,
                                            // failure, success) ends in exactly one startNextTask,
                                            // on this path or inside the conversion callbacks.
                                            OkHttpDownloader.getInstance(StarBurstSdk.getInstance().getContext(), null).downloadUrgent(url, wallpaperImgPath, new OkHttpDownloader.DownloadListener() {

                                                @Override
                                                public void onCancel(String url, File file) {
                                                    BuilderLogger.appendAndLog(new StringBuilder("Download canceled: "), imageId, TAG);
                                                    sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                                    startNextTask();
                                                }

                                                @Override
                                                public void onFailure(String url, File file, Throwable exception) {
                                                    BuilderLogger.appendAndLog(new StringBuilder("Download failed: "), imageId, TAG);
                                                    // 下载失败
                                                    sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                                    startNextTask();
                                                }

                                                // Progress and start events are ignored, and only
                                                // the final outcome moves the queue on.
                                                @Override
                                                public void onProgress(String url, long bytesRead, long totalBytes) {

                                                }

                                                @Override
                                                public void onStart(String url, File file) {

                                                }

                                                @Override
                                                public void onSuccess(String url, File wallpaperImgFile) {
                                                    try {
                                                        // 步骤3: 下载完成后, 将图片转换为 bin 文件
                                                        String wallpaperImgOriginPath = new String(wallpaperImgFile.getAbsolutePath());
                                                        String wallpaperImgBinPath = getFeedPathByType(FILE_TYPE_INT_WALLPAPER, true, 0);
                                                        File finalImgFile = new File(wallpaperImgBinPath);
                                                        // 转换配置：目标宽高
                                                        ImageConvertConfig config = new ImageConvertConfig();
                                                        // The conversion target size is the same original
                                                        // width and height that content requests send to the
                                                        // server.
                                                        config.targetWidth = BluetoothConfigManager.getInstance().getConfig().wallpaper.originalWidth;
                                                        config.targetHeight = BluetoothConfigManager.getInstance().getConfig().wallpaper.originalHeight;
                                                        // 先获取实例，再判空
                                                        BaseImageConverter imageConverter = StarBurstSdk.getInstance().getImageConverter();
                                                        if (imageConverter == null) {
                                                            Logger.logDebugTag(TAG, "图片转换器未初始化（imageConverter == null）");
                                                            sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                                            startNextTask();
                                                            return;
                                                        }
                                                        // The wallpaper's ID is passed as the request ID. On
                                                        // success it comes back as requestId and becomes the
                                                        // origin name in the header.
                                                        imageConverter.convert(imageId, wallpaperImgOriginPath, wallpaperImgBinPath, config, new ImageConvertCallback() {
                                                            @Override
                                                            public void onFailure(String requestId, int errorCode, String errorMsg) {
                                                                BuilderLogger.appendAndLog((new StringBuilder("图片转换失败: requestId = ")
                                                                        .append(requestId).append(", 错误码 = ")
                                                                        .append(errorCode)).append(", 原因 = "), errorMsg, TAG);
                                                                // 先发送更新失败指令
                                                                sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                                                // 删除转换输出文件
                                                                if (finalImgFile.exists()) {
                                                                    finalImgFile.delete();
                                                                }
                                                                // 删除原始下载的图片文件
                                                                if (wallpaperImgFile.exists()) {
                                                                    wallpaperImgFile.delete();
                                                                }
                                                                startNextTask();
                                                            }

                                                            @Override
                                                            public void onSuccess(String requestId, String outputPath) {
                                                                Logger.logDebugTag(TAG, "图片转换成功: requestId = " + requestId + ", 输出路径 = " + outputPath);
                                                                // 发送转换后的文件
                                                                File newFinalImgFile = new File(outputPath);
                                                                if (newFinalImgFile.exists()) {
                                                                    // Only the header is sent here. The bin stays in
                                                                    // feedcache until handleDownDoneRsp deletes it after
                                                                    // the device reports the transfer done.
                                                                    sendDownStartHeader(newFinalImgFile, (byte) fileType, requestId);
                                                                } else {
                                                                    sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                                                }
                                                                // 删除原始下载的PNG文件
                                                                if (wallpaperImgFile.exists()) {
                                                                    boolean deleteSuccess = wallpaperImgFile.delete();
                                                                    Logger.logDebugTag(TAG, "删除原始下载文件: " + wallpaperImgFile.getName() + ", 结果 = " + deleteSuccess);
                                                                }
                                                                startNextTask();
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        ExceptionLogger.logException(e, new StringBuilder("Wallpaper process failed: "), TAG);
                                                        // 先发送更新失败指令
                                                        sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                                        // 删除下载的文件
                                                        if (wallpaperImgFile.exists()) {
                                                            wallpaperImgFile.delete();
                                                        }
                                                        startNextTask();
                                                    }
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    Logger.logDebugTag(TAG, "wallpaperBinPath exists");
                                    // The cached bin gets an empty origin name, unlike a freshly
                                    // converted one, which carries the wallpaper ID.
                                    sendDownStartHeader(new File(wallpaperImgPath), (byte) fileType, new String());
                                    startNextTask();
                                }
                            }
                            case FILE_TYPE_INT_NEWS, FILE_TYPE_INT_JOKE -> {
                                // With no bin on disk, a feed is assembled from the cloud. An
                                // existing bin is sent again unchanged.
                                String feedPath = getFeedPathByType(fileType, true, 0);
                                Logger.logDebugTag(TAG, "feedPath = " + feedPath);
                                boolean pathExist = FileUtils2.isFileAccessible(feedPath);
                                if (pathExist == false) {
                                    Logger.logDebugTag(TAG, "FeedPath not exists, Need to download from cloud");
                                    // 不存在则从云端组装文本类型的内容列表
                                    assembleTextFeed(fileType, BluetoothConfigManager.getInstance().getConfig().text.newsCount, new TextFeedCallback() {
                                        @Override
                                        public void onSuccess(List<ContentWithTag> feedContent) {
                                            IntAppendLogger.appendIntAndLog(new StringBuilder("assembleTextFeed: onSuccess, fileType = ").append(fileType)
                                                    .append(", feedContent size = "), feedContent != null ? feedContent.size() : 0, TAG);
                                            // An empty or missing list is answered with reason 1,
                                            // and nothing is written.
                                            if (feedContent == null || feedContent.isEmpty()) {
                                                Logger.logDebugTag(TAG, "内容为空，无法处理");
                                                sendFileUpdateFailed((byte) fileType, (byte) 0x01);
                                                startNextTask();
                                                return;


                                            }

                                            try {
                                                // 使用 TextBinConveter 将内容数据转换为二进制格式
                                                Logger.logDebugTag(TAG, "convert start");
                                                // Checks that the converter singleton exists before
                                                // calling its static convertToBinary. A null
                                                // instance goes to the catch block and is reported
                                                // with reason 2.
                                                if (TextBinConveter.getInstance() == null) {
                                                    throw new IllegalStateException("TextBinConveter 实例为null，无法进行转换");
                                                }
                                                byte[] fileBytes = TextBinConveter.convertToBinary(fileType, feedContent);
                                                Logger.logDebugTag(TAG, "convert end，fileBytes size = " + (fileBytes != null ? fileBytes.length : 0));

                                                // The staging map is built before the bytes are
                                                // checked. If anything below throws, the catch block
                                                // resets it, so a failed build never leaves URLs
                                                // waiting for promotion.
                                                if (fileType == FILE_TYPE_INT_NEWS) {
                                                    // 生成 AudioUrlMap 对象
                                                    tmpNewsAudioUrlMap = generateAudioUrlMap(fileType, feedContent);
                                                } else if (fileType == FILE_TYPE_INT_JOKE) {
                                                    // 生成 AudioUrlMap 对象
                                                    tmpJokeAudioUrlMap = generateAudioUrlMap(fileType, feedContent);
                                                }

                                                // 验证二进制数据有效性
                                                if (fileBytes == null || fileBytes.length == 0) {
                                                    throw new IOException("转换后的二进制数据为空");
                                                }

                                                // 写入文件
                                                FileUtils2.writeBytes(feedPath, fileBytes);

                                                // 验证文件是否存在且大小一致，避免文件存在但损坏的情况
                                                File file = new File(feedPath);
                                                // Checks that the file exists and that its length
                                                // equals the array length, so a short write is
                                                // treated as a failure before the header goes out.
                                                if (!file.exists() || file.length() != fileBytes.length) {
                                                    throw new IOException("文件写入失败或内容不完整");
                                                }

                                                File process_file = new File(feedPath);

                                                // The header is built from the file just written,
                                                // with an empty origin name.
                                                sendDownStartHeader(process_file, (byte) fileType, "");
                                                // 文件处理成功，记录日志
                                                Logger.logDebugTag(TAG, "文件处理成功，路径=" + feedPath);

                                            } catch (Exception e) {
                                                // 捕获所有异常，避免应用崩溃
                                                Logger.logDebugTag(TAG, "处理内容时发生未知错误 - ");

                                                // 先发送更新失败指令
                                                sendFileUpdateFailed((byte) fileType, (byte) 0x02);
                                                // 处理失败时清空映射表，保持状态一致性
                                                // Only the pending map for this type is cleared
                                                // here.
                                                if (fileType == FILE_TYPE_INT_NEWS) {
                                                    tmpNewsAudioUrlMap = new AudioUrlMap();
                                                } else {
                                                    tmpJokeAudioUrlMap = new AudioUrlMap();
                                                }
                                            }
                                            // Called after both the success path and the catch
                                            // block, so the queue moves on exactly once per
                                            // assembly result.
                                            startNextTask();
                                        }

                                        @Override
                                        public void onFailure(String error, int out1, int out2) {
                                            // 打印失败日志
                                            IntAppendLogger.appendIntAndLog(new StringBuilder("assembleTextFeed: onFailure, fileType = ").append(out1)
                                                    .append(", errorMsg = ").append(error).append(", reason = "), out2, TAG);
                                            // 发送文件更新失败
                                            sendFileUpdateFailed((byte) out1, (byte) out2);
                                            startNextTask();
                                        }
                                    });
                                } else {
                                    Logger.logDebugTag(TAG, "feedPath exists");
                                    sendDownStartHeader(new File(feedPath), (byte) fileType, new String());
                                    startNextTask();
                                }
                            }
                            // Any other code releases the queue without sending anything to the
                            // device.
                            default -> {
                                // 其他类型不处理
                                startNextTask();
                            }
                        }
                    }
                });
            });

            if (!isSending) {
                startNextTask();
            }
        }
    }

    // 执行发送队列中的下一个任务，队列为空时结束发送状态
    final void startNextTask() {
        synchronized (sendQueue) {
            if (!sendQueue.isEmpty()) {
                isSending = true;
                Runnable task = sendQueue.poll();
                new Thread(task).start();
            } else {
                isSending = false;
            }
        }
    }

    /**
     * 发送文件更新失败响应
     * @param fileType      失败的文件类型
     * @param failureReason 失败原因码
     */
    public void sendFileUpdateFailed(byte fileType, byte failureReason) {
        // FeedBleDataUtils builds the response packet from the type byte and the reason byte, and
        // it goes out under the same 0x4B code as the headers.
        byte[] failureData = FeedBleDataUtils.buildFileUpdateRspPacket(fileType, failureReason);
        BleCommandSender.send(BleMsgManager.getInstance(), 0x4B, failureData);
    }

    /**
     * 更新标签的已读条数；当前页已读满一页时清零当前页已读条数
     */
    private void updateTextTagReadState(TextTagState tagState, int readAdd) {
        // Adds this pull's items to readCount. For example, 20 read plus 5 added gives 25.
        // currentPageReadCount is cleared only once it reaches a full page of 25.
        int newReadCount = tagState.getReadCount() + readAdd;
        tagState.setReadCount(newReadCount);

        if (tagState.getCurrentPageReadCount() >= DEFAULT_PAGE_SIZE) {
            tagState.setCurrentPageReadCount(0);
        }

        Logger.logDebugTag(TAG, "标签" + tagState.getTag().getTagId() + "读取状态更新：已读" + newReadCount + "条（+" + readAdd + "），总" + tagState.getTotalCount() + "条");
    }

    // 按云端标签同步新闻/段子标签状态：保留的标签重置读取状态，删除云端不存在的，新增云端新标签
    private void updateTextTags(List<Tag> cloudTags, List<TextTagState> localTagStates, final String type) {
        // Tags still on the cloud are rebuilt from the cloud's Tag with all read counters set to
        // zero, so every text-tag sync starts reading again from the start. contains and indexOf
        // rely on Tag.equals.
        List<TextTagState> resultTagStates = new ArrayList<>();

        for (TextTagState localState : localTagStates) {
            boolean exists = cloudTags.contains(localState.getTag());
            if (exists) {
                TextTagState tmpTextState = new TextTagState(cloudTags.get(cloudTags.indexOf(localState.getTag())));
                // 重置 TextTag 的读取状态
                tmpTextState.setReadCount(0);
                tmpTextState.setReadPageNum(0);
                tmpTextState.setCurrentPageReadCount(0);
                resultTagStates.add(tmpTextState);
            } else {
                // Example: local {A, B} and cloud {B, C} gives B (reset) and then C (new), while A
                // is dropped. Kept tags stay in local order and new ones follow in cloud order.
                Logger.logDebugTag(TAG, "删除不存在的" + type + "标签：" + localState.getTag().getTagId());
            }
        }

        // A nested scan of the result list against each cloud tag, so the work grows with the
        // product of the two list sizes.
        for (Tag cloudTag : cloudTags) {
            boolean contains = false;
            for (TextTagState textTagState : resultTagStates) {
                if (textTagState.getTag().equals(cloudTag)) {
                    contains = true;
                    break;
                }
            }
            if(!contains) {
                Logger.logDebugTag(TAG, "新增" + type + "标签：" + cloudTag.getTagId());
                resultTagStates.add(new TextTagState(cloudTag));
            }
        }
        // Only "news" and "joke" store the result. Any other type string computes the list and
        // then discards it.
        switch (type) {
            case FILE_TYPE_STRING_NEWS -> {
                mLocalState.setNewsTagStates(resultTagStates);
            }
            case FILE_TYPE_STRING_JOKE -> {
                mLocalState.setJokeTagStates(resultTagStates);
            }
        }
    }

    /**
     * Unlike text tags, kept wallpaper tags keep their ImageTagState object, read count included.
     * The result always replaces the wallpaper list, whatever type string is passed.
     */
    private void updateImageTags(List<Tag> cloudTags, List<ImageTagState> localTagStates, final String type) {
        // 1.遍历所有本地的标签，远端存在则继续保存，且无需清空读取状态
        List<ImageTagState> resultTagStates = new ArrayList<>();
        // 做减运算:
        for (ImageTagState localState : localTagStates) {
            boolean exists = cloudTags.contains(localState.getTag());
            if (exists) {
                resultTagStates.add(localState);
            } else {
                Logger.logDebugTag(TAG, "删除不存在的" + type + "标签：" + localState.getTag().getTagId());
            }
        }
        // 远端新添加的tag不存在本地，则做加运算
        for (Tag cloudTag : cloudTags) {
            boolean contains = false;
            for (ImageTagState imageTagState : resultTagStates) {
                if (imageTagState.getTag().equals(cloudTag)) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                Logger.logDebugTag(TAG, "新增" + type + "标签：" + cloudTag.getTagId());
                resultTagStates.add(new ImageTagState(cloudTag));
            }
        }

        mLocalState.setWallpaperTagStates(resultTagStates);
    }


    // 按云端标签列表更新本地标签状态
    private void updateLocalTags(TagListResponse currentTagListResponse) {
        // Groups with no type or no tags are skipped, so a type the cloud sends with an empty list
        // keeps its previous local tags.
        if (currentTagListResponse.getResults() == null) {
            return;
        }

        for (TagListResponse.TypeTagGroup tagGroup : currentTagListResponse.getResults()) {
            String type = tagGroup.getType();
            List<Tag> cloudTags = tagGroup.getTags(); // 云端标签（List<Tag>）
            if (TextUtils.isEmpty(type) || cloudTags == null || cloudTags.isEmpty()) {
                continue;
            }

            // Routes each cloud group by its type string, so the cloud strings must match
            // FILE_TYPE_STRING_NEWS, _JOKE or _WALLPAPER exactly. Other groups are ignored.
            switch (type) {
                case FILE_TYPE_STRING_NEWS -> {
                    updateTextTags(cloudTags, mLocalState.getNewsTagStates(), type);
                }
                case FILE_TYPE_STRING_JOKE -> {
                    updateTextTags(cloudTags, mLocalState.getJokeTagStates(), type);
                }
                case FILE_TYPE_STRING_WALLPAPER -> {
                    updateImageTags(cloudTags, mLocalState.getWallpaperTagStates(), type);
                }
            }
        }
    }

    /**
     * Static, so it works before the singleton exists. With has_internal_path set, the SDK data
     * directory is put in front. State and audio maps go to feedsave, which the 24-hour sweep does
     * not touch, and feeds, images and PCM go to feedcache. An unknown code is logged and returns
     * an empty string.
     */
    public static String getFeedPathByType(final int feedType, boolean has_internal_path, int file_index) {
        IntAppendLogger.appendIntAndLog(new StringBuilder("getFeedPathByType fileType = ").append(feedType)
                .append(", isNeedParent = ").append(has_internal_path).append(", index = "), file_index, TAG);
        String protocolInternalPath = "";
        if (has_internal_path) {
            // 获取SDK数据目录的绝对路径
            protocolInternalPath = FileUtils2.getSdkDataDir(StarBurstSdk.getInstance().getContext());
        }

        String targetFile = "";
        switch (feedType) {
            case FILE_TYPE_INT_NEWS -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedcache/" + NEWS_FEED_BIN_FILE_NAME);
            }
            case FILE_TYPE_INT_JOKE -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedcache/" + JOKE_FEED_BIN_FILE_NAME);
            }
            case FILE_TYPE_INT_WALLPAPER -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedcache/" + WALLPAPER_IMG_BIN_FILE_NAME);
            }
            case FILE_TYPE_INT_AIGC -> {
                // Example: index 3 gives "<data dir>/feedcache/aigc_03.bin". The format string is
                // built first and then filled with the index.
                targetFile = protocolInternalPath + String.format("/feedcache/" + AIGC_IMG_BIN_NAME_FORMAT, file_index);
            }
            case FILE_TYPE_INT_WALLPAPER_ORIGIN_PNG -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedcache/" + WALLPAPER_IMG_PNG_FILE_NAME);
            }
            case FILE_TYPE_INT_AIGC_ORIGIN_PNG -> {
                targetFile = protocolInternalPath + String.format("/feedcache/" + AIGC_IMG_PNG_NAME_FORMAT, file_index);
            }
            case FILE_TYPE_INT_NEWS_AUDIO_URL_MAP -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedsave/" + NEWS_AUDIO_URL_MAP_FILE_NAME);
            }
            case FILE_TYPE_INT_JOKE_AUDIO_URL_MAP -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedsave/" + JOKE_AUDIO_URL_MAP_FILE_NAME);
            }
            case FILE_TYPE_INT_FEED_LOCAL_STATE_JSON -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedsave/" + FEED_LOCAL_STATE_JSON_FILE_NAME);
            }
            case FILE_TYPE_INT_FEED_LOCAL_PCM -> {
                targetFile = StringConcat.concat(protocolInternalPath, "/feedcache/" + FEED_LOCAL_PCM_FILE_NAME);
            }
            case FILE_TYPE_INT_DEBUG_PCM -> {
                targetFile = StringConcat.concat(protocolInternalPath, DEBUG_PCM_FILE_NAME);
            }
            default -> {
                PrefixIntLogger.logPrefixedInt("getFeedPathByType unknown file type = ", feedType, TAG);
            }
        }

        return targetFile;
    }

    /**
     * 加载本地状态（单例初始化时调用）
     */
    private void loadLocalState() {
        // A missing or empty file, or a parse error, leaves mLocalState null. The check at the end
        // then puts in a fresh LocalFeedState, so the manager starts with no tags and no sync
        // time.
        try {
            File stateFile = new File(getLocalStateFilePath());
            if (stateFile.exists() && stateFile.length() > 0) {
                String stateJson = FileUtils2.readText(stateFile, StandardCharsets.UTF_8);
                mLocalState = mGson.fromJson(stateJson, LocalFeedState.class);
                Logger.logDebugTag(TAG, "加载本地状态成功：新闻标签数=" + getTagCount("news") + ", 段子标签数=" + getTagCount("joke") + ", 壁纸标签数=" + getTagCount("wallpaper"));
            }
        } catch (Exception e) {
            Logger.logDebugTag(TAG, "加载本地状态失败");
        }
        // Also covers Gson returning null for content that holds no JSON value.
        if (mLocalState == null) {
            mLocalState = new LocalFeedState();
        }
    }

    /**
     * 保存本地状态（异步线程执行，避免阻塞UI）
     */
    private void saveLocalState() {
        // The state is serialized when the task runs, not when the save is requested, so the file
        // reflects any changes made in between. Only IOException is caught and logged.
        mExecutor.execute(() -> {
            try {
                String stateJson = mGson.toJson(mLocalState);
                FileUtils2.writeText(getLocalStateFilePath(), stateJson);
                Logger.logDebugTag(TAG, "保存本地状态成功");
            } catch (IOException e) {
                Logger.logDebugTag(TAG, "保存本地状态失败");
            }
        });
    }

    public static String getTypeStringByInt(int type) {
        // Returns "unknown" for any code not in FILE_TYPE_MAP, never null.
        String result = FILE_TYPE_MAP.get(type);
        return result == null ? "unknown" : result;
    }

    public static int getTypeIntByString(String type) {
        if (type == null) {
            return FILE_TYPE_INT_UNKNOWN;
        }
        // A linear scan over the six entries. The values are unique, so at most one key can match.
        for (Map.Entry<Integer, String> entry : FILE_TYPE_MAP.entrySet()) {
            if (entry.getValue().equals(type)) {
                return entry.getKey();
            }
        }
        return FILE_TYPE_INT_UNKNOWN;
    }

    // 生成 音频文件链接存储
    final AudioUrlMap generateAudioUrlMap(int fileType, final List<ContentWithTag> contentList) {
        // Sets the audio map code (0x0102 or 0x0103) so that loadAudioUrlMap accepts the saved
        // file later. If several items share a content ID, the last one's URL wins.
        AudioUrlMap audioUrlMap = new AudioUrlMap();
        if (fileType == FILE_TYPE_INT_NEWS) {
            audioUrlMap.setType(FILE_TYPE_INT_NEWS_AUDIO_URL_MAP);
        } else if (fileType == FILE_TYPE_INT_JOKE) {
            audioUrlMap.setType(FILE_TYPE_INT_JOKE_AUDIO_URL_MAP);
        }

        HashMap<String, String> tmpAudioUrlMap = new HashMap<>();
        for (ContentWithTag content : contentList) {
            tmpAudioUrlMap.put(content.getContent().getId(), content.getContent().getAudioUrl());
        }
        audioUrlMap.setUrlMap(tmpAudioUrlMap);
        return audioUrlMap;
    }


    private String getFeedCacheRootPath() {
        // Ends with a slash, so callers add only a file name.
        return FileUtils2.getSdkDataDir(StarBurstSdk.getInstance().getContext()) + "/feedcache/";
    }

    /**
     * 加载TTS地址映射表（JSON 文件）
     */
    private void loadAudioUrlMap(int fileType) {
        try {
            File audioUrlMapFile = new File(getFeedPathByType(fileType, true, 0));
            if (audioUrlMapFile.exists() && audioUrlMapFile.length() > 0) {
                Logger.logDebugTag(TAG, "loadAudioUrlMap file exists, fileType = " + fileType + ", filePath = " + audioUrlMapFile.getPath());
                String jsonContent = FileUtils2.readText(audioUrlMapFile, StandardCharsets.UTF_8);
                AudioUrlMap audioUrlMap = mGson.fromJson(jsonContent, AudioUrlMap.class);
                if (audioUrlMap != null) {
                    // A file whose stored type does not match the requested code is ignored, and
                    // the empty default map stays.
                    if (audioUrlMap.getType() == fileType) {
                        if (fileType == FILE_TYPE_INT_NEWS_AUDIO_URL_MAP) {
                            mNewsAudioUrlMap = audioUrlMap;
                        } else if (fileType == FILE_TYPE_INT_JOKE_AUDIO_URL_MAP) {
                            mJokeAudioUrlMap = audioUrlMap;
                        }
                    }
                }
            } else {
                Logger.logDebugTag(TAG, "loadAudioUrlMap file not exists, fileType = " + fileType + ", filePath = " + audioUrlMapFile.getPath());
            }
        } catch (Exception e) {
            PrefixIntLogger.logPrefixedInt("loadAudioUrlMap failed, fileType = ", fileType, TAG);
        }
    }

    /**
     * 保存TTS地址映射表（JSON 文件）
     */
    private void saveAudioUrlMap(int fileType, AudioUrlMap audioUrlMap) {
        PrefixIntLogger.logPrefixedInt("saveAudioUrlMap begin, fileType = ", fileType, TAG);
        try {
            // Parent folders are created only when the file does not exist yet. The write runs on
            // the caller's thread, and any exception is only logged.
            File audioUrlMapFile = new File(getFeedPathByType(fileType, true, 0));
            if (!audioUrlMapFile.exists()) {
                audioUrlMapFile.getParentFile().mkdirs();
            }
            String jsonContent = mGson.toJson(audioUrlMap);
            FileUtils2.writeText(audioUrlMapFile.getPath(), jsonContent);
        } catch (Exception e) {
            PrefixIntLogger.logPrefixedInt("saveAudioUrlMap failed, fileType = ", fileType, TAG);
        }

    }

    /**
     * Only news (1) and jokes (2) can be assembled as text feeds.
     */
    private static boolean isTextType(int fileType) {
        return (FILE_TYPE_INT_NEWS == fileType || FILE_TYPE_INT_JOKE == fileType);
    }

    /**
     * 判断是否是图片类型（WALLPAPER/AIGC_IMG）
     */
    private static boolean isImageType(int fileType) {
        return (FILE_TYPE_INT_WALLPAPER == fileType || FILE_TYPE_INT_AIGC == fileType);
    }

    // 完成 Feed 组装
    private void finishAssembly(List<ContentWithTag> totalFeedContent, int deviceTotal, int type, String finalType, TextFeedCallback callback) {

        // 检查为空
        if (totalFeedContent.isEmpty()) {
            // An empty result is reported with reason 255, and no state is saved.
            if (callback != null) {
                callback.onFailure(finalType + "无可用内容，无法组装Feed", type, 255);
            }
            return;
        }

        // 打乱内容顺序
        Collections.shuffle(totalFeedContent, mRandom);
        Logger.logDebugTag(TAG, "组装" + finalType + "Feed完成：实际条数=" + totalFeedContent.size() + "（需求" + deviceTotal + "条）");

        // 回调返回组装后的数据
        if (callback != null) {
            // The callback gets the list before the save is queued. The saved state then carries
            // the read counts and page numbers updated during the pulls.
            callback.onSuccess(totalFeedContent);
        }

        // 保存状态（更新缓存）
        saveLocalState();
    }

    // ==================== 回调接口 ====================

    public interface TagSyncCallback {
        /**
         * onSuccess gets the manager's live mLocalState, not a copy, so changes the receiver makes
         * are also seen by later saves.
         */
        void onSuccess(LocalFeedState state);
        void onFailure(String error);
    }

    /**
     * In this manager, out1 is the int file type and out2 is 1 for bad input or no tags and 255
     * for sync failure or no content.
     */
    public interface TextFeedCallback {
        /**
         * @param error 错误信息
         * @param out1  文件类型
         * @param out2  失败原因码
         */
        void onFailure(String error, int out1, int out2);
        void onSuccess(List<ContentWithTag> feedContent);
    }

    // 单页内容拉取回调
    public interface ContentListResponseCallback {
        /**
         * onSuccess can get null when the body could not be parsed, and receivers check for it
         * together with isSuccess.
         */
        void onSuccess(ContentListResponse response);
        void onFailure(String error);
    }

    // 单标签内容拉取回调
    public interface ContentListCallback {
        /**
         * onSuccess gets the shared accumulator itself, which may hold fewer items than requested
         * when pages fail or run out.
         */
        void onSuccess(List<ContentWithTag> feedContent);
        void onFailure(String error);
    }

    /**
     * onSuccess gets the content ID and its wallpaper URL, and the URL is never null on this path.
     */
    public interface WallpaperCallback {
        void onSuccess(String imageId, String urls);
        void onFailure(String error);
    }

    /**
     * 释放资源：关闭线程池
     */
    public void release() {
        // shutdown lets queued tasks finish but rejects new ones, so an old reference that later
        // calls saveLocalState or assembleTextFeed has its task refused. getInstance then builds a
        // new manager.
        mExecutor.shutdown();
        sInstance = null;
        Logger.logDebugTag(TAG, "FeedManager 资源释放完成");
    }

    /**
     * 处理单个文件头部响应
     *
     * @param fileType fileType
     * @param status   状态
     * @return 文件全路径
     */
    public String handleDownStartRsp(int fileType, int status) {
        Logger.logDebugTag(TAG, "handleDownStartRsp: fileType = " + fileType + ", status = " + status);
        // The status is only logged. The path always uses index 0, so for AIGC it points to
        // aigc_00.bin.
        return getFeedPathByType(fileType, true, 0);
    }

    /**
     * 处理文件传输完成响应
     *
     * @param fileType fileType
     * @param status   状态
     */
    public void handleDownDoneRsp(int fileType, int status) {
        Logger.logDebugTag(TAG, "handleDownDoneRsp: fileType = " + fileType + ", status = " + status);
        // The cached bin is deleted whatever the status, so the next update request for this type
        // builds or downloads a new file.
        String filePath = getFeedPathByType(fileType, true, 0);
        // 1. 删除 Feed 的 bin 缓存
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
            Logger.logDebugTag(TAG, "handleDownDoneRsp: delete file success, fileType = " + fileType);
        }

        switch (fileType) {
            case FILE_TYPE_INT_NEWS -> {
                // The staged map becomes live and is saved, and staging is cleared. A second done
                // report with no assembly in between would make the empty map live.
                mNewsAudioUrlMap = tmpNewsAudioUrlMap;
                tmpNewsAudioUrlMap = new AudioUrlMap();
                saveAudioUrlMap(FILE_TYPE_INT_NEWS_AUDIO_URL_MAP, mNewsAudioUrlMap);

            }
            case FILE_TYPE_INT_JOKE -> {
                mJokeAudioUrlMap = tmpJokeAudioUrlMap;
                tmpJokeAudioUrlMap = new AudioUrlMap();
                saveAudioUrlMap(FILE_TYPE_INT_JOKE_AUDIO_URL_MAP, mJokeAudioUrlMap);
            }
            case FILE_TYPE_INT_WALLPAPER -> {

            }
        }

    }

    public void handleContentTtsA2dpReq(FeedBleDataUtils.ParsedContentTtsHeader contentTtsHeader) {
        Logger.logDebugTag(TAG, "A2DP tts handleContentTtsA2dpReq: fileType = " + contentTtsHeader.fileType + ", tagId = " + contentTtsHeader.tagId + ", contentId = " + contentTtsHeader.contentId);

        Logger.logDebugTag(TAG, "Starting A2DP play for contentId: " + contentTtsHeader.contentId);
        // Looks up the URL through getInstance, using the device's file type code. With no
        // mapping, the request only logs and sends nothing back to the device.
        String urlMapValue = FeedManager.getInstance().getAudioUrl(contentTtsHeader.fileType, contentTtsHeader.contentId);
        if (urlMapValue == null) {
            BuilderLogger.appendAndLog(new StringBuilder("No URL mapping for contentId: "), contentTtsHeader.contentId, TAG);
            return;
        }
        Logger.logDebugTag(TAG, "URL mapping for contentId: " + contentTtsHeader.contentId + " is " + urlMapValue);
        // Playback events are relayed to the device: start sends the start response with the tag
        // and content IDs, end sends a stop request with status 0, and failure sends one with
        // status 1.
        StarBurstSdk.getInstance().getA2dpManager().a2dpPlayStart(contentTtsHeader.contentId, urlMapValue, new IA2dpCallback() {
            @Override
            public void onPlayEnd(String musicId, String urlMapValue) {
                BuilderLogger.appendAndLog(new StringBuilder("A2DP play stopped for contentId: "), contentTtsHeader.contentId, TAG);
                AudioSplitSender.sendA2dpStopReq((byte) contentTtsHeader.fileType, (byte) 0x00);
            }

            @Override
            public void onPlayFail(String musicId, String urlMapValue) {
                BuilderLogger.appendAndLog(new StringBuilder("A2DP play failed for contentId: "), contentTtsHeader.contentId, TAG);
                // 播放异常: 发送停止请求
                AudioSplitSender.sendA2dpStopReq((byte) contentTtsHeader.fileType, (byte) 0x01);
            }

            @Override
            public void onPlayStart(String musicId, String urlMapValue) {
                BuilderLogger.appendAndLog(new StringBuilder("A2DP play started for contentId: "), contentTtsHeader.contentId, TAG);
                // 播放成功: 回复 Rsp
                AudioSplitSender.sendA2dpStartRsp((byte) contentTtsHeader.fileType, contentTtsHeader.tagId, contentTtsHeader.contentId);
            }
        });
    }

    public void handleContentTtsA2dpStopReq() {
        Logger.logDebugTag(TAG, "handleContentTtsA2dpStopReq");
        // Passes the stop straight to the SDK's A2DP manager, and this method sends no packet of
        // its own.
        StarBurstSdk.getInstance().getA2dpManager().a2dpPlayStop();
    }

    public void handleContentTtsReq(FeedBleDataUtils.ParsedContentTtsHeader contentTtsHeader) {
        BuilderLogger.appendAndLog(new StringBuilder("Normal tts handleContentTtsReq: fileType = ").append(contentTtsHeader.fileType).append(", tagId = ").append(contentTtsHeader.tagId).append(", contentId = "), contentTtsHeader.contentId, TAG);
        try {
            Logger.logDebugTag(TAG, "tagId" + contentTtsHeader.tagId + " - " + contentTtsHeader.contentId + " - " + contentTtsHeader.splitIndex);

            // Asks AudioSplitSender for the chunk at splitIndex of the content's audio. Any
            // exception is logged and rethrown as a RuntimeException.
            AudioSplitSender.getInstance().requestAudioData((byte) contentTtsHeader.fileType, contentTtsHeader.tagId, contentTtsHeader.contentId, contentTtsHeader.splitIndex);
        } catch (Exception e) {
            Logger.logDebugTag(TAG, "e = " + e.getMessage());
            throw new RuntimeException(e);
        }

    }


    // 以追加方式将 pcm 数据写入 debug pcm 路径 + tagAndId + ".pcm"
    public void writePcmToFile(String tagAndId, byte[] data) {
        // A null ID, null data or empty data writes nothing.
        if (tagAndId == null || data == null || data.length == 0) {
            return;
        }
        String pcmFilePath = getFeedPathByType(FILE_TYPE_INT_DEBUG_PCM, true, 0);
        if (pcmFilePath == null || pcmFilePath.isEmpty()) {
            return;
        }
        try {
            // The file is opened in append mode, so repeated calls with the same tagAndId build
            // one growing PCM file, and any earlier content is kept.
            pcmFilePath = pcmFilePath + tagAndId + ".pcm";
            // 在末尾追加
            try (FileOutputStream fileOutputStream = new FileOutputStream(pcmFilePath, true)) {
                fileOutputStream.write(data);
            }
        } catch (IOException e) {
            Logger.logDebugTag(TAG, "writePcmToFile IOException: ");
        }
    }
}
