/* Stand-in for the voicewaveview library's wave mode (not served by any registry here). */
package me.xfans.lib.voicewaveview;

public enum WaveMode {
    /** the bar pattern moves sideways */
    LEFT_RIGHT
}
