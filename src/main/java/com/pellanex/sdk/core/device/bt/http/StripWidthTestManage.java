/*
 * Shared state for the bandwidth test: a running flag, a map of queued page groups and a counter
 * of groups handed on.
 */
package com.pellanex.sdk.core.device.bt.http;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 带宽测试：测试进行中时，一组分页发完后由 BleMsgManager 取下一组继续发送
 */
public class StripWidthTestManage {
    private static final StripWidthTestManage INSTANCE = new StripWidthTestManage();

    /**
     * Public and not volatile; nothing in this class sets it to true, and only next() clears it.
     */
    public boolean isStripWidthTestStart = false;
    private final HashMap<Integer, ArrayList<byte[]>> msgSplitNextMap = new HashMap<>();
    private int nextId;

    public static StripWidthTestManage getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, so callers add and remove groups on it directly.
     */
    public HashMap<Integer, ArrayList<byte[]>> getMsgSplitNextMap() {
        return msgSplitNextMap;
    }

    public int getNextId() {
        return nextId;
    }

    /**
     * 下一组已交给 BleMsgManager
     */
    public void readyNext() {
        // Advances the counter by one each time a group is handed over.
        nextId++;
    }

    /**
     * 没有下一组：测试结束
     */
    public void next() {
        isStripWidthTestStart = false;
    }
}
