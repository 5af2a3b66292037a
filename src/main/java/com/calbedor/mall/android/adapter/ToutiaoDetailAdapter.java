/*
 * Drives an article's comment list. An optional header row shows the article's title, source, read
 * count, time and HTML body, and one row follows for each CommentInfo. The header exists only
 * after setHeaderView inflates it. While it exists, it holds position 0 and shifts every comment
 * by one in getItemViewType, getItemCount and onBindViewHolder. A comment row shows its author,
 * text, time, a pinned marker, up to two replies, and a link to the full reply list when there are
 * more. Taps on the empty-state panel, on a reply, or on a comment's reply button call the owning
 * ToutiaoActivity's SendContent after a 200 ms delay.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.MyActionActivity;
import com.calbedor.mall.android.activity.ToutiaoActivity;
import com.calbedor.mall.android.activity.ToutiaoCommentDetailActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CommentInfo;
import com.calbedor.mall.android.model.CommentItem;
import com.calbedor.mall.android.model.ToutiaoDetail;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.util.SystemCheckUtils;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerWebviewView;

import java.util.List;

public class ToutiaoDetailAdapter extends RecyclerView.Adapter<ToutiaoDetailAdapter.ViewHolder> {

    /**
     * This is the constructor's list, held without a copy. Its size drives the empty-state check
     * and the item count.
     */
    private List<CommentInfo> dataList;

    public List<CommentInfo> getDataList() {
        return dataList;
    }

    /**
     * The constructor casts its context to ToutiaoActivity, so passing any other Activity throws
     * ClassCastException. The cast is needed because the click handlers call SendContent on this
     * field.
     */
    private ToutiaoActivity mContext;

    private PullLoadMoreRecyclerWebviewView mPullLoadMoreRecyclerView;

    private Preferences preferences;

    /**
     * This is the comment total shown in the header, fixed at construction. It is not derived from
     * dataList.size().
     */
    private int dcount = 0;
    private ToutiaoDetail headerDetail;

    /**
     * Stays null until setHeaderView runs. Only this single view instance can back a header
     * holder.
     */
    private View mHeaderView;

    public static final int TYPE_HEADER = 0;
    /**
     * Only these two values are returned by getItemViewType.
     */
    public static final int TYPE_NORMAL = 2;

    public void setHeaderView() {
        // The recycler is passed as parent only for layout parameters. attachToRoot is false
        // because RecyclerView adds the view itself. notifyItemInserted(0) reports that every
        // existing row moved down by one.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_toutiao_list_layout, mPullLoadMoreRecyclerView, false);
        this.notifyItemInserted(0);
    }

    public ToutiaoDetailAdapter(Activity context,
                                PullLoadMoreRecyclerWebviewView pullLoadMoreRecyclerView,
                                List<CommentInfo> dataList, ToutiaoDetail headerDetail, int dcount) {
        this.dataList = dataList;
        mContext = (ToutiaoActivity) context;
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
        preferences = Preferences.getInstance(context);
        this.headerDetail = headerDetail;
        this.dcount = dcount;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header view, every position is a comment row.
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public ToutiaoDetailAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = null;
        // The header holder wraps the already inflated mHeaderView rather than inflating a new
        // view.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            holder = new ViewHolder(mHeaderView);
        } else {
            View v =
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_toutiao_comment_list, parent, false);
            holder = new ViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final ToutiaoDetailAdapter.ViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // When headerDetail is null, the header views keep the defaults from their layout and
            // the empty-state panel is never set up.
            if (headerDetail != null) {
                holder.txt_detail_title.setText(headerDetail.getTitle());
                holder.txt_detail_source.setText(headerDetail.getSource());
                holder.txt_detail_num.setText(headerDetail.getArticleCount() + "人阅读");
                holder.txt_detail_time.setText(DateUtils.timeFormat(headerDetail.getCreated_time()));
                // Exactly one of the two web views stays visible. Both are given the same HTML
                // string through loadData, declared as UTF-8.
                if (SystemCheckUtils.getSystemFacture() == 3) {  //乐视机型用腾讯X5 webview
                    holder.txt_detail_content.setVisibility(View.GONE);
                    holder.txt_detail_content_leshi.setVisibility(View.VISIBLE);
                    holder.txt_detail_content_leshi.loadData(headerDetail.getContent(), "text/html; charset=utf-8", "utf-8");
                } else {
                    holder.txt_detail_content.setVisibility(View.VISIBLE);
                    holder.txt_detail_content_leshi.setVisibility(View.GONE);
                    holder.txt_detail_content.loadData(headerDetail.getContent(), "text/html; charset=utf-8", "utf-8");
                }
                // Uses dcount from the constructor, so the number can differ from the number of
                // rows actually loaded.
                holder.txt_comment_num.setText("评论区  " + dcount + "条 ");
                // With no comments, the empty-state panel appears only after a 2000 ms delay, if
                // there are still none then. Tapping it calls SendContent() 200 ms later.
                if (dataList.size() > 0) {
                    holder.layout_null.setVisibility(View.GONE);
                } else {
                    holder.layout_null.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //开始评论
                            //延迟显示一下
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mContext.SendContent();
                                }
                            }, 200);
                        }
                    });
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dataList.size() == 0) {
                                holder.layout_null.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 2000);
                }

            }
        } else {
            // A set header takes position 0, so the comment index is then position - 1. For
            // example, position 1 maps to dataList.get(0).
            final CommentInfo commentInfo = dataList.get(mHeaderView == null ? position : position - 1);
            // Only the value 1 shows the pinned marker. Any other value hides it, which also
            // clears it on recycled holders.
            if (commentInfo.getIsTop() == 1) {    //是否置顶
                holder.txt_top.setVisibility(View.VISIBLE);
            } else {
                holder.txt_top.setVisibility(View.GONE);
            }
            // The tap opens MyActionActivity with the commenter's id, head image URL and name as
            // extras.
            holder.listuserimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            MyActionActivity.class);
                    intent.putExtra("userId", commentInfo.getUserId());
                    intent.putExtra("header", commentInfo.getUserHead());
                    intent.putExtra("name", commentInfo.getUserName());
                    mContext.startActivity(intent);
                }
            });
            // An empty or null head URL becomes an empty Uri, clearing any image left from a
            // recycled row.
            if (TextUtils.isEmpty(commentInfo.getUserHead())) {
                holder.listuserimg.setImageURI(Uri.parse(""));
            } else {
                holder.listuserimg.setImageURI(Uri.parse(commentInfo.getUserHead()));
            }
            holder.username.setText(commentInfo.getUserName());
            holder.usercontent.setText(commentInfo.getContent());
            holder.txt_item_time.setText(DateUtils.timeFormat(commentInfo.getCreatedTime()));
            // The holder may have been used for another comment. Without this clear, reply views
            // from earlier binds would pile up.
            holder.evaluationLayout.removeAllViews();
            int shownReplies;
            // shownReplies = min(size, 2). A list of five replies shows two, a list of one shows
            // one, and a null list shows none.
            if (commentInfo.getCommentList() != null) {
                if (commentInfo.getCommentList().size() >= 2) {
                    shownReplies = 2;
                } else {
                    shownReplies = commentInfo.getCommentList().size();
                }
            } else {
                shownReplies = 0;
            }
            if (shownReplies > 0) {
                // Each shown reply gets a freshly inflated view. After the loop,
                // holder.relativeLayout and the text fields point to the last reply added.
                for (int i = 0; i < shownReplies; i++) {
                    final CommentItem commentItem = commentInfo.getCommentList().get(i);
                    holder.relativeLayout = View.inflate(mContext, R.layout.item_evaluation_view, null);
                    // The tag is 88 + (position - 1) * i. The first reply (i = 0) always gets 88.
                    // For example, position 3 with i = 1 gives 88 + 2 * 1 = 90.
                    holder.relativeLayout.setTag(88 + (position - 1) * i);
                    holder.contentText = (TextView) holder.relativeLayout.findViewById(R.id.contentText);
                    holder.leftText = (TextView) holder.relativeLayout.findViewById(R.id.leftText);
                    holder.defaultText = (TextView) holder.relativeLayout.findViewById(R.id.defaultText);
                    holder.rightText = (TextView) holder.relativeLayout.findViewById(R.id.rightText);

                    // isItem is true and the reply's sender is the back name. This lets the
                    // listener skip replies the logged-in user sent.
                    holder.relativeLayout.setOnClickListener(new evaluationOnclick(commentItem.getFromUserName(), true, commentItem, commentInfo, position));
                    // A reply with a target renders as sender, the reply word, target, then the
                    // content. Without a target it renders as sender and content. changeTextCorlor
                    // receives the same names, with an empty string for a missing target.
                    if (!TextUtils.isEmpty(commentItem.getToUserName())) {
                        holder.contentText.setText(commentItem.getFromUserName() + "回复" + commentItem.getToUserName()
                                + "：" + commentItem.getContent());
                        Utils.changeTextCorlor(mContext, holder.contentText, commentItem.getFromUserName(), commentItem.getToUserName());
                    } else {
                        holder.contentText.setText(commentItem.getFromUserName() + "：" + commentItem.getContent());
                        Utils.changeTextCorlor(mContext, holder.contentText, commentItem.getFromUserName(), "");
                    }
                    holder.leftText.setText(commentItem.getFromUserName());
                    holder.rightText.setText(commentItem.getToUserName());
                    holder.evaluationLayout.addView(holder.relativeLayout);
                }
            }

            // The link view is inflated on every bind but added only when the comment has more
            // than two replies. Its tap opens ToutiaoCommentDetailActivity with the discussion id.
            holder.tipslayout = View.inflate(mContext, R.layout.item_tips_view, null);
            holder.txt_tips = (TextView) holder.tipslayout.findViewById(R.id.txt_tips);
            holder.tipslayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ToutiaoCommentDetailActivity.class);
                    intent.putExtra("id", commentInfo.getDisscussId());
                    mContext.startActivity(intent);
                }
            });
            // Uses the server-side reply count, not the list size. For example, a count of 5 with
            // two replies shown adds the link with 5 in its text, while a count of 2 adds nothing.
            if (commentInfo.getCommentCount() > 2) {
                holder.evaluationLayout.addView(holder.tipslayout);
                holder.txt_tips.setText("查看全部" + commentInfo.getCommentCount() + "条回复");
            }
            // The tap focuses the row's contentEdit1 and asks for the soft keyboard. 200 ms later
            // it calls SendContent with an empty name, isItem false and a null reply, meaning a
            // reply to the comment itself.
            holder.txt_item_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.contentEdit1.setFocusable(true);
                    holder.contentEdit1.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) holder.contentEdit1.
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(holder.contentEdit1, 0);
                    //延迟显示一下
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mContext.SendContent("", false, null, commentInfo, position);
                        }
                    }, 200);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the header when it exists. For example, three comments with
        // a header give 4.
        return mHeaderView == null ? dataList.size() : dataList.size() + 1;
    }


    /**
     * One holder class serves both row kinds. The constructor checks whether itemView is
     * mHeaderView to decide which fields to look up, so header fields stay null on comment holders
     * and the reverse.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        //详情title
        TextView txt_detail_title;
        //详情source
        TextView txt_detail_source;
        //详情时间
        TextView txt_detail_time;
        //详情内容
        WebView txt_detail_content;
        //详情内容（乐视机型）
        com.tencent.smtt.sdk.WebView txt_detail_content_leshi;
        //详情评论数
        TextView txt_comment_num;
        //详情阅读数
        TextView txt_detail_num;

        //空数据
        LinearLayout layout_null;

        SimpleDraweeView listuserimg;
        TextView username, txt_top, usercontent;
        TextView txt_item_time, txt_item_back;
        View relativeLayout;
        LinearLayout allLayout, evaluationLayout;
        TextView contentText, leftText, defaultText, rightText;
        View tipslayout;
        TextView txt_tips;
        EditText contentEdit1;

        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                txt_detail_title = (TextView) itemView.findViewById(R.id.txt_detail_title);
                txt_detail_source = (TextView) itemView.findViewById(R.id.txt_detail_source);
                txt_detail_time = (TextView) itemView.findViewById(R.id.txt_detail_time);
                txt_detail_content = (WebView) itemView.findViewById(R.id.txt_detail_content);
                txt_detail_content_leshi = (com.tencent.smtt.sdk.WebView) itemView.findViewById(R.id.txt_detail_content_leshi);
                txt_comment_num = (TextView) itemView.findViewById(R.id.txt_comment_num);
                txt_detail_num = (TextView) itemView.findViewById(R.id.txt_detail_num);
                layout_null = (LinearLayout) itemView.findViewById(R.id.layout_null);
                txt_detail_content.setVerticalScrollBarEnabled(false);
                txt_detail_content_leshi.setVerticalScrollBarEnabled(false);
                // Returning true keeps the WebView on the loaded article when a link is tapped.
                // The handler does nothing else, so the link goes nowhere.
                txt_detail_content.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return true;
                    }
                });
                // Same rule for the X5 web view: taps on links inside the article body do not
                // navigate.
                txt_detail_content_leshi.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView view, String url) {
                        return true;
                    }
                });
            } else {
                listuserimg = (SimpleDraweeView) itemView.findViewById(R.id.listuserimg);
                username = (TextView) itemView.findViewById(R.id.username);
                txt_top = (TextView) itemView.findViewById(R.id.txt_top);
                usercontent = (TextView) itemView.findViewById(R.id.usercontent);
                txt_item_time = (TextView) itemView.findViewById(R.id.txt_item_time);
                allLayout = (LinearLayout) itemView.findViewById(R.id.allLayout);
                evaluationLayout = (LinearLayout) itemView.findViewById(R.id.evaluationLayout);
                txt_item_back = (TextView) itemView.findViewById(R.id.txt_item_back);
                contentEdit1 = (EditText) itemView.findViewById(R.id.contentEdit1);
            }
        }
    }


    /**
     * A listener is created per reply view. It carries the sender name, flag, reply, parent
     * comment and row position that SendContent needs.
     */
    private class evaluationOnclick implements View.OnClickListener {

        private String backName;
        private boolean isItem;
        private CommentItem commentItem;
        private CommentInfo mCommentInfo;
        private int position;
        /**
         * Looked up again inside the tapped view on every click rather than in the constructor.
         */
        private EditText contentEdit;

        evaluationOnclick(String backName, boolean isItem, CommentItem commentItem, CommentInfo mCommentInfo, int position) {
            this.backName = backName;
            this.isItem = isItem;
            this.commentItem = commentItem;
            this.mCommentInfo = mCommentInfo;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //点击自己的评论时不回复
            if (!backName.equals(preferences.getLoginUsername())) {
                // The EditText is found inside the tapped reply view v, not in the comment row.
                contentEdit = (EditText) v.findViewById(R.id.contentEdit);
                contentEdit.setFocusable(true);
                contentEdit.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) contentEdit.
                        getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(contentEdit, 0);
                //延迟显示一下
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContext.SendContent(backName, isItem, commentItem, mCommentInfo, position);
                    }
                }, 200);
            }
        }
    }
}
