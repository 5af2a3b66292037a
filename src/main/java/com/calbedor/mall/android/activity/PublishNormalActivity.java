/*
 * Collects a title, text and pictures and posts them as a new topic of the kind given by the "id"
 * extra. Pictures are picked through the picture library, whose callback keeps each compressed
 * file in selectMedia and shows it in layout_pics. tv_right validates the fields, hides the
 * keyboard and calls setData, which sends the fields together with selectMedia. The response is
 * parsed into a CommItem and returned with a result code equal to the id.
 */
package com.calbedor.mall.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CommItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.model.FunctionConfig;
import com.luck.picture.lib.model.PictureConfig;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.nortatro.android.base.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布图文: title, text and pictures, posted to topic/release/savePic with the pictures as img0..n.
 * Started with `id` "41"/"51"/"61"/"71" (the category's 图文 kind) and the same request code; on
 * success it returns that code with Bundle `data` holding the new topic, and the caller refreshes.
 */
public class PublishNormalActivity extends BaseActivity {
    private Context mContext;
    private EditText edt_title;
    private EditText edt_content;
    private LinearLayout layout_pics;
    /**
     * Pictures in the order they were picked; only entries with a compressed path are added, and
     * the whole list is sent as the upload files.
     */
    private List<LocalMedia> selectMedia = new ArrayList<>();
    /**
     * Topic kind from the "id" extra: it is sent as the type field and parsed as the result code.
     */
    private String _id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_normal);
        super.onCreate(savedInstanceState);
        mContext = this;
        _id = getIntent().getStringExtra("id");
        setTitle("发布图文");
        edt_title = (EditText) findViewById(R.id.edt_title);
        edt_content = (EditText) findViewById(R.id.edt_content);
        layout_pics = (LinearLayout) findViewById(R.id.layout_pics);
        findViewById(R.id.left_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        findViewById(R.id.img_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.img_add:
                // Camera entry shown, no cropping, and picked images compressed with an 800 by 800
                // size; init installs this config before openPhoto uses it.
                FunctionConfig config = new FunctionConfig();
                config.setType(1);
                config.setSelectMode(1);
                config.setShowCamera(true);
                config.setEnableCrop(false);
                config.setCompress(true);
                config.setCompressW(800);
                config.setCompressH(800);
                PictureConfig.init(config);
                PictureConfig.getPictureConfig().openPhoto(mContext, resultCallback);
                break;
            case R.id.tv_right:
                String title = edt_title.getText().toString().trim();
                String content = edt_content.getText().toString().trim();
                // Checks run title first, then empty text, then the 300-character cap on the
                // trimmed text; the first failure shows a toast and stops.
                if (title.length() < 1) {
                    Utils.showToastShort(mContext, "请输入标题");
                    return;
                }
                if (content.length() < 1) {
                    Utils.showToastShort(mContext, "请输入内容");
                    return;
                }
                if (content.length() > 300) {
                    Utils.showToastShort(mContext, "内容不能超过300文字");
                    return;
                }
                // The keyboard is hidden even when the fast-click check then drops the send.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_content.getWindowToken(), 0);
                // Sends only when isFastClick() returns true; the analytics event is logged when
                // the request starts, not when it succeeds.
                if (NoFastClickUtils.isFastClick()) {
                    try {
                        setData(title, content);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    MobclickAgent.onEvent(mContext, "sheqv_fabuye_fabu_click");
                }
                break;
            default:
                break;
        }
    }

    private PictureConfig.OnSelectResultCallback resultCallback = new PictureConfig.OnSelectResultCallback() {
        @Override
        public void onSelectSuccess(List<LocalMedia> resultList) {
            for (LocalMedia media : resultList) {
                // Entries without a compressed file are skipped, so they are neither shown nor
                // uploaded.
                if (media.getCompressPath() == null) {
                    continue;
                }
                selectMedia.add(media);
                SimpleDraweeView image = (SimpleDraweeView) getLayoutInflater()
                        .inflate(R.layout.item_publish_pic, layout_pics, false);
                image.setImageURI(Uri.fromFile(new File(media.getCompressPath())));
                // Inserted at getChildCount() - 1, before the container's last child, so that
                // child stays at the end; with three children the new picture goes to index 2.
                layout_pics.addView(image, layout_pics.getChildCount() - 1);
            }
        }
    };

    public void setData(String title, String content) throws NoSuchAlgorithmException {
        RequestParams params = new RequestParams();
        // The same six fields go into the request params and the sorted map; adding a field to one
        // and not the other makes them disagree.
        SortedMap<String, String> paramMap = new TreeMap<String, String>();
        params.put("title", title);
        params.put("content", content);
        params.put("userId", preferences.getUserID());
        params.put("userName", preferences.getLoginUsername());
        params.put("userHead", preferences.getLoginUserPortrait());
        params.put("type", _id);
        paramMap.put("title", title);
        paramMap.put("content", content);
        paramMap.put("userId", preferences.getUserID());
        paramMap.put("userName", preferences.getLoginUsername());
        paramMap.put("userHead", preferences.getLoginUserPortrait());
        paramMap.put("type", _id);
        // selectMedia is passed with the fields, so every picture picked so far is uploaded with
        // this post.
        HttpClientEntity.postWithDialog(this, true, selectMedia, params, paramMap, Constants.PUB_TUWEN, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject result = new JSONObject(json).optJSONObject("result");
                    CommItem commItem = new Gson().fromJson(result.toString(), CommItem.class);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", commItem);
                    intent.putExtra("data", bundle);
                    // The result code is the numeric topic kind, for example "51" gives 51, which
                    // matches the request code the caller started with.
                    setResult(Integer.parseInt(_id), intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
