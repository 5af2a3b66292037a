/*
 * Shows one news item with its paged discussion thread and lets a logged-in user post a new
 * discussion or reply to an existing one. init() starts getData() for the item detail; on success
 * the list is refreshed, and the refresh and load-more callbacks page through comments with
 * getDataCustomer(), which builds or extends a ToutiaoDetailAdapter. The bottom input bar is
 * shared by both kinds of post: the isCallback flag, set by SendContent(...) and cleared by
 * hideEdit(), decides whether the send button posts a discussion through setData() or a reply
 * through setData(String). netError, netErrorFinal and netConnectFinal switch between the list,
 * the progress bar and the empty view.
 */
package com.calbedor.mall.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.ToutiaoDetailAdapter;
import com.calbedor.mall.android.model.CommentInfo;
import com.calbedor.mall.android.model.CommentItem;
import com.calbedor.mall.android.model.CommentList;
import com.calbedor.mall.android.model.Shareinfo;
import com.calbedor.mall.android.model.ToutiaoDetail;
import com.calbedor.ums.UmsAgent;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.BitmapUtils;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerWebviewView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ToutiaoActivity extends BaseActivity {
    @BindView(R.id.list_comment)
    public PullLoadMoreRecyclerWebviewView list_ar;
    @BindView(R.id.editText)
    EditText editText;
    @BindView(R.id.sendBtn)
    Button sendBtn;
    @BindView(R.id.layout_notdata_root)
    LinearLayout layout_notdata_root;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.bottomView)
    RelativeLayout bottomView;

    private String _id;
    private ToutiaoDetailAdapter mRecyclerViewAdapter;
    private int mCount = 1;
    private int mSize = 20;
    private int keyHeight = 0;
    private boolean isCallback = false;
    private boolean isAdaptItem, netError = false;
    private Activity mContext;
    private CommentItem adaptCommItem;
    private CommentInfo adaptCommInfo;
    private CommentList mCommentList;
    private ToutiaoDetail mToutiaoDetail = null;
    private int position = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_toutiao);
        super.onCreate(savedInstanceState);
        mContext = this;
        // Binding comes after setContentView so the annotated views exist, and before init(),
        // which uses them.
        ButterKnife.bind(this);
        // Item id from the launching intent; it keys the detail request, every page request and
        // new discussions.
        _id = getIntent().getStringExtra("id");
        setTitle("内容详情");
        init();
        MobclickAgent.onEvent(this, "toutiao_detail_pv");
    }

    @OnClick({R.id.sendBtn, R.id.topBar_right_layout})
    @Override
    public void onClick(View view) {
        // super.onClick runs first for any shared top-bar handling; the switch then adds this
        // screen's share and send actions.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.topBar_right_layout:
                // The share action does nothing until getData has loaded a detail that carries
                // share info, but the click event is still recorded.
                if (mToutiaoDetail != null && mToutiaoDetail.getShareInfo() != null) {
                    showShare(mToutiaoDetail.getShareInfo());
                }
                MobclickAgent.onEvent(this, "video_H5_share_click");
                break;
            case R.id.sendBtn:
                // An empty user id means not logged in, so the login screen opens with "notMain"
                // set instead of sending anything.
                if (!TextUtils.isEmpty(preferences.getUserID())) {
                    // isCallback false means a top-level discussion (trimmed limit 300
                    // characters); true means a reply to the target stored by SendContent(...)
                    // (limit 140).
                    if (!isCallback) {
                        try {
                            // Lengths are taken after trim(), so text of only spaces counts as 0
                            // and gets the empty-content toast.
                            if (editText.getText().toString().trim().length() > 300) {
                                Utils.showToastShort(mContext, "回复内容不能超过300文字");
                            } else if (editText.getText().toString().trim().length() < 1) {
                                Utils.showToastShort(mContext, "回复内容不能为空");
                            } else if (NoFastClickUtils.isFastClick()) {
                                setData();
                            }
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (editText.getText().toString().trim().length() > 140) {
                                Utils.showToastShort(mContext, "回复内容不能超过140文字");
                            } else if (editText.getText().toString().trim().length() < 1) {
                                Utils.showToastShort(mContext, "回复内容不能为空");
                            } else if (NoFastClickUtils.isFastClick()) {
                                setData(editText.getText().toString().trim());
                            }
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("notMain", true);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Builds a OnekeyShare dialog from the server-supplied share info, using the decoded URL as
     * title link, page URL and site URL.
     */
    private void showShare(Shareinfo shareInfo) {
        ShareSDK.initSDK(this);
        String url = "";
        String imgUrl = "";
        try {
            // Share URL and icon arrive URL-encoded; if decoding fails both stay empty strings and
            // the share goes on without them.
            url = URLDecoder.decode(shareInfo.getShareUrl(), "UTF-8");
            imgUrl = URLDecoder.decode(shareInfo.getShareIcon(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle(shareInfo.getShareTitle());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本
        oks.setText(shareInfo.getShareTitle() + url);


        // An empty icon URL falls back to a local file path for the app icon, so the share always
        // has an image.
        if (imgUrl.length() > 0) {
            oks.setImageUrl(imgUrl);
        } else {
            String path = BitmapUtils.getPath(this, R.mipmap.icon_app);
            oks.setImagePath(path);
        }

        // 分享链接
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);

        oks.show(this);
    }

    /**
     * Posts a reply to the discussion held in adaptCommInfo; it needs SendContent(...) to have set
     * that target first.
     */
    public void setData(String content) throws NoSuchAlgorithmException {
        String url = "https://api.store.example/crawler/addComment";
        RequestParams params = new RequestParams();
        // Every request field goes both into RequestParams, which is sent, and into this
        // key-sorted map passed next to it; both must hold the same pairs.
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("discussId", adaptCommInfo.getDisscussId());
        params.put("content", content);
        params.put("fromUid", preferences.getUserID());
        params.put("fromUname", preferences.getLoginUsername());
        params.put("fromUhead", preferences.getLoginUserPortrait());

        p.put("discussId", adaptCommInfo.getDisscussId());
        p.put("content", content);
        p.put("fromUid", preferences.getUserID());
        p.put("fromUname", preferences.getLoginUsername());
        p.put("fromUhead", preferences.getLoginUserPortrait());

        // When the reply targets a single comment rather than the discussion, the addressee and
        // the quoted text are added to both maps.
        if (isAdaptItem) {
            params.put("toUid", adaptCommItem.getFromUserId());
            params.put("toUname", adaptCommItem.getFromUserName());
            params.put("fromContent", adaptCommItem.getContent());
            p.put("toUid", adaptCommItem.getFromUserId());
            p.put("toUname", adaptCommItem.getFromUserName());
            p.put("fromContent", adaptCommItem.getContent());
        }
        HttpClientEntity.postWithDialog(mContext, true, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    // The server answers with the whole updated discussion, which replaces the
                    // entry with the same discussId in place, so the thread shows the new reply
                    // without reloading.
                    JSONObject result = new JSONObject(json).optJSONObject("result");
                    Gson gson = new Gson();
                    CommentInfo commentInfo = gson.fromJson(result.toString(), CommentInfo.class);
                    List<CommentInfo> dataList = mRecyclerViewAdapter.getDataList();
                    if (commentInfo != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            CommentInfo commentInfo1 = dataList.get(i);
                            if (commentInfo1.getDisscussId().equals(commentInfo.getDisscussId())) {
                                mRecyclerViewAdapter.getDataList().set(i, commentInfo);
                                mRecyclerViewAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                        // The input is reset and the list scrolls back to the position saved by
                        // SendContent(...), whether or not a matching entry was found.
                        hideEdit();
                        list_ar.scrollTo(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any half-written reply and its target each time the screen comes back to the
        // front.
        hideEdit();
        UmsAgent.onResume(this);
        HashMap<String, String> contents = new HashMap<String, String>();
        contents.put("user_id", preferences.getUserID());
        // Starts a page-view record keyed by user id; onPause ends the same page name, so the two
        // calls must stay paired.
        UmsAgent.postPVBegin(this, "toutiao_detail_pv", "ToutiaoDetailActivity", contents, contents);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmsAgent.onPause(this);
        UmsAgent.postPVEnd(this, "toutiao_detail_pv", "ToutiaoDetailActivity");
    }

    public void init() {
        topBar_right_layout.setVisibility(View.VISIBLE);
        setRightView("分享", -1);
        // Only logs the IME action; returning false keeps the default editor handling.
        editText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            Utils.showLog(actionId + "");
            return false;
        });

        // Returning false lets the EditText still take focus and place the cursor; on ACTION_DOWN
        // outside reply mode it opens the composer for a new discussion.
        editText.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isCallback) {
                    if (!TextUtils.isEmpty(preferences.getUserID())) {
                        SendContent();
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("notMain", true);
                        startActivity(intent);
                    }
                }
            }
            return false;
        });

        try {
            getData(this, _id);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // a third of the screen: a growth beyond it is the soft keyboard closing
        keyHeight = getResources().getDisplayMetrics().heightPixels / 3;
        list_ar.addOnLayoutChangeListener(new LayoutChangeListener());


        list_ar.setLinearLayout();
        // On refresh the page counter goes back to 1; if the detail never loaded, the detail
        // request is retried instead of the comment list.
        list_ar.setIsRefresh(true);
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerWebviewView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                mCount = 1;
                if (netError) {
                    try {
                        getData(mContext, _id);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        getDataCustomer(true, _id);
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request, so getDataCustomer sends the next
                // page index.
                mCount++;
                try {
                    getDataCustomer(false, _id);
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads the item detail into mToutiaoDetail; a detail without an id, a missing "result" object
     * or a parse error all count as failure and show the empty view.
     */
    public void getData(Context context, String _id) throws NoSuchAlgorithmException {
        String url = "http://api.store.example/crawler/getNewsInfo";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("newsId", _id);
        params.put("userId", preferences.getUserID());
        p.put("newsId", _id);
        p.put("userId", preferences.getUserID());
        HttpClientEntity.get(context, true, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject result = new JSONObject(json).optJSONObject("result");
                    Gson gson = new Gson();
                    mToutiaoDetail = gson.fromJson(result.toString(), ToutiaoDetail.class);
                    if (mToutiaoDetail == null || TextUtils.isEmpty(mToutiaoDetail.get_id())) {
                        netError();
                    } else {
                        netConnect();
                        // Only after a valid detail does the list refresh, so the comment pages
                        // are built with the header detail available.
                        list_ar.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    netError();
                }
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                netError();
            }
        });
    }

    /**
     * Fetches one page of discussions; isFresh true replaces the list, false appends to it.
     */
    public void getDataCustomer(final boolean isFresh, String _id) throws NoSuchAlgorithmException {
        String url = "http://api.store.example/crawler/getDiscussAndCommentList";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("newsId", _id);
        params.put("pageIndex", mCount);
        params.put("pageSize", mSize);

        if (mRecyclerViewAdapter != null) {
            List<CommentInfo> dataList = mRecyclerViewAdapter.getDataList();
            if (!isFresh) {
                if (dataList.size() > 0) {
                    // For load-more the id of the last loaded discussion is sent as an anchor.
                    // Example: after two pages of 20, mCount is 3 and discussId is that of the
                    // 40th entry.
                    params.put("discussId", mRecyclerViewAdapter.getDataList().get(mRecyclerViewAdapter.getDataList().size() - 1).getDisscussId());
                    p.put("discussId",mRecyclerViewAdapter.getDataList().get(mRecyclerViewAdapter.getDataList().size() - 1).getDisscussId());
                }
            }
        }

        p.put("newsId", _id);
        // The sorted map holds strings, so the page numbers are turned into text here, while
        // RequestParams takes them as ints.
        p.put("pageIndex", mCount + "");
        p.put("pageSize", mSize + "");

        HttpClientEntity.get(this, true, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject result = new JSONObject(json).optJSONObject("result");
                    Gson gson = new Gson();
                    mCommentList = gson.fromJson(result.toString(), CommentList.class);

                    // Non-empty page: the first result creates the adapter with the detail as
                    // header, a refresh rebuilds it with a fresh list, and load-more appends to
                    // the current list.
                    if (mCommentList.getDiscussAndCommentList().size() > 0) {
                        if (mRecyclerViewAdapter == null) {
                            mRecyclerViewAdapter = new ToutiaoDetailAdapter(mContext, list_ar, mCommentList.getDiscussAndCommentList(), mToutiaoDetail,mCommentList.getDiscussCount());
                            list_ar.setAdapter(mRecyclerViewAdapter);
                            mRecyclerViewAdapter.setHeaderView();
                        } else if (isFresh) {
                            mRecyclerViewAdapter.getDataList().clear();
                            mRecyclerViewAdapter = new ToutiaoDetailAdapter(mContext, list_ar, mCommentList.getDiscussAndCommentList(), mToutiaoDetail,mCommentList.getDiscussCount());
                            list_ar.setAdapter(mRecyclerViewAdapter);
                            mRecyclerViewAdapter.setHeaderView();
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            mRecyclerViewAdapter.getDataList().addAll(mCommentList.getDiscussAndCommentList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        list_ar.setPullLoadMoreCompleted();
                    } else {
                        // An empty result only rebuilds the adapter on a first-page refresh, so
                        // the detail header still shows with no comments; an empty load-more just
                        // ends the loading state.
                        if (mCount == 1 && isFresh) {
                            mRecyclerViewAdapter = new ToutiaoDetailAdapter(mContext, list_ar, mCommentList.getDiscussAndCommentList(), mToutiaoDetail,mCommentList.getDiscussCount());
                            list_ar.setAdapter(mRecyclerViewAdapter);
                            mRecyclerViewAdapter.setHeaderView();
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        }
                        list_ar.setPullLoadMoreCompleted();
                    }
                    // Any parsed page, even an empty one, counts as connected: the input bar is
                    // shown and the empty view hidden.
                    netConnectFinal();
                } catch (Exception e) {
                    e.printStackTrace();
                    netErrorFinal();
                }
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
                // Both failure callbacks stop the pull/load indicator first so the list is not
                // left stuck in loading.
                list_ar.setPullLoadMoreCompleted();
                netErrorFinal();
            }

            @Override
            public void onResultFail(String message, int statusCode) {
                super.onResultFail(message, statusCode);
                list_ar.setPullLoadMoreCompleted();
                netErrorFinal();
            }
        });
    }

    /**
     * Posts a new top-level discussion from the trimmed input; it reads mToutiaoDetail and the
     * adapter, so it needs a loaded detail and comment list.
     */
    public void setData() throws NoSuchAlgorithmException {
        String url = "https://api.store.example/crawler/addDiscuss";
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("content", editText.getText().toString().trim());
        params.put("userId", preferences.getUserID());
        params.put("userName", preferences.getLoginUsername());
        params.put("userHead", preferences.getLoginUserPortrait());
        params.put("newsId", _id);
        params.put("newsTitle", mToutiaoDetail.getTitle());

        p.put("content", editText.getText().toString().trim());
        p.put("userId", preferences.getUserID());
        p.put("userName", preferences.getLoginUsername());
        p.put("userHead", preferences.getLoginUserPortrait());
        p.put("newsId", _id);
        p.put("newsTitle", mToutiaoDetail.getTitle());
        HttpClientEntity.postWithDialog(this, true, null, params, p, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject result = new JSONObject(json).optJSONObject("result");
                    Gson gson = new Gson();
                    CommentInfo commentInfo = gson.fromJson(result.toString(), CommentInfo.class);
                    // The new discussion is put at index 0 and the list scrolls to the top, where
                    // it appears.
                    mRecyclerViewAdapter.getDataList().add(0, commentInfo);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    hideEdit();
                    list_ar.scrollToTop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResultSuccess(String response, String message, int statusCode) {
                super.onResultSuccess(response, message, statusCode);
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
            }
        });
    }

    /**
     * Resets the composer only while the bottom bar is visible: clears text, restores the default
     * hint, drops focus, hides the keyboard and leaves reply mode. When the bar is hidden by an
     * error, reply state is left as it is.
     */
    private void hideEdit() {
        if (bottomView.getVisibility() == View.VISIBLE) {
            editText.setText("");
            editText.setHint("发表您的看法...");
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            isCallback = false;
        }
    }

    /**
     * Enters reply mode for a discussion or one of its comments; isItem says which, and position
     * is kept for the scroll after setData(String) succeeds.
     */
    public void SendContent(String backName, boolean isItem, CommentItem commItem, CommentInfo commentInfo, int position) {
        if (!TextUtils.isEmpty(preferences.getUserID())) {
            this.position = position;
            bottomView.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.requestFocus();
            editText.setEnabled(true);
            isCallback = true;
            isAdaptItem = isItem;
            adaptCommItem = commItem;
            adaptCommInfo = commentInfo;
            // Example: backName "Li" gives the hint "回复Li："; an empty name leaves the hint blank.
            if (!TextUtils.isEmpty(backName)) {
                editText.setHint("回复" + backName + "：");
            } else {
                editText.setHint("");
            }
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("notMain", true);
            startActivity(intent);
        }

    }

    /**
     * Opens the composer for a top-level discussion: it leaves isCallback untouched, so the send
     * button goes to setData(), and it shows the soft keyboard directly.
     */
    public void SendContent() {
        if (!TextUtils.isEmpty(preferences.getUserID())) {
            bottomView.setVisibility(View.VISIBLE);
            editText.setFocusable(true);
            editText.requestFocus();
            editText.setEnabled(true);
            editText.setHint("");
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("notMain", true);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The composer is reset before the key is passed on to super.onKeyDown for its normal
            // handling.
            hideEdit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Detail-load failure: hides the input bar and spinner, shows the empty view and sets netError
     * so the next pull-to-refresh retries getData.
     */
    public void netError() {
        bottomView.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        layout_notdata_root.setVisibility(View.VISIBLE);
        netError = true;
    }

    /**
     * Only the flag is cleared here; the views are switched later by netConnectFinal once the
     * comment page arrives.
     */
    public void netConnect() {
        netError = false;
    }

    /**
     * Comment-load failure keeps whatever comments are already shown and only shows the empty view
     * when there are none or the adapter cannot be read.
     */
    public void netErrorFinal() {
        bottomView.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        try {
            if (mRecyclerViewAdapter == null || mRecyclerViewAdapter.getDataList().size() < 1) {
                layout_notdata_root.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            layout_notdata_root.setVisibility(View.VISIBLE);
        }
    }

    public void netConnectFinal() {
        bottomView.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        layout_notdata_root.setVisibility(View.GONE);
    }

    /**
     * Watches the comment list's layout so that closing the soft keyboard also resets the
     * composer.
     */
    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // the layout grew back by more than keyHeight: the soft keyboard was closed
            if ((oldBottom == 0 || bottom == 0 || oldBottom - bottom <= keyHeight)
                    && oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
                // Example with keyHeight 640: bottom going from 1000 to 1800 grows by 800, more
                // than 640, so the composer is reset; a zero on either side never triggers it.
                hideEdit();
            }
        }
    }

}
