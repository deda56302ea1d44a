/*
 * Stands in for the JieLi audio decode library's decode settings (com.jieli.jl_audio_decode, not
 * served): channels, sample rate, the fixed packet size of the raw Opus stream, and whether each
 * packet carries a length head.
 */
package com.jieli.jl_audio_decode.opus.model;

public class OpusOption {
    private int channel = 1;
    private int sampleRate = 16000;
    private int packetSize = 40;
    private boolean hasHead;

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setPacketSize(int packetSize) {
        this.packetSize = packetSize;
    }

    public void setHasHead(boolean hasHead) {
        this.hasHead = hasHead;
    }

    public int getChannel() {
        return channel;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public boolean isHasHead() {
        return hasHead;
    }
}
