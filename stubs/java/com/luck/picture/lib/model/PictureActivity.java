/*
 * Part of the PictureSelector stand-in (served by no registry): the screen behind PictureConfig.
 * Picking: asks the system picker for images (or videos), copies each pick into the cache folder,
 * makes the cropped and compressed copies the FunctionConfig asks for, answers the callback and
 * closes. Preview (EXTRA_PREVIEW): pages through the given images, local files or links.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands picking to the system ACTION_GET_CONTENT picker rather than PictureSelector's own gallery,
 * and copies each returned item into cache/picture. It can make a centre crop and a size-limited
 * JPEG from the copy, then passes the list to the PictureConfig callback and closes. With a
 * preview list in the intent it pages through those paths instead.
 */
public class PictureActivity extends Activity {
    static final String EXTRA_PREVIEW = "preview";
    static final String EXTRA_POSITION = "position";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> preview = getIntent().getStringArrayListExtra(EXTRA_PREVIEW);
        if (preview != null) {
            showPreview(preview, getIntent().getIntExtra(EXTRA_POSITION, 0));
        } else if (savedInstanceState == null) {
            FunctionConfig config = PictureConfig.getPictureConfig().getFunctionConfig();
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(config.type == 1 ? "image/*" : "video/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.selectMode == 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PictureConfig picture = PictureConfig.getPictureConfig();
        // A cancelled pick, or no callback, closes with no call; items that fail to copy are left
        // out, and if none remain the callback is not called.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && picture.getCallback() != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            List<LocalMedia> result = new ArrayList<>();
            for (int i = 0; i < uris.size(); i++) {
                try {
                    result.add(prepare(picture.getFunctionConfig(), uris.get(i), i));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!result.isEmpty()) {
                picture.getCallback().onSelectSuccess(result);
            }
        }
        finish();
    }

    /** Copies the pick into the cache folder, then makes the cropped and compressed copies. */
    private LocalMedia prepare(FunctionConfig config, Uri uri, int index) throws IOException {
        File dir = new File(getCacheDir(), "picture");
        dir.mkdirs();
        String name = System.currentTimeMillis() + "_" + index;
        File copy = new File(dir, name);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        LocalMedia media = new LocalMedia(copy.getPath(), 0, copy.lastModified(), config.type);
        Bitmap image = config.type == 1 ? BitmapFactory.decodeFile(copy.getPath()) : null;
        if (image == null) {
            return media;
        }
        if (config.enableCrop && config.cropW > 0 && config.cropH > 0) {
            // The crop is a fixed centre crop scaled to fill cropW x cropH rather than an
            // interactive crop. For example, 4000x3000 cropped to 1000x1000 scales by max(0.25,
            // 0.333) and takes the middle 3000x3000.
            image = centerCrop(image, config.cropW, config.cropH);
            media.setCutPath(save(image, new File(dir, name + "_cut.jpg"), 90));
        }
        if (config.compress) {
            float scale = 1f;
            if (config.compressW > 0) {
                scale = Math.min(scale, (float) config.compressW / image.getWidth());
            }
            if (config.compressH > 0) {
                scale = Math.min(scale, (float) config.compressH / image.getHeight());
            }
            if (scale < 1f) {
                image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                        Math.max(1, Math.round(image.getHeight() * scale)), true);
            }
            media.setCompressPath(save(image, new File(dir, name + "_compress.jpg"),
                    config.enableQualityCompress ? 60 : 90));
        }
        return media;
    }

    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int srcW = Math.round(width / scale);
        int srcH = Math.round(height / scale);
        int left = (source.getWidth() - srcW) / 2;
        int top = (source.getHeight() - srcH) / 2;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, new Rect(left, top, left + srcW, top + srcH),
                new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static String save(Bitmap image, File file, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file.getPath();
    }

    private void showPreview(final List<String> paths, int position) {
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(0xFF000000);
        ViewPager pager = new ViewPager(this);
        final TextView title = new TextView(this);
        title.setTextColor(0xFFFFFFFF);
        title.setPadding(24, 24, 24, 24);
        root.addView(pager);
        root.addView(title);
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                String path = paths.get(position);
                image.setImageURI(path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                title.setText((position + 1) + "/" + paths.size());
            }
        });
        pager.setCurrentItem(position);
        title.setText((position + 1) + "/" + paths.size());
    }
}
