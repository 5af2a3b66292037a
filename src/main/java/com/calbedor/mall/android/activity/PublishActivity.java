/*
 * Lets the user write a short opinion on a topic and posts it as a discussion. onCreate keeps the
 * topic id and, for a vote, shows which item was chosen. The top-bar button in onClick checks the
 * text and sends it with the user's id, name and portrait. The response callback turns the
 * returned discussion into the activity's result and closes the screen. Nothing is sent when the
 * text is empty or over 300 characters.
 */
package com.calbedor.mall.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CommentInfo;
import com.calbedor.mall.android.model.VoteItemInfo;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.nortatro.android.base.util.Utils;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * After a car vote (VoteCarAdapter: extras "id" = the topic, "isVote", Bundle "data" holding the chosen
 * VoteItemInfo): the user says why, posted as a discussion of the topic (addDiscuss); the discussion goes back
 * as result 99 with Bundle "data" holding the CommentInfo.
 */
public class PublishActivity extends BaseActivity {

    private EditText edt_content;
    /**
     * Topic id from the "id" extra; it is sent as topicId.
     */
    private String _id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish);
        super.onCreate(savedInstanceState);
        _id = getIntent().getStringExtra("id");
        edt_content = (EditText) findViewById(R.id.edt_content);
        setTitle("发表观点");
        topBar_right_layout.setVisibility(View.VISIBLE);
        setRightView("发布", -1);
        Bundle data = getIntent().getBundleExtra("data");
        // The chosen-vote line only appears when the isVote flag is set and the Bundle is present.
        if (getIntent().getBooleanExtra("isVote", false) && data != null) {
            VoteItemInfo vote = (VoteItemInfo) data.getSerializable("data");
            ((TextView) findViewById(R.id.txt_vote_item)).setText("我投给了：" + vote.getVoteItem());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the top-bar button posts; every other click ends after the base handler.
        if (view.getId() != R.id.topBar_right_layout) {
            return;
        }
        String content = edt_content.getText().toString().trim();
        // Length is checked on the trimmed text, so surrounding spaces never count toward the 300
        // limit and text of only spaces counts as empty.
        if (content.length() > 300) {
            Utils.showToastShort(this, "内容不能超过300文字");
        } else if (content.length() < 1) {
            Utils.showToastShort(this, "内容不能为空");
        } else if (NoFastClickUtils.isFastClick()) {
            RequestParams params = new RequestParams();
            SortedMap<String, String> p = new TreeMap<String, String>();
            p.put("topicId", _id);
            p.put("content", content);
            p.put("userId", preferences.getUserID());
            p.put("userName", preferences.getLoginUsername());
            p.put("userHead", preferences.getLoginUserPortrait());
            // The request params get the same pairs as the sorted map, and both are handed to
            // HttpClientEntity.
            for (String key : p.keySet()) {
                params.put(key, p.get(key));
            }
            try {
                HttpClientEntity.postWithDialog(this, true, params, p, Constants.SET_DISCUSS_ONE, new HttpResultHandler() {
                    @Override
                    public void onResultJson(String json) {
                        try {
                            // optJSONObject gives null when "result" is missing; the toString then
                            // throws inside this try, which only prints it. The screen then stays
                            // open with no result set.
                            CommentInfo comment = new Gson().fromJson(new JSONObject(json).optJSONObject("result").toString(), CommentInfo.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", comment);
                            Intent intent = new Intent();
                            intent.putExtra("data", bundle);
                            // The result holds the new CommentInfo under "data" in a Bundle named
                            // "data"; finish runs only after the result is set.
                            setResult(99, intent);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
    }
}
