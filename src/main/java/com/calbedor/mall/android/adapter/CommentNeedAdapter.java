/*
 * Extends the topic detail list by replacing bindTopic. The header shows the need section with
 * budget, buying time and one tag view per demand. A vote topic's cars come from a VoteCarAdapter.
 * Because bindTopic does not call super, the base class's VoteAdapter and its header-refresh
 * observer are never created on this path.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.mall.android.model.CommentInfo;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerWebviewView;

import java.util.List;

/**
 * The list of a "need" topic (type 40) or a car vote (type 50): CommentVoteAdapter with the budget, buying time
 * and demand tags in the header, and the cars of a vote through VoteCarAdapter.
 */
public class CommentNeedAdapter extends CommentVoteAdapter {

    /**
     * Created on the first header bind of a vote topic and reused afterwards, so its state
     * survives rebinds.
     */
    private VoteCarAdapter mVoteCarAdapter;

    public CommentNeedAdapter(Activity context, PullLoadMoreRecyclerWebviewView pullLoadMoreRecyclerView,
                              List<CommentInfo> dataList, CommItem headerCommItem, int dcount) {
        super(context, pullLoadMoreRecyclerView, dataList, headerCommItem, dcount);
    }

    @Override
    protected void bindTopic(ViewHolder holder, CommItem item) {
        holder.comm_type_need.setVisibility(View.VISIBLE);
        // The budget line is hidden when empty; its text is still set.
        holder.txt_budget.setVisibility(TextUtils.isEmpty(item.getBudget()) ? View.GONE : View.VISIBLE);
        holder.txt_budget.setText("预算：" + item.getBudget());
        holder.txt_time.setText("时间：" + item.getBuyingTime());
        // Old demand tags are removed first, otherwise each rebind of the header would add the
        // tags again.
        holder.needLayout.removeAllViews();
        for (String demand : item.getDemand()) {
            View tag = View.inflate(mContext, R.layout.item_demand_view, null);
            ((TextView) tag.findViewById(R.id.txt_demand)).setText(demand);
            holder.needLayout.addView(tag);
        }
        if (item.getIsVote() == 1) {
            if (mVoteCarAdapter == null) {
                mVoteCarAdapter = new VoteCarAdapter(mContext, this, item.getVoteItemInfo(), true, item, holder.img_vote_done);
            }
            showVotes(holder, mVoteCarAdapter, mVoteCarAdapter.getDataList(), item);
        }
    }
}
