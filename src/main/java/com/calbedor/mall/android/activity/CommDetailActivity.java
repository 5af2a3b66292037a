/*
 * Loads one topic with its discussions from GET_COMM_LISTANDLIST, one page at a time, and keeps
 * the parsed topic in mCommItem across refreshes unless netError asks for it again. Each refresh
 * builds a new adapter through newAdapter, and later pages are appended to that adapter's list.
 * SendContent stores a reply target in isCallback, isAdaptItem, adaptCommItem and adaptCommInfo;
 * send reads them, and hideEdit clears the mode after a successful post. Posts and replies patch
 * the list in place rather than reloading it, while delete posts DEL_COMM and finishes with a
 * result.
 */
package com.calbedor.mall.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.CommentVoteAdapter;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.mall.android.model.CommentInfo;
import com.calbedor.mall.android.model.CommentItem;
import com.calbedor.mall.android.model.CommentList;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerWebviewView;

import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * A community topic (extra "id") above its discussions, the screen of all four topic kinds: the kinds differ
 * only in the list adapter (newAdapter), which draws the topic as the list's header. The discussions page on
 * pull-up; the bar at the bottom posts a discussion, or a reply once one is chosen (SendContent); the author
 * deletes the topic from the top bar and the screen returns 33 with the "position" it was started with.
 * Results of requests 98 (login for a vote) and 99 (PublishActivity after a car vote) come back here.
 */
public class CommDetailActivity extends BaseActivity {

    /** The topic must be loaded again on the next refresh: it failed to load, or a vote changed it. */
    public static boolean netError = false;

    protected PullLoadMoreRecyclerWebviewView list_ar;
    private EditText editText;
    private View layout_notdata_root, bottomView;

    private String _id;
    private int position;
    private CommItem mCommItem;
    private CommentVoteAdapter mRecyclerViewAdapter;
    /**
     * A 1-based page index sent as pageIndex: onRefresh resets it to 1 and onLoadMore increments
     * it before each request.
     */
    private int mCount = 1;
    /**
     * The page size sent with every request.
     */
    private int mSize = 10;
    /**
     * isCallback is true while the edit bar targets a reply rather than a new discussion;
     * isAdaptItem is true when that reply answers one reply (adaptCommItem) inside the discussion
     * adaptCommInfo.
     */
    private boolean isCallback, isAdaptItem;
    private CommentItem adaptCommItem;
    private CommentInfo adaptCommInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view must be set before super.onCreate, because BaseActivity looks up the
        // top bar views in it there.
        setContentView(R.layout.activity_comm_detail);
        super.onCreate(savedInstanceState);
        _id = getIntent().getStringExtra("id");
        // Defaults to -1 when the extra is absent; it is only echoed back in the delete result.
        position = getIntent().getIntExtra("position", -1);
        setTitle("话题详情");
        // The label is set here, but getData decides the bar's visibility after the first load.
        setRightView("删除", -1);
        list_ar = (PullLoadMoreRecyclerWebviewView) findViewById(R.id.list_comment);
        editText = (EditText) findViewById(R.id.editText);
        layout_notdata_root = findViewById(R.id.layout_notdata_root);
        bottomView = findViewById(R.id.bottomView);
        layout_notdata_root.setOnClickListener(this);
        findViewById(R.id.sendBtn).setOnClickListener(this);
        list_ar.setLinearLayout();
        list_ar.setPullLoadMoreListener(new PullLoadMoreRecyclerWebviewView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                mCount = 1;
                getData(true);
            }

            @Override
            public void onLoadMore() {
                mCount++;
                getData(false);
            }
        });
        // The first load goes through the refresh path, so mCount is already 1 and the adapter
        // gets built.
        getData(true);
    }

    /** The list adapter of this kind of topic, the topic in its header. */
    protected CommentVoteAdapter newAdapter(List<CommentInfo> dataList, CommItem item, int dcount) {
        return new CommentVoteAdapter(this, list_ar, dataList, item, dcount);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity finishes the screen for the back part of the top bar.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_notdata_root:
                list_ar.refresh();
                break;
            case R.id.topBar_right_layout:
                // initDialog runs before each showDialogText because showDialogText uses the views
                // that initDialog looks up.
                initDialog();
                showDialogText("确定删除这个话题吗？", "删除", "取消");
                break;
            case R.id.confirm_ok:
                dismissDialog();
                delete();
                break;
            case R.id.confirm_cancel:
                dismissDialog();
                break;
            case R.id.sendBtn:
                // The limit depends on the mode: 300 characters for a new discussion, 140 for a
                // reply. For example, 200 characters pass as a discussion but are refused as a
                // reply. send only runs when NoFastClickUtils.isFastClick() returns true.
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(preferences.getUserID())) {
                    toLogin();
                } else if (content.length() > (isCallback ? 140 : 300)) {
                    Utils.showToastShort(this, "回复内容不能超过" + (isCallback ? 140 : 300) + "文字");
                } else if (content.length() < 1) {
                    Utils.showToastShort(this, "回复内容不能为空");
                } else if (NoFastClickUtils.isFastClick()) {
                    send(content);
                }
                break;
        }
    }

    public void getData(final boolean isFresh) {
        RequestParams params = new RequestParams();
        // The same values go twice: into RequestParams for the request, and as strings into a
        // key-sorted TreeMap that HttpClientEntity also receives.
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("topicId", _id);
        params.put("userId", preferences.getUserID());
        params.put("pageIndex", mCount);
        params.put("pageSize", mSize);
        p.put("topicId", _id);
        p.put("userId", preferences.getUserID());
        p.put("pageIndex", mCount + "");
        p.put("pageSize", mSize + "");
        try {
            HttpClientEntity.get(this, true, params, p, Constants.GET_COMM_LISTANDLIST, new HttpResultHandler() {
                @Override
                public void onResultJson(String json) {
                    try {
                        // "result" holds the page, read as CommentList, and the "topic" object. If
                        // it is missing, the exception is caught below and handled as a failure.
                        JSONObject result = new JSONObject(json).optJSONObject("result");
                        Gson gson = new Gson();
                        CommentList commentList = gson.fromJson(result.toString(), CommentList.class);
                        if (isFresh) {
                            // netError is static, so it is shared by every instance of this class
                            // and its subclasses. Otherwise the topic parsed on the first load is
                            // kept.
                            if (netError || mCommItem == null) {
                                mCommItem = gson.fromJson(result.optJSONObject("topic").toString(), CommItem.class);
                                netError = false;
                            }
                            // A refresh replaces the whole list with page 1 in a new adapter;
                            // setHeaderView then draws the topic above it.
                            mRecyclerViewAdapter = newAdapter(commentList.getDiscussAndCommentList(), mCommItem, commentList.getDiscussCount());
                            list_ar.setAdapter(mRecyclerViewAdapter);
                            mRecyclerViewAdapter.setHeaderView();
                            list_ar.setHasMore(true);
                            // The delete entry stays visible only when the stored user id equals
                            // the topic's author id.
                            topBar_right_layout.setVisibility(preferences.getUserID().equals(mCommItem.getUserId()) ? View.VISIBLE : View.GONE);
                        } else if (commentList.getDiscussAndCommentList().size() > 0) {
                            mRecyclerViewAdapter.getDataList().addAll(commentList.getDiscussAndCommentList());
                            mRecyclerViewAdapter.notifyDataSetChanged();
                        } else {
                            list_ar.setHasMore(false);
                        }
                        list_ar.setPullLoadMoreCompleted();
                        layout_notdata_root.setVisibility(View.GONE);
                        bottomView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure takes the same path as a network failure.
                        onResultFail();
                    }
                }

                @Override
                public void onResultFail() {
                    list_ar.setPullLoadMoreCompleted();
                    // The empty view, which refreshes when tapped, appears only if nothing has
                    // loaded yet; otherwise the current list stays. netError makes the next
                    // successful refresh parse the topic again.
                    if (mRecyclerViewAdapter == null) {
                        netError = true;
                        layout_notdata_root.setVisibility(View.VISIBLE);
                        bottomView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /** Posts a discussion of the topic (addDiscuss), or the reply chosen with SendContent (addComment). */
    private void send(String content) {
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        String url;
        // A new discussion carries the topic and its author; a reply carries the discussion id
        // and, for a reply to a reply, the target user and the quoted content.
        if (!isCallback) {
            url = Constants.SET_DISCUSS_ONE;
            p.put("topicId", _id);
            p.put("userId", preferences.getUserID());
            p.put("userName", preferences.getLoginUsername());
            p.put("userHead", preferences.getLoginUserPortrait());
        } else {
            url = Constants.SET_DISCUSS;
            p.put("discussId", adaptCommInfo.getDisscussId());
            p.put("fromUid", preferences.getUserID());
            p.put("fromUname", preferences.getLoginUsername());
            p.put("fromUhead", preferences.getLoginUserPortrait());
            if (isAdaptItem) {
                p.put("toUid", adaptCommItem.getFromUserId());
                p.put("toUname", adaptCommItem.getFromUserName());
                p.put("fromContent", adaptCommItem.getContent());
            }
        }
        p.put("content", content);
        // Copies every entry of p into params, so both hold the same set of values.
        for (String key : p.keySet()) {
            params.put(key, p.get(key));
        }
        // Captured now so the response is applied in the mode in force when the request was sent,
        // even if SendContent changes isCallback before the answer comes.
        final boolean reply = isCallback;
        try {
            HttpClientEntity.postWithDialog(this, true, params, p, url, new HttpResultHandler() {
                @Override
                public void onResultJson(String json) {
                    try {
                        // A reply's response is read as the whole discussion, which replace swaps
                        // in by its id.
                        CommentInfo commentInfo = new Gson().fromJson(new JSONObject(json).optJSONObject("result").toString(), CommentInfo.class);
                        if (reply) {
                            replace(commentInfo);
                        } else {
                            addDiscuss(commentInfo);
                        }
                        // Only a successful post clears the text and goes back to discussion mode;
                        // on failure the text and the reply target stay.
                        hideEdit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private void addDiscuss(CommentInfo commentInfo) {
        // New discussions go first, matching scrollToTop.
        mRecyclerViewAdapter.getDataList().add(0, commentInfo);
        mRecyclerViewAdapter.notifyDataSetChanged();
        list_ar.scrollToTop();
    }

    private void replace(CommentInfo commentInfo) {
        List<CommentInfo> dataList = mRecyclerViewAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getDisscussId().equals(commentInfo.getDisscussId())) {
                dataList.set(i, commentInfo);
                // The adapter's position 0 is the header, so list index i is adapter position i +
                // 1. For example, the discussion at index 2 is redrawn at position 3.
                mRecyclerViewAdapter.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /** The author deletes the topic; the screen that started this one drops its row at "position". */
    private void delete() {
        RequestParams params = new RequestParams();
        SortedMap<String, String> p = new TreeMap<String, String>();
        params.put("topicId", _id);
        params.put("userId", preferences.getUserID());
        p.put("topicId", _id);
        p.put("userId", preferences.getUserID());
        try {
            HttpClientEntity.postWithDialog(this, true, params, p, Constants.DEL_COMM, new HttpResultHandler() {
                @Override
                public void onResultJson(String json) {
                    // The caller gets back the row position it passed, so it can remove that row.
                    Intent data = new Intent();
                    data.putExtra("position", position);
                    setResult(33, data);
                    finish();
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /** A reply to the discussion commentInfo, or, with isItem, to commItem, one of its replies. */
    public void SendContent(String backName, boolean isItem, CommentItem commItem, CommentInfo commentInfo) {
        // Reply mode is entered only for a logged-in user.
        if (TextUtils.isEmpty(preferences.getUserID())) {
            toLogin();
            return;
        }
        isCallback = true;
        isAdaptItem = isItem;
        adaptCommItem = commItem;
        adaptCommInfo = commentInfo;
        // The hint becomes "回复" + backName + "："; an empty backName leaves no hint.
        editText.setHint(TextUtils.isEmpty(backName) ? "" : "回复" + backName + "：");
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void hideEdit() {
        editText.setText("");
        // Restores the hint for a new discussion.
        editText.setHint("发表您的看法...");
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        isCallback = false;
    }

    private void toLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        // With notMain, LoginActivity only finishes after login instead of opening the main
        // screen.
        intent.putExtra("notMain", true);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 98) {
            // logged in to vote: the topic again, as this user sees it
            netError = true;
            // refresh resets mCount to 1 and reloads page 1 with the new user id.
            list_ar.refresh();
        } else if (requestCode == 99 && data != null && data.getBundleExtra("data") != null) {
            // The discussion comes back as a Serializable under "data" inside the Bundle extra
            // "data", and is inserted at the top like one posted here.
            addDiscuss((CommentInfo) data.getBundleExtra("data").getSerializable("data"));
        }
    }
}
