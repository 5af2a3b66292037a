/*
 * Lists car series with a logo, a name and a price range in units of ten thousand, and lets the
 * user delete one by long-pressing it. A long press builds a confirmation dialog bound to that
 * position. Confirming removes the entry from the shared list, refreshes the adapter and resizes
 * the ListView to the summed height of its remaining rows. setListViewHeightBasedOnChildren
 * measures every row through the ListView's adapter and writes the total into the layout params.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.CarSeries;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nortatro.android.base.util.DialogUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 车型  品牌
 */
public class PublishChoiceAdapter extends BaseAdapter {
    /**
     * Held by reference, so deletions edit the caller's list directly.
     */
    private List<CarSeries> list;
    private Activity context;
    private Dialog delDialog;
    private TextView confirm_ok, confirm_content, confirm_cancel;

    private Preferences mPreferences;
    /**
     * The ListView whose height is recomputed after each deletion.
     */
    private ListView listView;

    public PublishChoiceAdapter(Activity context, List<CarSeries> list, ListView listView) {
        this.context = context;
        this.list = list;
        this.mPreferences = Preferences.getInstance(context);
        this.listView = listView;
    }

    public List<CarSeries> getDataList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_car, null);

            holder.name = (TextView) view.findViewById(R.id.txt_item_vote_name);
            holder.rl_root = (RelativeLayout) view.findViewById(R.id.rl_root);
            holder.txt_item_vote_price = (TextView) view.findViewById(R.id.txt_item_vote_price);
            holder.img_car = (SimpleDraweeView) view.findViewById(R.id.img_car);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A logo is always set, empty when absent, so a reused view does not keep another series'
        // logo.
        if (!TextUtils.isEmpty(list.get(position).getLogo())) {
            holder.img_car.setImageURI(Uri.parse(list.get(position).getLogo()));
        } else {
            holder.img_car.setImageURI(Uri.parse(""));
        }
        holder.name.setText(list.get(position).getSeriesname());
        // Price strings are divided by 10000 and shown with two decimals: 125800 and 158000 give
        // "12.58-15.80万". Non-numeric strings make parseFloat throw.
        DecimalFormat df = new DecimalFormat(".00");
        holder.txt_item_vote_price.setText(df.format(Float.parseFloat(list.get(position).getMinPrice()) / 10000f) + "-" + df.format(Float.parseFloat(list.get(position).getMaxPrice()) / 10000f) + "万");


        holder.rl_root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // initDialog builds and shows the dialog for this position. showDialogText then
                // fills in its texts and calls show again.
                initDialog(position);
                showDialogText("确定删除该车型吗？", "确定", "取消");

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        return view;
    }

    public static class ViewHolder {
        public TextView name;
        public SimpleDraweeView img_car;
        public TextView txt_item_vote_price;
        public RelativeLayout rl_root;
    }

    /**
     * Creates a new dialog on every call. This replaces delDialog and the three text views that
     * dismissDialog and showDialogText use. The confirm handler deletes the entry at the position
     * given here.
     */
    public void initDialog(final int position) {
        delDialog = DialogUtil.createDialog(context, R.layout.common_dialog, R.style.CustomDialog);
        confirm_ok = (TextView) delDialog.findViewById(R.id.confirm_ok);
        confirm_content = (TextView) delDialog.findViewById(R.id.confirm_content);
        confirm_cancel = (TextView) delDialog.findViewById(R.id.confirm_cancel);
        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes by index, then notifies so the adapter reflects the shorter list before
                // its rows are measured again.
                getDataList().remove(position);
                notifyDataSetChanged();
                dismissDialog();
                setListViewHeightBasedOnChildren(listView);

            }
        });

        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        DialogUtil.setDialogParams(context, delDialog, R.dimen.dialog_width_margin);
        delDialog.show();
    }

    /**
     * Does nothing when no dialog has been created or it is already hidden.
     */
    public void dismissDialog() {
        if (delDialog != null && delDialog.isShowing()) {
            delDialog.dismiss();
        }
    }

    /**
     * Must follow initDialog, which sets the dialog and the text views written here.
     */
    public void showDialogText(String content, String ok, String cancel) {
        confirm_content.setText(content);
        confirm_ok.setText(ok);
        confirm_cancel.setText(cancel);
        delDialog.show();
    }

    /**
     * Builds each row through the adapter and sums their measured heights, plus one divider
     * between each pair of rows, then applies the total as the ListView's height. With no adapter,
     * it returns without changing anything.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 means UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


}
