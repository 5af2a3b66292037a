/*
 * Works like the car-model selection grid but for NeedGridItem entries, showing only a text label
 * per cell. Up to three items may be ticked, and ticks are kept in each item's isSelect flag.
 * Every tap repaints the tapped cell and rewrites the given TextView with the selected values.
 * getDataListCheck returns the ticked items for the caller.
 */
package com.calbedor.mall.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.NeedGridItem;

import java.util.ArrayList;
import java.util.List;

public class NeedGridNormalAdapter extends BaseAdapter {

    private List<NeedGridItem> list;
    private Context context;
    private LayoutInflater inflater;
    private TextView textView;
    /**
     * Tracks how many items taps have ticked. It gates new selections at 3.
     */
    private int numSelect = 0;

    private Dialog telDialog;

    public NeedGridNormalAdapter(Context context, List<NeedGridItem> list,TextView textView) {
        this.context = context;
        this.list=list;
        this.textView=textView;
        inflater= LayoutInflater.from(context);
    }

    public List<NeedGridItem> getDataList() {
        return list;
    }

    /**
     * Builds a fresh list of ticked items in list order. It is empty when nothing is ticked.
     */
    public List<NeedGridItem> getDataListCheck(){
        List<NeedGridItem> data=new ArrayList<>();
        for(NeedGridItem item:list){
            if(item.isSelect){
                data.add(item);

            }
        }

        return data;
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent){
        ViewHolder holder = null;
        // A recycled view brings its holder in its tag. Only a new view is inflated and looked up.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.need_normal_item, null);
            holder.rl_root= (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.txt_car= (TextView) convertView.findViewById(R.id.txt_car);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        final NeedGridItem item=list.get(position);
        holder.txt_car.setText(item.value);
        // The background is set on every bind, because a reused cell would otherwise keep the
        // previous item's ticked look.
        if(item.isSelect){
            holder.rl_root.setBackgroundResource(R.drawable.bg_vote_car);
        }else {
            holder.rl_root.setBackgroundResource(R.drawable.bg_vote_car_uncheck);
        }
        final ViewHolder finalHolder = holder;
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting always succeeds and frees a slot. Selecting needs numSelect under 3,
                // so a fourth tap leaves the item unticked.
                if(item.isSelect){
                    finalHolder.rl_root.setBackgroundResource(R.drawable.bg_vote_car_uncheck);
                    getDataList().get(position).isSelect=false;
                    numSelect--;
                }else if(numSelect<3){
                    finalHolder.rl_root.setBackgroundResource(R.drawable.bg_vote_car);
                    getDataList().get(position).isSelect=true;
                    numSelect++;
                }

                // Collects the values of ticked items in list order, each followed by a space:
                // ticking "x" and "y" gives "x y ".
                String label="";
                for(int i=0;i<getDataList().size();i++){
                    if(getDataList().get(i).isSelect){
                        label+=getDataList().get(i).value+" ";
                    }
                }
                textView.setText(label);
            }
        });
        return convertView;
    }

    class ViewHolder {
        RelativeLayout rl_root;
        TextView txt_car;

    }

}
