/*
 * Holds the settings for the keep-alive foreground notification: channel id, channel name,
 * importance, small icon, title and text. Instances are immutable and come only from Builder.
 * Builder starts from default values and, in build, refuses a missing icon. KeepAliveService reads
 * the channel fields to create its channel and the rest to build the notification.
 */
package com.garnevo.sdk.core.keepalive;

import android.app.NotificationManager;

public class NotificationConfig {
    private final String channelId;
    private final String channelName;
    private final int importance;
    private final int iconResId;
    private final String title;
    private final String content;
    /**
     * The private constructor copies each Builder field once, so later Builder calls do not change
     * a config that has already been built.
     */
    private NotificationConfig(Builder builder) {
        channelId = builder.channelId;
        channelName = builder.channelName;
        importance = builder.importance;
        iconResId = builder.iconResId;
        title = builder.title;
        content = builder.content;
    }

    public static class Builder {
        private String channelId = "KeepAliveChannel";
        private String channelName = "Background Service";
        /**
         * IMPORTANCE_LOW is the default, which shows the notification without sound. The
         * importance is fixed once the channel is created.
         */
        private int importance = NotificationManager.IMPORTANCE_LOW;
        /**
         * The icon id starts at 0, which build rejects, so every caller must call setIconResId.
         */
        private int iconResId;
        private String title = "Service Running";
        private String content = "Keeping app alive";

        // 设置渠道配置
        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        // 设置通知内容
        public Builder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public NotificationConfig build() {
            // 0 is never a valid Android resource id, and a notification without a small icon
            // cannot be posted. The error is raised here rather than later in the service.
            if (iconResId == 0) {
                throw new IllegalArgumentException("Notification icon must be set");
            }
            return new NotificationConfig(this);
        }
    }

    // Getters
    public String getChannelId() { return channelId; }
    public String getChannelName() { return channelName; }
    public int getImportance() { return importance; }
    public int getIconResId() { return iconResId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
}
