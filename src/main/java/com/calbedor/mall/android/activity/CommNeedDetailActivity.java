package com.calbedor.mall.android.activity;

import com.calbedor.mall.android.adapter.CommentNeedAdapter;
import com.calbedor.mall.android.adapter.CommentVoteAdapter;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.mall.android.model.CommentInfo;

import java.util.List;

/**
 * A "need" topic (type 40) or a car vote (type 50): CommDetailActivity with CommentNeedAdapter. A car vote opens
 * PublishActivity (request 99), whose discussion comes back here.
 */
public class CommNeedDetailActivity extends CommDetailActivity {

    @Override
    protected CommentVoteAdapter newAdapter(List<CommentInfo> dataList, CommItem item, int dcount) {
        return new CommentNeedAdapter(this, list_ar, dataList, item, dcount);
    }
}
