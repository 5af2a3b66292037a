/*
 * Shows car models in a grid where the user can tick up to three, each cell showing an image and a
 * name. Selection lives in each CarModels' isSelect flag. A tap flips that flag, repaints the cell
 * background directly and rewrites the external TextView with the names of all ticked models.
 * getDataListCheck reads the ticked items back for the caller.
 */
package com.calbedor.mall.android.adapter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.model.CarModels;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NeedGridAdapter extends BaseAdapter {

    private List<CarModels> list;
    private Context context;
    private LayoutInflater inflater;
    private TextView textView;
    /**
     * Counts selections made by taps in this adapter. A new selection is accepted only while this
     * count is below 3.
     */
    private int numSelect = 0;

    private Dialog telDialog;

    public NeedGridAdapter(Context context, List<CarModels> list,TextView textView) {
        this.context = context;
        this.list=list;
        this.textView=textView;
        inflater= LayoutInflater.from(context);
    }

    public List<CarModels> getDataList() {
        return list;
    }

    /**
     * Returns a new list of the selected models in grid order, or an empty list when none are
     * selected.
     */
    public List<CarModels> getDataListCheck(){
        List<CarModels> data=new ArrayList<>();
        for(CarModels carModels:list){
            if(carModels.isSelect){
                data.add(carModels);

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
        // Inflates only when no recycled view is given. The holder is stored as the view's tag and
        // read back on later reuse.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.need_carmodel_item, null);
            holder.rl_root= (RelativeLayout) convertView.findViewById(R.id.rl_root);
            holder.img_car= (SimpleDraweeView) convertView.findViewById(R.id.img_car);
            holder.txt_car= (TextView) convertView.findViewById(R.id.txt_car);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        final CarModels carModel=list.get(position);
        holder.img_car.setImageURI(Uri.parse(carModel.img));
        holder.txt_car.setText(carModel.value);
        // The background is reset on every bind because a recycled cell keeps the look of the
        // model it showed before.
        if(carModel.isSelect){
            holder.rl_root.setBackgroundResource(R.drawable.bg_vote_car);
        }else {
            holder.rl_root.setBackgroundResource(R.drawable.bg_vote_car_uncheck);
        }
        final ViewHolder finalHolder = holder;
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting frees a slot. With three already ticked, tapping an unticked model
                // changes nothing but still rebuilds the label.
                if(carModel.isSelect){
                    finalHolder.rl_root.setBackgroundResource(R.drawable.bg_vote_car_uncheck);
                    getDataList().get(position).isSelect=false;
                    numSelect--;
                }else if(numSelect<3){
                    finalHolder.rl_root.setBackgroundResource(R.drawable.bg_vote_car);
                    getDataList().get(position).isSelect=true;
                    numSelect++;
                }

                // Joins the value of every ticked model, each followed by a space: ticking A then
                // C gives "A C ". With none ticked, the TextView is set to an empty string.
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
        SimpleDraweeView img_car;

    }

}
