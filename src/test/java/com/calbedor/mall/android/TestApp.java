package com.calbedor.mall.android;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.nortatro.android.base.network.HttpClientEntity;
import com.tencent.smtt.sdk.TbsDownloadConfig;
import com.calbedor.mall.android.data.Preferences;

/**
 * The host's part of the start under Robolectric, which uses this class as the application: SoLoader
 * in test mode, the real App.onCreate, then Fresco's pipeline on Java memory (BUFFER_MEMORY) so images
 * decode on the JVM. App.onCreate's own Fresco.initialize comes first, so this config is the one in force.
 * Each test is a new process to the app: the singletons that hold the last test's Context are dropped first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        forget(Preferences.class, "instance");
        forget(HttpClientEntity.class, "preferences");
        forget(HttpClientEntity.class, "progressDialog");
        // The X5 SDK's download config (its field "a"): a TBS thread left from the last test may hold its lock for good.
        forget(TbsDownloadConfig.class, "a");
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    private static void forget(Class<?> owner, String field) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
