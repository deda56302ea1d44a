package com.pellanex.sdk.core.opus;

/**
 * App 提供的 opus 编码器，SDK 只保存其引用（StarBurstSdk.setOpusEncoder / getOpusEncoder）
 */
public abstract class BaseOpusEncoder {
}
