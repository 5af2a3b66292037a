/*
 * Shows one community comment with its replies and lets a logged-in user reply to it. onCreate
 * binds the views, reads the comment id and an optional content id from the intent, and calls
 * getData, whose response is parsed into a CommentInfo and drawn by setData(CommentInfo). Tapping
 * the input, the reply link or a reply row calls SendContent after a short delay, which records
 * the reply target in toUserId, toUserName and msgContent. The send button then validates the
 * text, and setData(String) posts it with those fields and redraws the page from the returned
 * CommentInfo. hideEdit resets the input on resume, after a successful send and when the keyboard
 * closes over empty text.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CommentInfo;
import com.calbedor.mall.android.model.CommentItem;
import com.calbedor.ums.UmsAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.model.PictureConfig;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.nortatro.android.base.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.yalantis.ucrop.entity.LocalMedia;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ToutiaoCommentDetailActivity extends BaseActivity {
    @BindView(R.id.listuserimg)
    SimpleDraweeView list_img;
    @BindView(R.id.username)
    TextView username;
    @BindView(R.id.txt_top)
    TextView txt_top;
    @BindView(R.id.usercontent)
    TextView usercontent;
    @BindView(R.id.txt_item_back)
    TextView txt_item_back;
    @BindView(R.id.evaluationLayout)
    LinearLayout evaluationLayout;
    @BindView(R.id.allLayout)
    LinearLayout allLayout;
    @BindView(R.id.bottomView)
    RelativeLayout bottomView;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.sendBtn)
    Button sendBtn;
    @BindView(R.id.txt_item_time)
    TextView txt_item_time;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.layout_notdata_root)
    LinearLayout layout_notdata_root;
    /**
     * Same object as this, set in onCreate; used as the Context for intents, toasts and requests,
     * including from inner listener classes.
     */
    private Activity mContext;

    private String contentId;

    /**
     * Rebuilt from scratch on every GridOnclick click.
     */
    private List<LocalMedia> selectMedia;
    /**
     * relativeLayout and contentText are reassigned for every reply row in setData(CommentInfo),
     * so after rendering they refer to the last row only.
     */
    View relativeLayout;
    TextView contentText;
    /**
     * Holds the last CommentInfo parsed from either request; each successful getData or
     * setData(String) response replaces it.
     */
    CommentInfo mCommentInfo;
    String id;
    /**
     * Reply target written by SendContent and read by setData(String); these stay null until
     * SendContent has run, and they keep their values across hideEdit.
     */
    String toUserId;
    String toUserName;
    String msgContent;
    private int[] imageIds = new int[]{R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5};
    SimpleDraweeView[] imgview = new SimpleDraweeView[6];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate and before ButterKnife.bind, which looks up the
        // annotated views inside it and needs them to exist.
        setContentView(R.layout.layout_toutiao_comment);
        super.onCreate(savedInstanceState);
        mContext = this;
        ButterKnife.bind(this);
        setTitle("评论详情");
        // Watches height changes of the scroll view to notice the soft keyboard closing; see
        // LayoutChangeListener.
        scrollView.addOnLayoutChangeListener(new LayoutChangeListener());

        id = getIntent().getStringExtra("id");
        contentId = getIntent().getStringExtra("contentId");
        // The right top-bar button, which opens the parent content in ToutiaoActivity, appears
        // only when the intent carried a non-empty content id.
        if (!TextUtils.isEmpty(contentId)) {
            topBar_right_layout.setVisibility(View.VISIBLE);
            setRightView("查看详情", -1);
        }

        // imgview and imageIds must keep the same length (6); the loop is bounded by imgview, so a
        // longer imgview would index past imageIds.
        for (int i = 0; i < imgview.length; i++) {
            imgview[i] = (SimpleDraweeView) findViewById(imageIds[i]);
        }
        try {
            // The comment is fetched at once; the page stays unfilled until the callback either
            // draws it or shows the retry layout.
            getData(ToutiaoCommentDetailActivity.this, id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        MobclickAgent.onEvent(this, "sheqv_comment_detail_pv");
    }

    @Override
    @OnClick({R.id.sendBtn, R.id.layout_notdata_root})
    public void onClick(View view) {
        // super.onClick runs first for every id. topBar_right_layout is not in the @OnClick list,
        // so its case is reached only if the base class routes that view's clicks here.
        super.onClick(view);
        switch (view.getId()) {
            // The empty-state layout doubles as a retry button that repeats the initial request
            // with the same id.
            case R.id.layout_notdata_root:
                try {
                    getData(ToutiaoCommentDetailActivity.this, id);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.topBar_right_layout:
                Intent intent = new Intent(mContext, ToutiaoActivity.class);
                intent.putExtra("id", "" + contentId);
                mContext.startActivity(intent);
                break;
            case R.id.sendBtn:
                // Without a stored user id the user is sent to LoginActivity with notMain set to
                // true, instead of sending anything.
                if (!TextUtils.isEmpty((preferences.getUserID()))) {
                    try {
                        // Both bounds (1 to 140) count chars of the trimmed text, which is what
                        // gets sent.
                        if (editText.getText().toString().trim().length() > 140) {
                            Utils.showToastShort(mContext, "回复内容不能超过140文字");
                        } else if (editText.getText().toString().trim().length() < 1) {
                            Utils.showToastShort(mContext, "回复内容不能为空");
                        } else {
                            // The post runs only when NoFastClickUtils.isFastClick() returns true,
                            // while the two analytics events below fire in either case.
                            if (NoFastClickUtils.isFastClick()) {
                                setData(editText.getText().toString().trim());
                            }
                            MobclickAgent.onEvent(this, "sheqv_comment_detail_comment_click");

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("user_id", preferences.getUserID());
                            UmsAgent.postEvent(this, "sheqv_comment_detail_comment_click", "CommentDetailActivity", map);
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent mIntent = new Intent(mContext, LoginActivity.class);
                    mIntent.putExtra("notMain", true);
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen empties the input, restores the default hint and hides the
        // keyboard.
        hideEdit();

        UmsAgent.onResume(mContext);
        HashMap<String, String> pageMap = new HashMap<>();
        pageMap.put("user_id", preferences.getUserID());
        pageMap.put("topic_id", id);    //话题ID
        // Paired with postPVEnd in onPause under the same event name.
        UmsAgent.postPVBegin(mContext, "sheqv_comment_detail_pv", "CommentDetailActivity", pageMap, pageMap);
    }

    @Override
    protected void onPause() {
        super.onPause();

        UmsAgent.onPause(mContext);
        UmsAgent.postPVEnd(mContext, "sheqv_comment_detail_pv", "CommentDetailActivity");

    }

    /**
     * Posts a reply. toUid, toUname and fromContent come from the last SendContent call; replying to
     * the top comment, toUname and fromContent are empty and toUid is the comment's author.
     */
    public void setData(String content) throws NoSuchAlgorithmException {
        String url = "https://api.shop.example/crawler/addComment";
        // Every field goes both into params and into a key-sorted TreeMap, and HttpClientEntity
        // receives both, so a new field has to be added to each.
        RequestParams params = new RequestParams();
        SortedMap<String, String> map = new TreeMap<String, String>();
        params.put("discussId", id);
        params.put("content", content);
        params.put("fromUid", preferences.getUserID());
        params.put("fromUname", preferences.getLoginUsername());
        params.put("toUid", toUserId);
        params.put("toUname", toUserName);
        params.put("fromUhead", preferences.getLoginUserPortrait());
        params.put("fromContent", msgContent);

        map.put("discussId", id);
        map.put("content", content);
        map.put("fromUid", preferences.getUserID());
        map.put("fromUname", preferences.getLoginUsername());
        map.put("toUid", toUserId);
        map.put("toUname", toUserName);
        map.put("fromUhead", preferences.getLoginUserPortrait());
        map.put("fromContent", msgContent);

        // On success the response has the same shape as getData's, so the whole page is redrawn
        // from it, including the new reply.
        HttpClientEntity.postWithDialog(mContext, true, params, map, url,
                new HttpResultHandler() {
                    @Override
                    public void onResultJson(String json) {
                        super.onResultJson(json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A response without a result object leaves result null, so the
                            // toString call throws; the catch then only logs, and the typed text
                            // stays in place.
                            JSONObject result = jsonObject.optJSONObject("result");
                            Gson gson = new Gson();
                            mCommentInfo = gson.fromJson(result.toString(), CommentInfo.class);

                            if (mCommentInfo != null) {
                                setData(mCommentInfo);
                                // Text and keyboard are reset only after the server returned a
                                // comment, so a failed post keeps the draft in the input.
                                editText.setText("");
                                hideEdit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

        );
    }

    public void getData(Context context, String _id) throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/crawler/getDisInfoAndCommentList";
        RequestParams params = new RequestParams();
        // Same dual params and TreeMap form as setData(String), with discussId as the only key.
        SortedMap<String, String> map = new TreeMap<String, String>();
        params.put("discussId", _id);
        map.put("discussId", _id);

        HttpClientEntity.get(context, true, params, map, url,
                new HttpResultHandler() {
                    @Override
                    public void onResultJson(String json) {
                        super.onResultJson(json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // A missing result makes result.toString() throw, and the catch below
                            // then shows the empty-state layout, as a null parse or onResultFail
                            // does.
                            JSONObject result = jsonObject.optJSONObject("result");
                            Gson gson = new Gson();
                            mCommentInfo = gson.fromJson(result.toString(), CommentInfo.class);

                            if (mCommentInfo != null) {
                                setData(mCommentInfo);
                                layout_notdata_root.setVisibility(View.GONE);
                            } else {
                                layout_notdata_root.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            layout_notdata_root.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResultFail() {
                        super.onResultFail();
                        layout_notdata_root.setVisibility(View.VISIBLE);
                    }
                }

        );
    }

    public void setData(final CommentInfo commItem) {
        // Only the value 1 shows the top label and any other value hides it; both branches are
        // needed because the same views are redrawn after each reply.
        if (commItem.getIsTop() == 1) {
            txt_top.setVisibility(View.VISIBLE);
        } else {
            txt_top.setVisibility(View.GONE);
        }
        // Listeners are reinstalled on every redraw and capture this commItem, so tapping the
        // input always targets the author of the comment currently shown.
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setFocusable(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                // The 200 ms delay lets the focus change and keyboard request go through before
                // SendContent sets the target. The empty name and content mark a reply to the top
                // comment, and its hint then stays blank.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SendContent("", commItem.getUserId(), "");
                    }
                }, 200);
            }
        });
        // An empty head URL leaves whatever image the view already holds.
        if (!TextUtils.isEmpty(commItem.getUserHead()))
            list_img.setImageURI(Uri.parse(commItem.getUserHead()));
        list_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyActionActivity.class);
                intent.putExtra("userId", commItem.getUserId());
                intent.putExtra("header", commItem.getUserHead());
                intent.putExtra("name", commItem.getUserName());
                mContext.startActivity(intent);
            }
        });

        username.setText(commItem.getUserName());
        usercontent.setText(commItem.getContent());
        txt_item_time.setText(DateUtils.timeFormat(commItem.getCreatedTime()));

        // Clearing first keeps a redraw after a reply from appending the whole list a second time.
        evaluationLayout.removeAllViews();
        for (int i = 0; i < commItem.getCommentList().size(); i++) {
            CommentItem commentItem = commItem.getCommentList().get(i);
            relativeLayout = View.inflate(mContext, R.layout.item_evaluation_view, null);
            // Tags run from 88 upward; for example the third row, i = 2, gets 90.
            relativeLayout.setTag(i + 88);
            contentText = (TextView) relativeLayout.findViewById(R.id.contentText);
            // Each row keeps its own author name, author id and text, so a tap replies to that
            // row's author.
            relativeLayout.setOnClickListener(new evaluationOnclick(commentItem.getFromUserName(), commentItem.getFromUserId(), commentItem.getContent()));

            // With a recipient name the row reads sender, 回复, recipient, then the text, otherwise
            // just sender and text. changeTextCorlor gets the same names, with an empty recipient
            // in the second case.
            if (!TextUtils.isEmpty(commentItem.getToUserName())) {
                contentText.setText(commentItem.getFromUserName() + "回复" + commentItem.getToUserName() + "：" + commentItem.getContent());
                Utils.changeTextCorlor(mContext, contentText, commentItem.getFromUserName(), commentItem.getToUserName());

            } else {
                contentText.setText(commentItem.getFromUserName() + "：" + commentItem.getContent());
                Utils.changeTextCorlor(mContext, contentText, commentItem.getFromUserName(), "");
            }
            evaluationLayout.addView(relativeLayout);
        }
        // The reply link behaves exactly like tapping the input and targets the top comment's
        // author.
        txt_item_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editText.setFocusable(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SendContent("", commItem.getUserId(), "");
                    }
                }, 200);
            }
        });
    }

    private class evaluationOnclick implements View.OnClickListener {
        private String backName;
        private String userId;
        private String content;

        private EditText contentEdit;

        evaluationOnclick(String backName, String userId, String content) {
            this.backName = backName;
            this.userId = userId;
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            // Rows whose author name equals the logged-in user's name ignore taps, so a user is
            // never offered a reply to their own row.
            if (!backName.equals(preferences.getLoginUsername())) {
                // contentEdit is looked up inside the tapped row rather than being the page's
                // editText, and it is this view that gets focus and the keyboard request.
                contentEdit = (EditText) v.findViewById(R.id.contentEdit);
                contentEdit.setFocusable(true);
                contentEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdit, 0);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SendContent(backName, userId, content);
                    }
                }, 200);
            }
        }
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // keyHeight is 0, so any nonzero shrink counts as the keyboard opening, which needs no
            // action, and any growth counts as closing. For example oldBottom 1200 and bottom 1800
            // gives 600 > 0, and an empty input is then reset. Zero bottoms, as on a first layout
            // pass, are ignored.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {//监听到软键盘弹起
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {//监听到软件盘关闭
                if (TextUtils.isEmpty(editText.getText().toString()))
                    hideEdit();
            }
        }
    }


    /**
     * Minimum height change, in pixels, treated as the keyboard; it stays 0 because nothing here
     * assigns it.
     */
    private int keyHeight = 0;

    /**
     * Only text, hint, focus and keyboard are reset; toUserId, toUserName and msgContent keep the
     * last target until SendContent changes them.
     */
    private void hideEdit() {
        editText.setText("");
        editText.setHint("回复");
        editText.clearFocus();
        // 隐藏软件盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The three values are stored as given. A non-empty name shows 回复 plus the name as the hint,
     * an empty name blanks the hint, and a user who is not logged in is sent to LoginActivity
     * instead.
     */
    public void SendContent(String backName, String userId, String content) {
        if (!TextUtils.isEmpty((preferences.getUserID()))) {
            editText.setFocusable(true);
            editText.requestFocus();
            toUserId = userId;
            toUserName = backName;
            msgContent = content;
            if (!TextUtils.isEmpty(backName)) {
                editText.setHint("回复" + backName + "：");
            } else {
                editText.setHint("");
            }
        } else {
            Intent mIntent = new Intent(mContext, LoginActivity.class);
            mIntent.putExtra("notMain", true);
            startActivity(mIntent);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Opens a full-screen preview of imgList starting at index; each string becomes a LocalMedia
     * entry, and the resulting list is stored in selectMedia.
     */
    class GridOnclick implements View.OnClickListener {
        private int index;
        private List<String> imgList;

        public GridOnclick(int index, List<String> imgList) {
            this.index = index;
            this.imgList = imgList;
        }

        @Override
        public void onClick(View v) {
            selectMedia = new ArrayList<>();
            for (String item : imgList) {
                LocalMedia localMedia = new LocalMedia(item, 0, 0, 1);
                selectMedia.add(localMedia);
            }
            PictureConfig.getPictureConfig().externalPicturePreview(mContext, index, selectMedia, true);
        }
    }
}
