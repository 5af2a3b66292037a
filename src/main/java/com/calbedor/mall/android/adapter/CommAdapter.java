package com.calbedor.mall.android.adapter;

import android.support.v7.app.AppCompatActivity;

import com.calbedor.mall.android.model.CommItem;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * 社区-分类及用户话题列表adapter: the topic rows of CommTwoAdapter, without its header. A row tap
 * opens the topic's detail screen with "position" = the row's dataList index and request code 33
 * on the Activity.
 */
public class CommAdapter extends CommTwoAdapter {

    /**
     * @param isNeedTop whether pinned topics show their 置顶 mark
     * @param type      the category the list was asked for (rows open by their own topic type)
     */
    public CommAdapter(AppCompatActivity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView, List<CommItem> dataList, boolean isNeedTop, int type) {
        super(context, pullLoadMoreRecyclerView, null, dataList, isNeedTop);
    }
}
