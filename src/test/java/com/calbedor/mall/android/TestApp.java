package com.calbedor.mall.android;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.calbedor.mall.android.data.Preferences;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.tencent.smtt.sdk.TbsDownloadConfig;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The host's part of the start under Robolectric, which uses this class as the application: SoLoader
 * in test mode, the real App.onCreate, then Fresco's pipeline on Java memory (BUFFER_MEMORY) so images
 * decode on the JVM. App.onCreate's own Fresco.initialize comes first, so this config is the one in force.
 * Each test is a new process to the app: the process-wide state the last test left is set back first (the
 * singletons holding its Context, butterknife's click debounce, the fast-click gate).
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        reset(Preferences.class, "instance", null);
        reset(HttpClientEntity.class, "preferences", null);
        reset(HttpClientEntity.class, "progressDialog", null);
        reset(DebouncingOnClickListener.class, "enabled", true);
        reset(NoFastClickUtils.class, "lastClickTime", 0L);
        // The X5 SDK's download config (its field "a"): a TBS thread left from the last test may hold its lock for good.
        reset(TbsDownloadConfig.class, "a", null);
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    private static void reset(Class<?> owner, String field, Object value) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
