package com.calbedor.mall.android;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The host's part of the start under Robolectric, which uses this class as the application: SoLoader
 * in test mode, the real App.onCreate, then Fresco's pipeline on Java memory (BUFFER_MEMORY) so images
 * decode on the JVM. App.onCreate's own Fresco.initialize comes first, so this config is the one in force.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }
}
