/*
 * Shows one community post with its images and reply thread, and lets the signed-in user post a
 * reply. onCreate reads the post id and an optional content type from the intent, then calls
 * getData, whose response feeds setData(CommentInfo). That method renders the header, either a
 * single image or an image grid, and one inflated row per reply. Tapping the input, the back label
 * or another user's reply row calls SendContent after a short delay, which stores the reply target
 * in toUserId, toUserName and msgContent. The send button then posts through setData(String),
 * which reads those fields and re-renders from the server's answer, while hideEdit resets the
 * input on resume, after sending, and when the layout grows while the input is empty.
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
import android.widget.GridLayout;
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

/**
 * 评论详情
 * */
public class CommentDetailActivity extends BaseActivity {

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

    /**
     * imageIds and imgview are parallel arrays for the six grid cells; onCreate fills imgview by
     * looking up each id in order, so image j of a post is shown in the cell with id img_j.
     */
    private int[] imageIds = {R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3, R.id.img_4, R.id.img_5};
    SimpleDraweeView[] imgview = new SimpleDraweeView[6];
    @BindView(R.id.gridview)
    GridLayout gridview;
    @BindView(R.id.showimage)
    SimpleDraweeView showimage;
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
     * id is the post id from the intent. toUserId and toUserName name who is being answered, and
     * msgContent is the text being answered; SendContent sets these three and the next reply sends
     * them. They stay null until SendContent has run for a signed-in user.
     */
    String id, toUserId, toUserName, msgContent;
    CommentInfo mCommentInfo;
    View relativeLayout;
    TextView contentText;

    private List<LocalMedia> selectMedia;
    private String type, contentId, isVote;

    /**
     * Threshold for the layout listener: at 0, any shrink or growth of the scroll view's bottom
     * edge counts as the keyboard opening or closing.
     */
    private int keyHeight = 0;

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_comment);
        super.onCreate(savedInstanceState);
        mContext = this;
        // Binding runs through CommentDetailActivity$$ViewBinder, so every @BindView field is
        // non-null from here on and the send button and placeholder clicks reach onClick.
        ButterKnife.bind(this);

        setTitle("评论详情");
        // The listener watches the scroll view's bounds to notice the soft keyboard closing; see
        // LayoutChangeListener.
        scrollView.addOnLayoutChangeListener(new LayoutChangeListener());

        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        contentId = getIntent().getStringExtra("contentId");
        isVote = getIntent().getStringExtra("isVote");

        // The "查看详情" action appears only when the intent names both a content type and a content
        // id, because the topBar_right_layout branch of onClick needs both to choose and open the
        // target screen.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(contentId)) {
            topBar_right_layout.setVisibility(View.VISIBLE);
            setRightView("查看详情", -1);
        }

        for (int i = 0; i < imgview.length; i++) {
            imgview[i] = (SimpleDraweeView) findViewById(imageIds[i]);
        }

        // getData declares NoSuchAlgorithmException; here it is only printed.
        try {
            getData(this, id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        MobclickAgent.onEvent(this, "sheqv_comment_detail_pv");
    }

    /**
     * Compares the scroll view's old and new bottom edges. Both must be non-zero, which skips the
     * first layout pass where the old values are 0. A shrink larger than keyHeight matches an
     * empty branch and changes nothing. A growth larger than keyHeight while the input is empty is
     * treated as the keyboard closing.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Layout shrank: the soft keyboard is showing, nothing to do
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {

            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight) && TextUtils.isEmpty(editText.getText().toString())) {
                // Example: bottom grows from 1100 to 1800, a gain of 700 over keyHeight 0, with an
                // empty input, so the hint and focus are reset. If text has been typed, the draft
                // is kept, because hideEdit would clear it.
                hideEdit();
            }
        }
    }

    @Override
    @OnClick({R.id.sendBtn, R.id.layout_notdata_root})
    public void onClick(View v) {
        // The base class sees every click first. The topBar_right_layout case below is reached
        // only if that view's clicks are routed here, since the @OnClick list names just the other
        // two ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sendBtn:
                // Without a stored user id, the tap opens LoginActivity with "notMain" set to true
                // instead of sending.
                if (TextUtils.isEmpty(preferences.getUserID())) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("notMain", true);
                    startActivity(intent);
                } else {
                    try {
                        // Length counts chars of the input before trimming. For example, 141 chars
                        // are rejected with one toast, 0 chars with another, and 1 to 140 go on.
                        if (editText.length() > 140) {
                            Utils.showToastShort(mContext, "回复内容不能超过140文字");
                        } else if (editText.length() < 1) {
                            Utils.showToastShort(mContext, "回复内容不能为空");
                        } else {
                            // The request is made only when NoFastClickUtils.isFastClick returns
                            // true, while the two analytics events below are posted on every tap
                            // that passes the length checks.
                            if (NoFastClickUtils.isFastClick()) {
                                setData(editText.getText().toString().trim());
                            }
                            MobclickAgent.onEvent(this, "sheqv_comment_detail_comment_click");

                            HashMap<String, String> contents = new HashMap<String, String>();
                            contents.put("user_id", preferences.getUserID());
                            UmsAgent.postEvent(this, "sheqv_comment_detail_comment_click", "CommentDetailActivity", contents);
                        }
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Tapping the no-data placeholder reloads the post with the same id, which acts as a
            // retry after a failed or empty load.
            case R.id.layout_notdata_root:

                try {
                    getData(this, id);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }

                break;
            // Maps the content type to its detail screen. Types 0, 1 and 2 open the vote screen
            // when isVote is 1 and the normal screen otherwise; 3 and any unlisted type open the
            // diary screen; 40 and 50 open the need screen. Both intent strings are parsed with
            // Integer.parseInt, so they must hold digits. Example: type "2" with isVote "0" opens
            // CommNormalDetailActivity with the extra id set to contentId.
            case R.id.topBar_right_layout:
                Intent intent = null;
                int _type = Integer.parseInt(type);
                int _isVote = Integer.parseInt(isVote);//是否是投票
                switch (_type) {
                    case 0:
                        if (_isVote == 1) {
                            intent = new Intent(mContext, CommVoteDetailActivity.class);
                        } else {
                            intent = new Intent(mContext, CommNormalDetailActivity.class);
                        }
                        break;
                    case 1:
                        if (_isVote == 1) {
                            intent = new Intent(mContext, CommVoteDetailActivity.class);
                        } else {
                            intent = new Intent(mContext, CommNormalDetailActivity.class);
                        }
                        break;
                    case 2:
                        if (_isVote == 1) {
                            intent = new Intent(mContext, CommVoteDetailActivity.class);
                        } else {
                            intent = new Intent(mContext, CommNormalDetailActivity.class);
                        }
                        break;
                    case 3:
                        intent = new Intent(mContext, CommDiaryDetailActivity.class);
                        break;
                    case 40:
                        intent = new Intent(mContext, CommNeedDetailActivity.class);
                        break;
                    case 50:
                        intent = new Intent(mContext, CommNeedDetailActivity.class);
                        break;
                    default:
                        intent = new Intent(mContext, CommDiaryDetailActivity.class);
                        break;
                }
                intent.putExtra("id", contentId + "");
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen drops any unsent draft and closes the keyboard before
        // page-view timing starts.
        hideEdit();
        UmsAgent.onResume(mContext);
        HashMap<String, String> contents = new HashMap<String, String>();
        contents.put("user_id", preferences.getUserID());
        contents.put("topic_id", id);
        // The same map, carrying the user and post ids, is passed twice to postPVBegin; it is
        // paired with postPVEnd in onPause under the same event name.
        UmsAgent.postPVBegin(mContext, "sheqv_comment_detail_pv", "CommentDetailActivity", contents, contents);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(mContext);
        UmsAgent.postPVEnd(mContext, "sheqv_comment_detail_pv", "CommentDetailActivity");
    }

    /**
     * Posts a reply to the current post. Every field goes both into the request params and into a
     * key-sorted map that is handed to HttpClientEntity with them. toUid, toUname and fromContent
     * come from the last SendContent call, so a reply to the post author carries an empty name and
     * empty content. If the response has a result object, the page is re-rendered from it, the
     * input is cleared and the keyboard hidden. If the result object is missing, the handler
     * throws, the exception is printed, and the screen stays as it was.
     */
    public void setData(String content) throws NoSuchAlgorithmException {
        String url = "https://app.shop.example/community/addComment";
        RequestParams params = new RequestParams();
        SortedMap<String, String> contents = new TreeMap<String, String>();

        params.put("discussId", id);
        params.put("content", content);
        params.put("fromUid", preferences.getUserID());
        params.put("fromUname", preferences.getLoginUsername());
        params.put("toUid", toUserId);
        params.put("toUname", toUserName);
        params.put("fromUhead", preferences.getLoginUserPortrait());
        params.put("fromContent", msgContent);

        contents.put("discussId", id);
        contents.put("content", content);
        contents.put("fromUid", preferences.getUserID());
        contents.put("fromUname", preferences.getLoginUsername());
        contents.put("toUid", toUserId);
        contents.put("toUname", toUserName);
        contents.put("fromUhead", preferences.getLoginUserPortrait());
        contents.put("fromContent", msgContent);

        HttpClientEntity.postWithDialog(mContext, true, params, contents, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject root = new JSONObject(json);
                    JSONObject result = root.optJSONObject("result");
                    Gson gson = new Gson();
                    mCommentInfo = gson.fromJson(result.toString(), CommentInfo.class);
                    if (mCommentInfo != null) {
                        CommentDetailActivity.this.setData(mCommentInfo);

                        editText.setText("");
                        hideEdit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the post and its reply list by discussId through HttpClientEntity.get, using the same
     * params-plus-sorted-map pattern as the send request. The placeholder layout_notdata_root is
     * hidden only when a CommentInfo was parsed and rendered. A null parse, a JSON or render
     * exception, or onResultFail all make it visible, and tapping it calls this method again.
     */
    public void getData(Context context, String _id) throws NoSuchAlgorithmException {
        String url = "http://app.shop.example/community/getDisInfoAndCommentList";
        RequestParams params = new RequestParams();
        SortedMap<String, String> contents = new TreeMap<String, String>();

        params.put("discussId", _id);
        contents.put("discussId", _id);

        HttpClientEntity.get(context, true, params, contents, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject root = new JSONObject(json);
                    JSONObject result = root.optJSONObject("result");
                    Gson gson = new Gson();
                    mCommentInfo = gson.fromJson(result.toString(), CommentInfo.class);
                    if (mCommentInfo != null) {
                        CommentDetailActivity.this.setData(mCommentInfo);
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
        });
    }


    /**
     * Renders one CommentInfo in full. It runs after loading and again after each sent reply, so
     * it resets the top label, the image views and the reply rows, removing the rows before
     * rebuilding them. It also re-attaches the listeners that point the reply target at this
     * item's author.
     */
    public void setData(final CommentInfo commItem) {
        if (commItem.getIsTop() == 1) {
            txt_top.setVisibility(View.VISIBLE);
        } else {
            txt_top.setVisibility(View.GONE);
        }

        // Tapping the input makes it a reply to the post author. Focus and the keyboard come
        // first; 200 ms later, SendContent sets the target to the author's user id with an empty
        // name and empty content, which also clears the hint.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setFocusable(true);
                editText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SendContent("", commItem.getUserId(), "");
                    }
                }, 200);
            }
        });

        if (!TextUtils.isEmpty(commItem.getUserHead())) {
            list_img.setImageURI(Uri.parse(commItem.getUserHead()));
        }
        // Tapping the avatar opens the author's activity page, passing their id, head image and
        // name.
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

        // Both image views start hidden, so a post with no images shows neither.
        showimage.setVisibility(View.GONE);
        gridview.setVisibility(View.GONE);

        List<String> imgList = commItem.getImages();
        // Exactly one image uses the single large view, while two or more use the grid.
        if (imgList.size() == 1) {
            showimage.setVisibility(View.VISIBLE);
            gridview.setVisibility(View.GONE);
            showimage.setImageURI(Uri.parse(imgList.get(0)));
            showimage.setOnClickListener(new GridOnclick(0, imgList));
        } else if (imgList.size() > 1) {
            showimage.setVisibility(View.GONE);
            gridview.setVisibility(View.VISIBLE);
            // Rows are the image count divided by 3 and rounded up: 5 images give 1 full row plus
            // a rest of 2, so 2 rows.
            int rows = imgList.size() / 3;
            int rest = imgList.size() % 3;
            if (rest > 0) {
                rows += 1;
            }
            // The cell side is a third of Width after subtracting 80 dp and 2 dp, each converted
            // separately. Example: Width 1080 at density 3 gives (1080 - 240 - 6) / 3 = 278, so 2
            // rows make the grid 556 px tall.
            float width = (Width - dip2px(80f) - dip2px(2f)) / 3f;
            gridview.getLayoutParams().height = (int) (rows * width);
            // All six cells are hidden first, so cells left from an earlier render with more
            // images do not stay visible.
            for (int j = 0; j < imgview.length; j++) {

                imgview[j].setVisibility(View.GONE);
            }

            for (int j = 0; j < imgList.size(); j++) {
                imgview[j].setVisibility(View.VISIBLE);
                imgview[j].getLayoutParams().width = (int) width;
                imgview[j].getLayoutParams().height = (int) width;
                imgview[j].setImageURI(Uri.parse(imgList.get(j)));
                imgview[j].setOnClickListener(new GridOnclick(j, imgList));
            }
        }

        // Clearing the container keeps repeated renders from stacking duplicate reply rows.
        evaluationLayout.removeAllViews();

        for (int j = 0; j < commItem.getCommentList().size(); j++) {
            final CommentItem commentItem = commItem.getCommentList().get(j);

            // relativeLayout and contentText are fields, but they only hold the row being built;
            // after the loop they refer to the last row.
            relativeLayout = View.inflate(mContext, R.layout.item_evaluation_view, null);
            relativeLayout.setTag(j + 88);
            contentText = (TextView) relativeLayout.findViewById(R.id.contentText);
            // Each row's listener captures that reply's author name, author id and text, so
            // tapping the row targets that author.
            relativeLayout.setOnClickListener(new evaluationOnclick(commentItem.getFromUserName(), commentItem.getFromUserId(), commentItem.getContent()));
            // A reply to someone reads "A回复B：text" and a top-level reply reads "A：text"; the names
            // are then passed to Utils.changeTextCorlor together with the row's text view.
            if (!TextUtils.isEmpty(commentItem.getToUserName())) {
                contentText.setText(commentItem.getFromUserName() + "回复" + commentItem.getToUserName() + "：" + commentItem.getContent());
                Utils.changeTextCorlor(mContext, contentText, commentItem.getFromUserName(), commentItem.getToUserName());
            } else {
                contentText.setText(commentItem.getFromUserName() + "：" + commentItem.getContent());
                Utils.changeTextCorlor(mContext, contentText, commentItem.getFromUserName(), "");
            }
            evaluationLayout.addView(relativeLayout);
        }

        // The back label behaves the same as tapping the input: it targets the post author after
        // the same 200 ms delay.
        txt_item_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setFocusable(true);
                editText.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SendContent("", commItem.getUserId(), "");
                    }
                }, 200);
            }
        });

    }

    /**
     * Resets the input to an empty draft with the "回复" hint, drops focus and hides the keyboard
     * using the input's window token. toUserId and the other reply-target fields are left
     * unchanged.
     */
    private void hideEdit() {
        editText.setText("");
        editText.setHint("回复");
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Click handler for one reply row. A reply whose author name equals the signed-in user's name
     * is ignored, and the comparison is by name, not id. Otherwise, the tapped row's own
     * contentEdit gets focus and the keyboard, and after 200 ms SendContent points the main input
     * at that author.
     */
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
            if (!backName.equals(preferences.getLoginUsername())) {
                contentEdit = (EditText) v.findViewById(R.id.contentEdit);
                contentEdit.setFocusable(true);
                contentEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdit, 0);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SendContent(backName, userId, content);
                    }
                }, 200);
            }
        }
    }

    /**
     * When a user is signed in, this sets the reply target and moves focus back to the main input;
     * otherwise it opens login and changes nothing. Example: SendContent("user7", "42", "hi")
     * stores those three values for setData(String) and sets the hint to "回复user7：". An empty name
     * clears the hint.
     */
    public void SendContent(String backName, String userId, String content) {
        if (TextUtils.isEmpty(preferences.getUserID())) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("notMain", true);
            startActivity(intent);
        } else {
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
        }
    }

    /**
     * Opens the full-screen preview of a post's images at the tapped position. Each tap turns
     * every URL into a LocalMedia and rebuilds selectMedia, so the preview shows the images of the
     * item that was last rendered.
     */
    class GridOnclick implements View.OnClickListener {
        private List<String> imgList;
        private int index;

        public GridOnclick(int index, List<String> imgList) {
            this.index = index;
            this.imgList = imgList;
        }

        @Override
        public void onClick(View v) {

            selectMedia = new ArrayList<>();
            for (String img : imgList) {
                LocalMedia media = new LocalMedia(img, 0, 0, 1);
                selectMedia.add(media);
            }

            PictureConfig.getPictureConfig().externalPicturePreview(mContext, index, selectMedia, true);

        }
    }

    /**
     * Converts dp to pixels with the display density and adds 0.5 before truncating so the result
     * rounds: 80 dp at density 3 gives 240.5, so 240.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
