/*
 * Wraps one TextToSpeech engine that reads text aloud in Chinese. speaking either queues text
 * behind current speech or, until onInit succeeds, collects it in mPending.
 */
package com.brinenia.doukebao.tools;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Reads incoming messages aloud through Android's TextToSpeech. Text given before the engine is
 * ready is spoken as soon as it is.
 */
public class IsoontoSpeechCompound implements TextToSpeech.OnInitListener {
    private TextToSpeech mTextToSpeech;
    private boolean mReady;
    private String mPending;

    public IsoontoSpeechCompound(Context context) {
        mTextToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            BrineniaLog.e("brinenia_speech", "TextToSpeech init failed: " + status);
            return;
        }
        mTextToSpeech.setLanguage(Locale.CHINA);
        mReady = true;
        if (mPending != null) {
            speaking(mPending);
            mPending = null;
        }
    }

    public void speaking(String text) {
        if (!mReady) {
            // Texts given before the engine is ready are joined with a newline: "a" then "b"
            // become "a\nb", spoken once as a single utterance.
            mPending = mPending == null ? text : mPending + "\n" + text;
            return;
        }
        // QUEUE_ADD plays this text after anything already being spoken instead of cutting it off.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null);
    }
}
