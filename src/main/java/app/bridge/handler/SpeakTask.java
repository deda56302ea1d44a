/*
 * Packages one speech request's parameters together with its ResponseCallback as a Runnable, so
 * the request can be handed to anything that runs a Runnable and carried out later. run passes the
 * owning handler and every captured field unchanged to
 * TranslateBridgeHandler.invokeStartRecording.
 */
package app.bridge.handler;

import bridge.ResponseCallback;
import com.pellanex.sdk.req.LanguageType;
import com.garnevo.sdk.req.TTsFormat;

/**
 * Every field is final, so run sees exactly the values given to the constructor.
 */
public final class SpeakTask implements Runnable {
    public final TranslateBridgeHandler owner;
    public final boolean interrupt;
    public final String text;
    public final String voice;
    public final String utteranceId;
    public final boolean ssmlEnabled;
    public final boolean cacheEnabled;
    public final int speed;
    public final int pitch;
    public final LanguageType language;
    public final LanguageType secondaryLanguage;
    public final TTsFormat format;
    public final String pitchText;
    public final String rateText;
    public final String volumeText;
    public final String extra;
    public final ResponseCallback callback;

    /**
     * speed and pitch come after the string parameters here, although they sit earlier among the
     * fields. Callers must keep this order, because several neighbouring parameters share a type;
     * swapping pitchText and rateText, for example, still compiles.
     */
    public SpeakTask(TranslateBridgeHandler owner, boolean interrupt, String text, String voice,
              String utteranceId, boolean ssmlEnabled, boolean cacheEnabled,
              LanguageType language, LanguageType secondaryLanguage, TTsFormat format,
              String pitchText, String rateText, String volumeText, String extra, int speed, int pitch,
              ResponseCallback callback) {
        this.owner = owner;
        this.interrupt = interrupt;
        this.text = text;
        this.voice = voice;
        this.utteranceId = utteranceId;
        this.ssmlEnabled = ssmlEnabled;
        this.cacheEnabled = cacheEnabled;
        this.language = language;
        this.secondaryLanguage = secondaryLanguage;
        this.format = format;
        this.pitchText = pitchText;
        this.rateText = rateText;
        this.volumeText = volumeText;
        this.extra = extra;
        this.speed = speed;
        this.pitch = pitch;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // invokeStartRecording is static, so the owning handler is passed explicitly as its first
        // argument, and the rest follow the constructor's order.
        TranslateBridgeHandler.invokeStartRecording(owner, interrupt, text, voice, utteranceId,
                ssmlEnabled, cacheEnabled, language, secondaryLanguage, format,
                pitchText, rateText, volumeText, extra, speed, pitch, callback);
    }
}
