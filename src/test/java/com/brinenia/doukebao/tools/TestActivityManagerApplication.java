package com.brinenia.doukebao.tools;

import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import java.nio.ByteBuffer;

/**
 * Robolectric starts this in place of the app's Application: the host has no native library
 * folder for Fresco's SoLoader, so it is put in test mode before the app's own start runs. Nor
 * can Fresco's native memory and transcoder load here, so Fresco is then started again on
 * Java-heap memory and the Java transcoder (the last start is the one Fresco keeps).
 */
public class TestActivityManagerApplication extends ActivityManagerApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build());
        // Robolectric's native graphics look up their buffer classes on first use with no guard
        // against two threads at once; a first use here, on the main thread, keeps the image
        // loaders' threads from racing on it (seen as "JniConstants: Class not found").
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }
}
