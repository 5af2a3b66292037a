/*
 * Builds a RecyclerView whose optional first row is a topic header and whose other rows are the
 * topic's discussions. setHeaderView creates the header, after which every data row sits one
 * position further down. onBindViewHolder fills either the header (title, author, time, text or
 * images, then bindTopic and the discussion count) or a discussion row with its replies and reply
 * actions. The constructor's activity must be a CommDetailActivity, since replies go through its
 * SendContent. A VoteAdapter observer redraws the header only when isNeedUpdateHeader has been
 * set.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.CommDetailActivity;
import com.calbedor.mall.android.activity.CommentDetailActivity;
import com.calbedor.mall.android.activity.MyActionActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.mall.android.model.CommentInfo;
import com.calbedor.mall.android.model.CommentItem;
import com.calbedor.mall.android.model.VoteItemInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerWebviewView;

import java.util.List;

/**
 * The list of a topic's detail screen (ToutiaoDetailAdapter's form): the topic as the header (title, author,
 * time, text and images, a diary's HTML, a vote's items through VoteAdapter), then one row per discussion with
 * up to two of its replies. CommentNeedAdapter draws the need and car-vote topics' own parts.
 */
public class CommentVoteAdapter extends RecyclerView.Adapter<CommentVoteAdapter.ViewHolder> {

    /**
     * View types: 0 only for position 0 while a header exists, 2 for every discussion row.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 2;

    /**
     * The constructor's cast throws ClassCastException for any activity other than
     * CommDetailActivity.
     */
    protected CommDetailActivity mContext;
    private PullLoadMoreRecyclerWebviewView mPullLoadMoreRecyclerView;
    private Preferences preferences;
    private List<CommentInfo> dataList;
    private CommItem headerCommItem;
    /**
     * Discussion count shown in the header; it comes from the constructor and is not recomputed
     * from dataList.
     */
    private int dcount;
    /**
     * Null until setHeaderView; while null the list has no header and positions map straight to
     * dataList.
     */
    private View mHeaderView;
    /**
     * Makes the diary HTML load into the web view only the first time the header is attached.
     */
    private boolean contentShown;
    /**
     * Created on the first header bind of a vote topic and kept for the adapter's life.
     */
    private VoteAdapter mVoteAdapter;

    /** Set by VoteAdapter after a vote: the header then redraws the total from the new counts. */
    boolean isNeedUpdateHeader;

    public CommentVoteAdapter(Activity context, PullLoadMoreRecyclerWebviewView pullLoadMoreRecyclerView,
                              List<CommentInfo> dataList, CommItem headerCommItem, int dcount) {
        mContext = (CommDetailActivity) context;
        mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
        preferences = Preferences.getInstance(context);
        this.dataList = dataList;
        this.headerCommItem = headerCommItem;
        this.dcount = dcount;
    }

    /**
     * Returns the same list the adapter reads, so callers that change it alter what the adapter
     * shows once they notify it.
     */
    public List<CommentInfo> getDataList() {
        return dataList;
    }

    public void setHeaderView() {
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_comm_detail, mPullLoadMoreRecyclerView, false);
        // Only the insertion at 0 is announced; the existing rows keep their holders and move down
        // by one.
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // With a header, 5 discussions make 6 items: the header at 0 and dataList[i] at i + 1.
        return mHeaderView == null ? dataList.size() : dataList.size() + 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The single header view is wrapped as it is, so there is only ever one header holder.
            return new ViewHolder(mHeaderView);
        }
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_toutiao_comment_list, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        // a diary's HTML goes into the header's web view once the header is in the list
        if (holder.itemView == mHeaderView && headerCommItem.getType() == 3 && !contentShown) {
            // Set before loading, so a later detach and reattach of the header does not load the
            // content again.
            contentShown = true;
            mPullLoadMoreRecyclerView.setContentData(headerCommItem);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            CommItem item = headerCommItem;
            // A missing title hides the title view; the text is still set.
            holder.txt_detail_title.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
            holder.txt_detail_title.setText(item.getTitle());
            holder.img_header.setImageURI(Uri.parse(item.getHeadPic()));
            holder.txt_detail_source.setText(item.getAuthor());
            holder.txt_detail_time.setText(DateUtils.timeFormat(item.getCreatedTime()));
            // Type 3 topics show their content through txt_detail_content and get no images; all
            // other types show plain text and one image per URL.
            boolean diary = item.getType() == 3;
            holder.txt_detail_content.setVisibility(diary ? View.VISIBLE : View.GONE);
            holder.txt_item_content.setVisibility(diary ? View.GONE : View.VISIBLE);
            holder.txt_item_content.setText(item.getContent());
            holder.layout_images.removeAllViews();
            // For a diary the !diary test ends the loop at once, so no images are added.
            for (int i = 0; !diary && i < item.getImages().size(); i++) {
                SimpleDraweeView img = new SimpleDraweeView(mContext);
                img.setImageURI(Uri.parse(item.getImages().get(i)));
                // Each image is as wide as the layout and as tall as the comm_detail_image_height
                // dimension.
                holder.layout_images.addView(img, LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.comm_detail_image_height));
            }
            // Both topic sections are hidden before bindTopic, which shows only the ones this
            // topic uses, so a rebind never keeps a section left from earlier.
            holder.comm_type_need.setVisibility(View.GONE);
            holder.comm_type_0.setVisibility(View.GONE);
            bindTopic(holder, item);
            holder.txt_comment_num.setText("评论区  " + dcount + "条 ");
            // The empty-comments view shows only when dataList has no entries, regardless of
            // dcount.
            holder.layout_null.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
            return;
        }
        // One position back when the header is present; for example position 3 reads dataList[2].
        final CommentInfo commentInfo = dataList.get(mHeaderView == null ? position : position - 1);
        // Only isTop == 1 shows the top label; any other value hides it.
        holder.txt_top.setVisibility(commentInfo.getIsTop() == 1 ? View.VISIBLE : View.GONE);
        holder.listuserimg.setImageURI(Uri.parse(TextUtils.isEmpty(commentInfo.getUserHead()) ? "" : commentInfo.getUserHead()));
        holder.listuserimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the author's activity page with their id, avatar and name.
                Intent intent = new Intent(mContext, MyActionActivity.class);
                intent.putExtra("userId", commentInfo.getUserId());
                intent.putExtra("header", commentInfo.getUserHead());
                intent.putExtra("name", commentInfo.getUserName());
                mContext.startActivity(intent);
            }
        });
        holder.username.setText(commentInfo.getUserName());
        holder.usercontent.setText(commentInfo.getContent());
        holder.txt_item_time.setText(DateUtils.timeFormat(commentInfo.getCreatedTime()));
        holder.evaluationLayout.removeAllViews();
        List<CommentItem> replies = commentInfo.getCommentList();
        // At most the first two replies are drawn; a null reply list draws none.
        for (int i = 0; replies != null && i < Math.min(2, replies.size()); i++) {
            final CommentItem commentItem = replies.get(i);
            View row = View.inflate(mContext, R.layout.item_evaluation_view, null);
            TextView contentText = (TextView) row.findViewById(R.id.contentText);
            // With a target user the line reads "A回复B：text", otherwise "A：text"; both names are
            // then passed to Utils.changeTextCorlor with the row's text view.
            if (!TextUtils.isEmpty(commentItem.getToUserName())) {
                contentText.setText(commentItem.getFromUserName() + "回复" + commentItem.getToUserName() + "：" + commentItem.getContent());
            } else {
                contentText.setText(commentItem.getFromUserName() + "：" + commentItem.getContent());
            }
            Utils.changeTextCorlor(mContext, contentText, commentItem.getFromUserName(), commentItem.getToUserName());
            // The check compares user names, not ids, with the logged-in name.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // no reply to one's own reply
                    if (!commentItem.getFromUserName().equals(preferences.getLoginUsername())) {
                        mContext.SendContent(commentItem.getFromUserName(), true, commentItem, commentInfo);
                    }
                }
            });
            holder.evaluationLayout.addView(row);
        }
        // The link depends on getCommentCount, not on the loaded list: a count of 5 with two
        // replies loaded adds "查看全部5条回复".
        if (commentInfo.getCommentCount() > 2) {
            View tips = View.inflate(mContext, R.layout.item_tips_view, null);
            ((TextView) tips.findViewById(R.id.txt_tips)).setText("查看全部" + commentInfo.getCommentCount() + "条回复");
            tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentDetailActivity.class);
                    // The full reply list opens by the discussion's id.
                    intent.putExtra("id", commentInfo.getDisscussId());
                    mContext.startActivity(intent);
                }
            });
            holder.evaluationLayout.addView(tips);
        }
        holder.txt_item_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replies to the discussion itself: an empty name, false and no reply item.
                mContext.SendContent("", false, null, commentInfo);
            }
        });
    }

    /** The parts of this kind of topic: a vote's items. */
    protected void bindTopic(ViewHolder holder, CommItem item) {
        // Topics whose isVote is not 1 get no vote section, which onBindViewHolder has already
        // hidden.
        if (item.getIsVote() == 1) {
            if (mVoteAdapter == null) {
                // The adapter and its observer are made once; later binds reuse them, so they keep
                // the vote data from the first bind.
                mVoteAdapter = new VoteAdapter(mContext, this, item.getVoteItemInfo(), true, item, holder.img_vote_done);
                mVoteAdapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        // Only a change flagged by VoteAdapter redraws the list. The flag is
                        // cleared first, so each flagged vote gives one full redraw, and that
                        // redraw recomputes the total.
                        if (isNeedUpdateHeader) {
                            isNeedUpdateHeader = false;
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            showVotes(holder, mVoteAdapter, mVoteAdapter.getDataList(), item);
        }
    }

    /** The vote list with its adapter, the total of its counts, and the "voted" mark. */
    protected void showVotes(ViewHolder holder, BaseAdapter adapter, List<VoteItemInfo> votes, CommItem item) {
        holder.comm_type_0.setVisibility(View.VISIBLE);
        int total = 0;
        // The total is the sum of all counts; for example 3, 5 and 0 give "共8人投票".
        for (VoteItemInfo vote : votes) {
            total += vote.getVoteCount();
        }
        holder.txt_vote_num.setText("共" + total + "人投票");
        // The voted mark is only turned on here, for userChoice == 1; it is not hidden for other
        // values.
        if (item.getUserChoice() == 1) {
            holder.img_vote_done.setVisibility(View.VISIBLE);
            holder.img_vote_done.setBackgroundResource(R.drawable.icon_vote_done);
        }
        // The adapter is set only when the grid holds a different one, so a rebind does not reset
        // the grid.
        if (holder.vote_list.getAdapter() != adapter) {
            holder.vote_list.setAdapter(adapter);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_detail_title, txt_detail_source, txt_detail_time, txt_item_content, txt_comment_num;
        SimpleDraweeView img_header;
        View txt_detail_content, layout_null, img_vote_done;
        LinearLayout layout_images, comm_type_0, comm_type_need, needLayout;
        TextView txt_vote_num, txt_budget, txt_time;
        GridView vote_list;

        SimpleDraweeView listuserimg;
        TextView username, txt_top, usercontent, txt_item_time, txt_item_back;
        LinearLayout evaluationLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            // Header and discussion rows share this holder type; only the fields of the matching
            // group are looked up, and the others stay null.
            if (itemView == mHeaderView) {
                txt_detail_title = (TextView) itemView.findViewById(R.id.txt_detail_title);
                img_header = (SimpleDraweeView) itemView.findViewById(R.id.img_header);
                txt_detail_source = (TextView) itemView.findViewById(R.id.txt_detail_source);
                txt_detail_time = (TextView) itemView.findViewById(R.id.txt_detail_time);
                txt_detail_content = itemView.findViewById(R.id.txt_detail_content);
                txt_item_content = (TextView) itemView.findViewById(R.id.txt_item_content);
                layout_images = (LinearLayout) itemView.findViewById(R.id.layout_images);
                comm_type_0 = (LinearLayout) itemView.findViewById(R.id.comm_type_0);
                txt_vote_num = (TextView) itemView.findViewById(R.id.txt_vote_num);
                img_vote_done = itemView.findViewById(R.id.img_vote_done);
                vote_list = (GridView) itemView.findViewById(R.id.vote_list);
                comm_type_need = (LinearLayout) itemView.findViewById(R.id.comm_type_need);
                txt_budget = (TextView) itemView.findViewById(R.id.txt_budget);
                txt_time = (TextView) itemView.findViewById(R.id.txt_time);
                needLayout = (LinearLayout) itemView.findViewById(R.id.needLayout);
                txt_comment_num = (TextView) itemView.findViewById(R.id.txt_comment_num);
                layout_null = itemView.findViewById(R.id.layout_null);
            } else {
                listuserimg = (SimpleDraweeView) itemView.findViewById(R.id.listuserimg);
                username = (TextView) itemView.findViewById(R.id.username);
                txt_top = (TextView) itemView.findViewById(R.id.txt_top);
                usercontent = (TextView) itemView.findViewById(R.id.usercontent);
                txt_item_time = (TextView) itemView.findViewById(R.id.txt_item_time);
                txt_item_back = (TextView) itemView.findViewById(R.id.txt_item_back);
                evaluationLayout = (LinearLayout) itemView.findViewById(R.id.evaluationLayout);
            }
        }
    }
}
