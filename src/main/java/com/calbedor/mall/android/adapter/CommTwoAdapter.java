/*
 * Binds the community home list to a RecyclerView: an optional banner-and-icons header at adapter
 * position 0, followed by one card per CommItem. setHeaderView inflates the header after
 * construction; until it is called, getItemViewType, getItemCount and rowOffset all treat every
 * position as a data row. onBindViewHolder fills the header from headerCommHome, or fills a card's
 * vote list, demand tags and image grid, then attaches a click listener that opens a detail
 * activity. Banner taps go through adIntent, the five header icons through headerClick, and vote
 * lists are resized by setListViewHeightBasedOnChildren.
 */
package com.calbedor.mall.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.CommDiaryDetailActivity;
import com.calbedor.mall.android.activity.CommNeedDetailActivity;
import com.calbedor.mall.android.activity.CommNormalDetailActivity;
import com.calbedor.mall.android.activity.CommVoteDetailActivity;
import com.calbedor.mall.android.activity.ToutiaoActivity;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.fragment.CommunityListFragment;
import com.calbedor.mall.android.model.CommHome;
import com.calbedor.mall.android.model.CommHomeAD;
import com.calbedor.mall.android.model.CommItem;
import com.calbedor.ums.UmsAgent;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.nortatro.android.base.util.DateUtils;
import com.nortatro.android.base.view.adbanner.SimpleImageBanner;
import com.nortatro.android.base.view.recycleview.PullLoadMoreRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 社区-选车首页-列表adapter
 *
 */
public class CommTwoAdapter extends RecyclerView.Adapter<CommTwoAdapter.ViewHolder> {
    /**
     * Kept as an Activity, not a plain Context, because card clicks call startActivityForResult on
     * it.
     */
    private Activity mContext;
    /**
     * Shared with the caller and exposed by getDataList; dataList index i is drawn at adapter
     * position i + rowOffset().
     */
    private List<CommItem> dataList;
    /**
     * Used only as the parent when the header layout is inflated, so its layout params are
     * resolved without attaching the header.
     */
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    //Header类型
    public static final int TYPE_HEADER = 0;
    //Normal类型
    public static final int TYPE_NORMAL = 2;
    //用户需求类型
    public static final int TYPE_NEED = 40;
    //精选
    public static final int TYPE_CHOISE = 50;
    //HeaderView
    private View mHeaderView;
    /**
     * Read on each card click to attach the user id to the UmsAgent event.
     */
    private Preferences preferences;
    //是否显示置顶标志
    private boolean isNeedTop=false;
    /**
     * May be null; the header row is then created but none of its banner or icon views get data.
     */
    private CommHome headerCommHome;
    public List<CommItem> getDataList() {
        return dataList;
    }
    //添加头部布局
    public void setHeaderView() {
        // ViewHolder compares itemView against this exact instance to decide whether to look up
        // header or card views, so the header must be created here and not inflated again in
        // onCreateViewHolder.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.header_commtwo_list_layout, mPullLoadMoreRecyclerView, false);
        // Only announces the new row at 0; data rows shift down by one through rowOffset() and
        // getItemCount.
        notifyItemInserted(0);
    }

    /**
     * The header is not created here; callers must call setHeaderView afterwards to get one.
     */
    public CommTwoAdapter(Activity context, PullLoadMoreRecyclerView pullLoadMoreRecyclerView, CommHome headerCommHome,List<CommItem> dataList, boolean isNeedTop) {
        this.dataList = dataList;
        this.mContext = context;
        this.mPullLoadMoreRecyclerView = pullLoadMoreRecyclerView;
        this.preferences= Preferences.getInstance(context);
        this.isNeedTop=isNeedTop;
        this.headerCommHome = headerCommHome;
    }

    /**
     * Only TYPE_HEADER and TYPE_NORMAL are returned; TYPE_NEED and TYPE_CHOISE are compared
     * against item and ad types, never used as view types.
     */
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        // With a header, only position 0 is the header; every later position is a card.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }


    @Override
    public CommTwoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns a holder around the single shared header instance rather than inflating a new
        // view.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new ViewHolder(mHeaderView);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commtwo_list, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Bind runs for every recycled holder, so each branch below sets visibility both ways; a stale
     * value from the previous item would show otherwise.
     */
    @Override
    public void onBindViewHolder(final CommTwoAdapter.ViewHolder holder, final int position) {
        //正常项需要减一
        if (getItemViewType(position)==TYPE_HEADER) {
            if (headerCommHome != null) {
                // The banner is neither given a source nor started when the advertisement list is
                // empty.
                if (headerCommHome.getAdvertisement().size() > 0) {
                    holder.sgb.setSource(headerCommHome.getAdvertisement()).startScroll();
                    holder.sgb.setOnItemClickL(new BaseBanner.OnItemClickL() {
                        @Override
                        public void onItemClick(int position) {
                            // This position is the banner page index, which shadows the adapter
                            // position; it indexes the advertisement list directly.
                            adIntent(headerCommHome.getAdvertisement().get(position));
                            // 友盟统计
                            MobclickAgent.onEvent(mContext, "sheqv_shouye_jiaodiantu"+(position+1)+"_click");
                        }
                    });
                }
                // The five fixed icon slots read classify entries 0 to 4, so the icons are set only
                // when all five entries came.
                if (headerCommHome.getClassify().size() >= 5) {
                    // Slots map one to one: img_1 gets classify index 0, up to img_5 with index 4;
                    // entries beyond five are ignored.
                    holder.img_1.setImageURI(Uri.parse(headerCommHome.getClassify().get(0).getIcon()));
                    holder.img_2.setImageURI(Uri.parse(headerCommHome.getClassify().get(1).getIcon()));
                    holder.img_3.setImageURI(Uri.parse(headerCommHome.getClassify().get(2).getIcon()));
                    holder.img_4.setImageURI(Uri.parse(headerCommHome.getClassify().get(3).getIcon()));
                    holder.img_5.setImageURI(Uri.parse(headerCommHome.getClassify().get(4).getIcon()));
                }
            }
        }else {
            // Data rows are offset by rowOffset(): with the header at position 0, adapter position 3
            // reads dataList index 2. The same offset is used for the "position" extra below.
            final CommItem commItem = dataList.get(position-rowOffset());
            final int type = commItem.getType();
            // Captured as finals so the click listener created below sees the values from this
            // bind; a later bind replaces the listener along with them.
            final int imgsSize = commItem.getImages().size();
            final int isVote=commItem.getIsVote();
            //置顶标志
            if(isNeedTop&&commItem.getIsTop()==1){
                // The top label needs both the constructor flag and getIsTop()==1; either one
                // alone hides it.
                holder.txt_top.setVisibility(View.VISIBLE);
            }else{
                holder.txt_top.setVisibility(View.GONE);
            }
            //头像
            holder.img_header.setImageURI(Uri.parse(commItem.getHeadPic()));
            //用户名
            holder.txt_header_name.setText(commItem.getAuthor());
            //标题
            String title = commItem.getTitle();
            // An empty or null title collapses the title view instead of leaving a blank line.
            if (TextUtils.isEmpty(title)) {
                holder.txt_item_title.setVisibility(View.GONE);
            } else {
                holder.txt_item_title.setVisibility(View.VISIBLE);
                holder.txt_item_title.setText(commItem.getTitle());
            }
            //时间
            holder.txt_item_time.setText(DateUtils.timeFormat(commItem.getCreatedTime()));
            //评论
            holder.txt_item_comment.setText("评论" + commItem.getDiscussCount());
            //点击事件
            holder.layout_item_root.setOnClickListener(new View.OnClickListener() {
                // The listener built here routes by the item's type and vote flag captured above,
                // then passes the item id onward.
                @Override
                public void onClick(View v) {
                    Intent intent;
                    MobclickAgent.onEvent(mContext, "sheqv_shouye_shaidanfenxiang_click");
                    HashMap<String, String> contents = new HashMap<>();
                    contents.put("user_id", preferences.getUserID());
                    UmsAgent.postEvent(mContext, "sheqv_shouye_shaidanfenxiang_click", "CommTwoAdapter", contents);
                    // Types 0, 1 and 2 pick the same targets: the vote page when isVote is 1,
                    // otherwise the normal page.
                    switch (type){
                        case 0:
                            if(isVote==1){
                                intent=new Intent(mContext,CommVoteDetailActivity.class); 
                            }else{
                                intent=new Intent(mContext,CommNormalDetailActivity.class);
                            }
                            break;
                        case 1:
                            if(isVote==1){
                                intent=new Intent(mContext,CommVoteDetailActivity.class);
                            }else{
                                intent=new Intent(mContext,CommNormalDetailActivity.class);
                            }
                            break;
                        case 2:
                            if(isVote==1){
                                intent=new Intent(mContext,CommVoteDetailActivity.class);
                            }else{
                                intent=new Intent(mContext,CommNormalDetailActivity.class);
                            }
                            break;
                        // Type 3 and every unlisted type, including those not matched below, open
                        // the diary page.
                        case 3:
                            intent = new Intent(mContext, CommDiaryDetailActivity.class);
                            break;
                        // Both TYPE_NEED (40) and TYPE_CHOISE (50) open the need detail page.
                        case TYPE_NEED:
                            intent = new Intent(mContext, CommNeedDetailActivity.class);
                            break;
                        case TYPE_CHOISE:
                            intent = new Intent(mContext, CommNeedDetailActivity.class);
                            break;
                        default:
                            intent = new Intent(mContext, CommDiaryDetailActivity.class);
                            break;
                    }
                    intent.putExtra("id", commItem.getTopicId());
                    // Sends the dataList index, not the adapter position: with a header, a tap at
                    // adapter position 3 sends 2.
                    intent.putExtra("position",position-rowOffset());
                    // Started for a result with request code 33 on the hosting activity.
                    mContext.startActivityForResult(intent,33);
                }
            });


            //投票子列表处理
            if (isVote==1) {
                //设置为显示
                holder.comm_type_0.setVisibility(View.VISIBLE);
                // The image switch further down sets comm_type_1 and comm_type_2 again from the
                // image count, so these two GONE calls are overridden there.
                holder.comm_type_1.setVisibility(View.GONE);
                holder.comm_type_2.setVisibility(View.GONE);
                // For example, a total of 12 gives the label 共12人投票.
                holder.txt_vote_num.setText("共" + commItem.getTotleVote()+"人投票");
                // Featured (TYPE_CHOISE) votes use VoteCarAdapter and hide the vote label; other
                // vote posts use VoteAdapter and show it.
                if(type==TYPE_CHOISE){
                    holder.txt_item_content.setText(commItem.getContent());
                    holder.txt_sign.setVisibility(View.GONE);
                    // A new child adapter is built on every bind, because the holder may have
                    // carried another item's list.
                    VoteCarAdapter mVoteAdapter= new VoteCarAdapter(mContext, commItem.getVoteItemInfo(),false,commItem,null);
                    holder.mListView.setAdapter(mVoteAdapter);
                }else{
                    // The content text gets leading spaces only in this branch, where the vote
                    // label is visible.
                    holder.txt_sign.setVisibility(View.VISIBLE);
                    holder.txt_sign.setText("投票");
                    holder.txt_item_content.setText("          "+commItem.getContent());
                    VoteAdapter mVoteAdapter = new VoteAdapter(mContext, commItem.getVoteItemInfo(),false, commItem,null);
                    holder.mListView.setAdapter(mVoteAdapter);
                }
                // Disabling the nested list, together with setClickable(false) in the holder,
                // leaves taps to the card root listener.
                holder.mListView.setEnabled(false);
                // Must run after setAdapter, because the height is measured from the new adapter's
                // rows.
                setListViewHeightBasedOnChildren(holder.mListView);
            }else{
                // Non-vote cards hide the label and vote area and show content without the leading
                // spaces.
                holder.txt_sign.setVisibility(View.GONE);
                holder.comm_type_0.setVisibility(View.GONE);
                holder.txt_item_content.setText(commItem.getContent());
            }

            //needLayout的处理
            if (type==TYPE_NEED||type==TYPE_CHOISE) {
                // Budget and demand tags are shown only for TYPE_NEED and TYPE_CHOISE items; other
                // types hide the whole block.
                holder.comm_type_need.setVisibility(View.VISIBLE);
                // An empty or null budget hides its line; the time line is always set in this
                // block.
                if (TextUtils.isEmpty(commItem.getBudget())) {
                    holder.txt_budget.setVisibility(View.GONE);
                } else {
                    holder.txt_budget.setVisibility(View.VISIBLE);
                    holder.txt_budget.setText("预算：" + commItem.getBudget());
                }
                //时间
                holder.txt_time.setText("时间：" + commItem.getBuyingTime());
                // Clears tags added for the holder's previous item; without it, tags would pile up
                // as holders are recycled.
                holder.needLayout.removeAllViews();
                // Inflates one item_demand_view per demand string, in list order.
                for (int i = 0; i < commItem.getDemand().size(); i++) {
                    String demandKey = commItem.getDemand().get(i);
                    // holder.relativeLayout and holder.contentText are overwritten on each pass,
                    // so after the loop they point only at the last tag.
                    holder.relativeLayout = View.inflate(mContext, R.layout.item_demand_view, null);
                    holder.relativeLayout.setTag((position - 1) * position + 88);
                    holder.contentText = (TextView) holder.relativeLayout.findViewById(R.id.txt_demand);
                    holder.contentText.setText(demandKey);
                    holder.needLayout.addView(holder.relativeLayout);
                }
            } else {
                holder.comm_type_need.setVisibility(View.GONE);
            }

            //图片处理
            switch (imgsSize) {
                // No images hides both image layouts.
                case 0:
                    holder.comm_type_1.setVisibility(View.GONE);
                    holder.comm_type_2.setVisibility(View.GONE);
                    break;
                // Exactly one image uses the single-image layout and img_item4.
                case 1:
                    holder.comm_type_1.setVisibility(View.GONE);
                    holder.comm_type_2.setVisibility(View.VISIBLE);
                    holder.img_item4.setImageURI(Uri.parse(commItem.getImages().get(0)));
                    break;
                // Two images use the three-cell row; the third cell is set to a white color so a
                // recycled holder does not show an earlier item's third image.
                case 2:
                    holder.comm_type_1.setVisibility(View.VISIBLE);
                    holder.comm_type_2.setVisibility(View.GONE);
                    holder.img_item1.setImageURI(Uri.parse(commItem.getImages().get(0)));
                    holder.img_item2.setImageURI(Uri.parse(commItem.getImages().get(1)));
                    holder.img_item3.setImageResource(R.color.white);
                    break;
                // Three or more images fill the three cells with indexes 0 to 2; any images past
                // the third are not drawn.
                default:
                    holder.comm_type_1.setVisibility(View.VISIBLE);
                    holder.comm_type_2.setVisibility(View.GONE);
                    holder.img_item1.setImageURI(Uri.parse(commItem.getImages().get(0)));
                    holder.img_item2.setImageURI(Uri.parse(commItem.getImages().get(1)));
                    holder.img_item3.setImageURI(Uri.parse(commItem.getImages().get(2)));
                    break;
            }

        }
    }



    /**
     * Adapter positions before the first data row: one when the header is set (CommAdapter, the
     * same rows with no header, has none).
     */
    private int rowOffset() {
        // Used both to read dataList and to build the position extra, so the two always agree.
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header: 10 items with a header give a count of 11.
        return mHeaderView == null ? dataList.size() : dataList.size() + 1;
    }


    /**
     * One class serves both row kinds; for a given instance, only the header fields or only the
     * card fields are filled.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        //Header 内容
        SimpleImageBanner sgb;
        RelativeLayout rl_1;  ///RelativeLayout的点击事件
        RelativeLayout rl_2;
        RelativeLayout rl_3;
        RelativeLayout rl_4;
        RelativeLayout rl_5;
        SimpleDraweeView img_1;
        SimpleDraweeView img_2;
        SimpleDraweeView img_3;
        SimpleDraweeView img_4;
        SimpleDraweeView img_5;

        //正常项内容
        //头像
        SimpleDraweeView img_header;
        //用户名
        TextView txt_header_name;
        //评论
        TextView txt_item_comment;
        //时间
        TextView txt_item_time;
        //投票标志
        TextView txt_sign;
        //置顶
        TextView txt_top;

        //标题
        TextView txt_item_title;
        //内容
        TextView txt_item_content;
        //投票数
        TextView txt_vote_num;
        //投票区域
        LinearLayout comm_type_0;
        //多图显示
        LinearLayout comm_type_1;
        //单图显示
        LinearLayout comm_type_2;
        //图片展示
        SimpleDraweeView img_item1;
        SimpleDraweeView img_item2;
        SimpleDraweeView img_item3;
        SimpleDraweeView img_item4;
        ListView mListView;
        //条目根布局
        RelativeLayout layout_item_root;
        //预算
        TextView txt_budget;
        //时间
        TextView txt_time;
        //需求type
        LinearLayout comm_type_need;
        //*********************************根据动态需求添加的布局内容************************************************************
        LinearLayout needLayout;
        /**
         * Rebound for each demand tag inflated in onBindViewHolder, not looked up here.
         */
        View relativeLayout;
        TextView contentText;

        /**
         * Runs from onCreateViewHolder: header fields when itemView is the shared header, card
         * fields for any other view.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                //Header初始化
                sgb = (SimpleImageBanner) itemView.findViewById(R.id.sgb);
                rl_1 = (RelativeLayout) itemView.findViewById(R.id.rl_1);
                rl_2 = (RelativeLayout) itemView.findViewById(R.id.rl_2);
                rl_3 = (RelativeLayout) itemView.findViewById(R.id.rl_3);
                rl_4 = (RelativeLayout) itemView.findViewById(R.id.rl_4);
                rl_5 = (RelativeLayout) itemView.findViewById(R.id.rl_5);
                img_1 = (SimpleDraweeView) itemView.findViewById(R.id.img_1);
                img_2 = (SimpleDraweeView) itemView.findViewById(R.id.img_2);
                img_3 = (SimpleDraweeView) itemView.findViewById(R.id.img_3);
                img_4 = (SimpleDraweeView) itemView.findViewById(R.id.img_4);
                img_5 = (SimpleDraweeView) itemView.findViewById(R.id.img_5);

                // Each icon slot gets its own listener with a fixed 1-based slot number.
                rl_1.setOnClickListener(new headerClick(1));
                rl_2.setOnClickListener(new headerClick(2));
                rl_3.setOnClickListener(new headerClick(3));
                rl_4.setOnClickListener(new headerClick(4));
                rl_5.setOnClickListener(new headerClick(5));

            } else if (itemView != mHeaderView) {
                //正常论坛列表
                img_header = (SimpleDraweeView) itemView.findViewById(R.id.img_header);
                txt_header_name = (TextView) itemView.findViewById(R.id.txt_header_name);
                txt_item_comment = (TextView) itemView.findViewById(R.id.txt_item_comment);
                txt_item_time = (TextView) itemView.findViewById(R.id.txt_item_time);
                txt_sign = (TextView) itemView.findViewById(R.id.txt_sign);
                txt_top= (TextView) itemView.findViewById(R.id.txt_top);
                txt_item_title = (TextView) itemView.findViewById(R.id.txt_item_title);
                txt_item_content = (TextView) itemView.findViewById(R.id.txt_item_content);
                txt_vote_num = (TextView) itemView.findViewById(R.id.txt_vote_num);
                comm_type_0 = (LinearLayout) itemView.findViewById(R.id.comm_type_0);
                comm_type_1 = (LinearLayout) itemView.findViewById(R.id.comm_type_1);
                comm_type_2 = (LinearLayout) itemView.findViewById(R.id.comm_type_2);
                img_item1 = (SimpleDraweeView) itemView.findViewById(R.id.img_item1);
                img_item2 = (SimpleDraweeView) itemView.findViewById(R.id.img_item2);
                img_item3 = (SimpleDraweeView) itemView.findViewById(R.id.img_item3);
                img_item4 = (SimpleDraweeView) itemView.findViewById(R.id.img_item4);
                mListView = (ListView) itemView.findViewById(R.id.vote_list);
                // Together with setEnabled(false) in bind, keeps the nested vote list from taking
                // the card's taps.
                mListView.setClickable(false);
                layout_item_root=(RelativeLayout) itemView.findViewById(R.id.layout_item_root);
                txt_budget= (TextView) itemView.findViewById(R.id.txt_budget);
                txt_time= (TextView) itemView.findViewById(R.id.txt_time);
                comm_type_need= (LinearLayout) itemView.findViewById(R.id.comm_type_need);
                needLayout= (LinearLayout) itemView.findViewById(R.id.needLayout);
            }


        }
    }

    /**
     * 选车首页顶部点击事件处理
     *
     */
    class headerClick implements View.OnClickListener{
        /**
         * The 1-based slot number, from 1 to 5 in the holder; it selects both the type extra and
         * the analytics event.
         */
        private int type;
        public headerClick(int type){
            this.type=type;
        }

        /**
         * Each case puts its own slot number as the type extra, so slot 3 sends type 3; the
         * default case only matches numbers other than 1 to 5.
         */
        @Override
        public void onClick(View v) {
            // The target class is CommunityListFragment; the intent is built with that class and
            // no other component.
            Intent intent = new Intent(mContext, CommunityListFragment.class);
            switch (type){
                case 1:
                    intent.putExtra("type", 1);
                    MobclickAgent.onEvent(mContext, "sheqv_shouye_meirihuati_click");
                    break;
                case 2:
                    intent.putExtra("type", 2);
                    MobclickAgent.onEvent(mContext, "sheqv_shouye_xuanchehuzhu_click");
                    break;
                case 3:
                    intent.putExtra("type", 3);
                    MobclickAgent.onEvent(mContext, "sheqv_shouye_jingpinduibi_click");
                    break;
                case 4:
                    intent.putExtra("type", 4);
                    MobclickAgent.onEvent(mContext, "sheqv_shouye_wancheyongche_click");
                    break;
                case 5:
                    intent.putExtra("type", 5);
                    MobclickAgent.onEvent(mContext, "sheqv_shouye_shaidanfenxiang_click");
                    break;
                default:
                    break;
            }
            // Starts for every slot number, including the default case, where no type extra is
            // set.
            mContext.startActivity(intent);
        }
    }

    /**
     * 根据子列表内容计算listView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // A ListView with no adapter keeps its current height.
        if (listAdapter == null) {
            return;
        }

        // The total is the sum of each row's measured height plus one divider between each pair of
        // rows.
        int totalHeight = 0;
        // Each row view is built fresh from the adapter for measuring only; none of them is
        // attached to the list.
        int len=listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs, so each row reports the height its content
            // wants.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        // Changes the height of the existing layout params, then sets them back on the list.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 处理广告位点击
     *
     * @param commHomeAD
     */
    public void adIntent(CommHomeAD commHomeAD) {
        // Chooses a target by the ad's play type; every branch except play type 0 passes the ad's
        // content id as the id extra.
        Intent intent;
        switch (commHomeAD.getPlayType()){
            // Play type 0 opens the web view with the ad's URL as the only extra.
            case 0:
                intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("url", commHomeAD.getUrl());
                break;
            case 4:
                intent = new Intent(mContext, CommDiaryDetailActivity.class);
                intent.putExtra("id", commHomeAD.getContentId());
                break;
            case 2:
                intent = new Intent(mContext, CommNormalDetailActivity.class);
                intent.putExtra("id", commHomeAD.getContentId());
                break;
            case 3:
                intent = new Intent(mContext, CommVoteDetailActivity.class);
                intent.putExtra("id", commHomeAD.getContentId());
                break;
            // Play type 1 opens ToutiaoActivity; types 2, 3 and 4 above open the normal, vote and
            // diary pages.
            case 1:
                intent = new Intent(mContext, ToutiaoActivity.class);
                intent.putExtra("id", commHomeAD.getContentId());
                break;
            // The list's type constants 40 and 50 are reused as play types, and both open the need
            // detail page.
            case TYPE_NEED:
                intent = new Intent(mContext, CommNeedDetailActivity.class);
                intent.putExtra("id", commHomeAD.getContentId());
                break;
            case TYPE_CHOISE:
                intent = new Intent(mContext, CommNeedDetailActivity.class);
                intent.putExtra("id", commHomeAD.getContentId());
                break;
            // Any other play type opens the diary page with the content id.
            default:
                intent = new Intent(mContext, CommDiaryDetailActivity.class);
                intent.putExtra("id", commHomeAD.getContentId());
                break;
        }
        // Started without a result, unlike card taps, which use startActivityForResult.
        mContext.startActivity(intent);
    }
}
