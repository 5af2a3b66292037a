/*
 * Shows one row per pinned topic with its title, and a tap starts the topic's detail activity. The
 * activity is chosen from the topic's numeric type and its vote flag, and the topic id goes in the
 * "id" extra.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.CommDiaryDetailActivity;
import com.calbedor.mall.android.activity.CommNeedDetailActivity;
import com.calbedor.mall.android.activity.CommNormalDetailActivity;
import com.calbedor.mall.android.activity.CommVoteDetailActivity;
import com.calbedor.mall.android.model.TopTopicItem;

import java.util.List;

/**
 * 社区分类页-置顶话题: one row per pinned topic; a tap opens the topic's detail screen by its type,
 * as CommTwoAdapter's rows do.
 */
public class ListTopAdapter extends BaseAdapter {
    private Activity mContext;
    private List<TopTopicItem> dataList;

    public ListTopAdapter(Activity context, List<TopTopicItem> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public TopTopicItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated, so every bind
        // must set the title and the listener again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_listtop, null);
        }
        final TopTopicItem item = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.txt_item_title)).setText(item.title);
        // The listener is replaced on every bind, so a recycled row opens the topic it now shows
        // and not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Class<?> detail;
                // The type string is parsed only when the row is tapped, not when it is bound.
                switch (Integer.parseInt(item.type)) {
                    // Types 0, 1 and 2 open the vote detail when isVote is exactly "1" and the
                    // normal detail otherwise; for example, type "2" with isVote "0" opens
                    // CommNormalDetailActivity.
                    case 0:
                    case 1:
                    case 2:
                        detail = "1".equals(item.isVote) ? CommVoteDetailActivity.class : CommNormalDetailActivity.class;
                        break;
                    // These labels must be compile-time constants different from 0, 1 and 2, or
                    // the switch will not compile.
                    case CommTwoAdapter.TYPE_NEED:
                    case CommTwoAdapter.TYPE_CHOISE:
                        detail = CommNeedDetailActivity.class;
                        break;
                    // Any other type number, negatives included, opens the diary detail.
                    default:
                        detail = CommDiaryDetailActivity.class;
                        break;
                }
                Intent intent = new Intent(mContext, detail);
                intent.putExtra("id", item.topicId);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
