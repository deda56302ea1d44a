/*
 * Turns normalized samples into a loudness curve: one root-mean-square value per 160-sample
 * window, with the sample count capped at byteSize / 2 because each PCM sample is two bytes.
 */
package app.util;

/**
 * 音量强度：每 10 ms（160 个采样）一个均方根值
 */
public final class AudioLevelCalculator {
    public static final int WINDOW = 160;

    /**
     * @param samples  已归一化到 0..1 的采样
     * @param byteSize 这些采样对应的 PCM 字节数
     */
    public static float[] calculate(float[] samples, int byteSize) {
        int count = Math.min(samples.length, byteSize / 2);
        // Ceiling division: 400 samples with byteSize 800 give 3 windows of 160, 160 and 80. Empty
        // input still yields one level of 0.
        float[] levels = new float[Math.max(1, (count + WINDOW - 1) / WINDOW)];
        for (int w = 0; w < levels.length; w++) {
            int start = w * WINDOW;
            int end = Math.min(count, start + WINDOW);
            double sum = 0;
            for (int i = start; i < end; i++) {
                sum += samples[i] * samples[i];
            }
            levels[w] = end > start ? (float) Math.sqrt(sum / (end - start)) : 0f;
        }
        return levels;
    }
}
