/*
 * Lists car series, reusing row views through a ViewHolder and formatting each series' price range
 * on every bind.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CarSeries;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 车系列表: the series of one brand in CarListAdapter's drawer, each with its logo, name and price
 * range in 万 (prices come in 元, as in PublishChoiceAdapter).
 */
public class CarItemAdapter extends BaseAdapter {
    private Activity context;
    private List<CarSeries> list;

    public CarItemAdapter(Activity context, List<CarSeries> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and their child views cached in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_series_item, parent, false);
            holder = new ViewHolder();
            holder.img_logo = (SimpleDraweeView) convertView.findViewById(R.id.img_logo);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CarSeries series = list.get(position);
        // An empty or null logo is replaced by an empty string before parsing, so Uri.parse always
        // gets a non-null value.
        holder.img_logo.setImageURI(Uri.parse(TextUtils.isEmpty(series.getLogo()) ? "" : series.getLogo()));
        holder.txt_name.setText(series.getSeriesname());
        DecimalFormat df = new DecimalFormat("0.00");
        // Both prices are strings parsed as floats and divided by 10000 with two decimals:
        // "125800" and "189800" give "12.58-18.98万". A price that is not a number makes parseFloat
        // throw.
        holder.txt_price.setText(df.format(Float.parseFloat(series.getMinPrice()) / 10000f) + "-"
                + df.format(Float.parseFloat(series.getMaxPrice()) / 10000f) + "万");
        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView img_logo;
        TextView txt_name;
        TextView txt_price;
    }
}
