/*
 * Screen for composing a post that compares car series before a purchase. At start getData fetches
 * the option lists for buying time, age group, purchase purpose and car demand, and fills
 * needGridGroup and the two grid adapters. The user adds series through PinnedCarActivity, and
 * each returned series is appended in onActivityResult. Time and age are picked in list dialogs,
 * and purpose and demand by ticking grid items. On publish, onClick validates everything and
 * setData posts every chosen value as JSON. The response's CommentInfo is set as result 99, and
 * the success callback closes the screen.
 */
package com.calbedor.mall.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alertdialogpro.AlertDialogPro;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.NeedGridNormalAdapter;
import com.calbedor.mall.android.adapter.PublishChoiceAdapter;
import com.calbedor.mall.android.fragment.CommunityListFragment;
import com.calbedor.mall.android.model.CarSeries;
import com.calbedor.mall.android.model.CommentInfo;
import com.calbedor.mall.android.model.NeedGridGroup;
import com.calbedor.mall.android.model.NeedGridItem;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.NoFastClickUtils;
import com.nortatro.android.base.util.Utils;
import com.nortatro.android.base.view.NewHeightGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishChoiceActivity extends BaseActivity {
    @BindView(R.id.left_back)
    TextView left_back;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.edt_content)
    EditText edt_content;
    @BindView(R.id.listview_carmodel)
    ListView listview_carmodel;
    @BindView(R.id.rl_buy_time)
    RelativeLayout rl_buy_time;
    @BindView(R.id.rl_buy_age)
    RelativeLayout rl_buy_age;
    @BindView(R.id.txt_buytime)
    TextView txt_buytime;
    @BindView(R.id.txt_buyage)
    TextView txt_buyage;
    @BindView(R.id.grid_focus)
    NewHeightGridView grid_focus;
    @BindView(R.id.grid_need)
    NewHeightGridView grid_need;
    @BindView(R.id.txt_focus)
    TextView txt_focus;
    @BindView(R.id.txt_need)
    TextView txt_need;
    @BindView(R.id.layout_car)// 添加车系
    LinearLayout layout_car;

    /**
     * The activity itself, used for toasts, intents and adapters.
     */
    private Context mContext;
    /**
     * Created only when the first series comes back from the picker, so null means no series
     * chosen yet; onClick and setData rely on that.
     */
    private PublishChoiceAdapter mPublishChoiceAdapter;

    /**
     * Stays null until getData's response parses, which keeps the time and age dialogs from
     * opening.
     */
    private NeedGridGroup needGridGroup = null;// 该对象包含购车时间/年龄段/购车目的/购车需求
    private NeedGridItem buytime = null;// 预计购车时间
    private NeedGridItem age = null;// 年龄段
    /**
     * Adapter for the purchase-purpose grid, linked to txt_focus; needGridNormalAdapter2 does the
     * same for car demand and txt_need. Both exist only after getData succeeds.
     */
    private NeedGridNormalAdapter needGridNormalAdapter;
    private NeedGridNormalAdapter needGridNormalAdapter2;
    private String _id;
    private boolean isQuickPub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_choice);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        mContext = this;

        _id = getIntent().getStringExtra("id");
        // Defaults to false when the launching intent has no such extra.
        isQuickPub = getIntent().getBooleanExtra("isQuickPub", false);
        init();
    }

    @OnClick({R.id.left_back, R.id.rl_buy_time, R.id.rl_buy_age, R.id.tv_right, R.id.layout_car})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left_back:// 返回
                finish();
                break;
            case R.id.tv_right:// 发布
                try {
                    // The checks run in order and the first failing one shows a toast and breaks
                    // out of the switch, so only one message appears per tap. Length is measured
                    // after trimming, so "  ab  " counts as 2.
                    if (edt_content.getText().toString().trim().length() > 300) {
                        Utils.showToastShort(mContext, "内容不能超过300文字");
                        break;
                    } else if (edt_content.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "评论内容不能为空");
                        break;
                    } else if (mPublishChoiceAdapter == null || mPublishChoiceAdapter.getDataList().size() < 1) {
                        Utils.showToastShort(mContext, "预购车系不能为空");
                        break;
                    } else if (mPublishChoiceAdapter.getDataList().size() < 2) {
                        Utils.showToastShort(mContext, "请选择至少两个车系");
                        break;
                    } else if (txt_buytime.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择预计购车时间");
                        break;
                    } else if (txt_buyage.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择您的年龄段");
                        break;
                    } else if (txt_focus.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择购车目的");
                        break;
                    } else if (txt_need.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择购车需求");
                        break;
                    } else {
                        // The keyboard is hidden before sending the post.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edt_content.getWindowToken(), 0); // 强制隐藏键盘

                        // setData and the analytics event run only when isFastClick returns true.
                        if (NoFastClickUtils.isFastClick()) {
                            setData();
                            MobclickAgent.onEvent(mContext, "sheqv_fabuye_fabu_click");
                        }

                    }

                } catch (NoSuchAlgorithmException e) {
                    // setData declares NoSuchAlgorithmException; it is only printed, and the
                    // screen stays open.
                    e.printStackTrace();
                }

                break;
            case R.id.layout_car:// 选择车系
                if (mPublishChoiceAdapter != null) {
                    // The picker opens only while three or fewer series are held, with the current
                    // list passed under "data" and request code 99. At four entries the tap does
                    // nothing.
                    if (mPublishChoiceAdapter.getDataList().size() <= 3) {
                        Intent intent = new Intent(mContext, PinnedCarActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", (Serializable) mPublishChoiceAdapter.getDataList());
                        intent.putExtra("data", bundle);
                        startActivityForResult(intent, 99);
                    }
                } else {
                    // No adapter yet, so an empty list is sent instead.
                    Intent intent = new Intent(mContext, PinnedCarActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", new ArrayList<CarSeries>());
                    intent.putExtra("data", bundle);
                    startActivityForResult(intent, 99);
                }

                break;
            case R.id.rl_buy_time:// 预计购车时间
                // Before getData's response arrives, taps on time and age are ignored.
                if (needGridGroup != null) {
                    showListAlertDialog();
                }

                break;
            case R.id.rl_buy_age:// 年龄段
                if (needGridGroup != null) {
                    showListAlertDialogAge();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 50 is handled and the request code is not checked. Each return appends
        // one CarSeries, and duplicates are not filtered here.
        if (resultCode == 50 && data != null) {// pinnedcaractivity
            Bundle bundle = data.getBundleExtra("data");
            // 带回提交的车系
            CarSeries carSeries = (CarSeries) bundle.getSerializable("data");
            if (mPublishChoiceAdapter == null) {
                List<CarSeries> list = new ArrayList<>();
                list.add(carSeries);
                mPublishChoiceAdapter = new PublishChoiceAdapter(this, list, listview_carmodel);
                listview_carmodel.setAdapter(mPublishChoiceAdapter);
            } else {
                mPublishChoiceAdapter.getDataList().add(carSeries);
                mPublishChoiceAdapter.notifyDataSetChanged();
            }
            // The height is recomputed after every addition so all rows show.
            setListViewHeightBasedOnChildren(listview_carmodel);
        }
    }

    /**
     * Labels are copied into an array in list order, so the tapped index `which` maps back to the
     * same NeedGridItem. The whole item is stored for setData to serialize, not just its label.
     */
    private void showListAlertDialog() {
        String[] list = new String[needGridGroup.buyingTime.size()];
        for (int i = 0; i < needGridGroup.buyingTime.size(); i++) {
            list[i] = needGridGroup.buyingTime.get(i).value;
        }
        AlertDialogPro.Builder builder = new AlertDialogPro.Builder(this, R.style.FlavoredMaterialLight);
        builder.setTitle("预计购车时间").setItems(list, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                buytime = needGridGroup.buyingTime.get(which);
                txt_buytime.setText(buytime.value);
            }
        }).show();
    }

    /**
     * Same scheme as the buying-time dialog, using the ageGroup list and the age field.
     */
    private void showListAlertDialogAge() {
        String[] list = new String[needGridGroup.ageGroup.size()];
        for (int i = 0; i < needGridGroup.ageGroup.size(); i++) {
            list[i] = needGridGroup.ageGroup.get(i).value;
        }
        AlertDialogPro.Builder builder = new AlertDialogPro.Builder(this, R.style.FlavoredMaterialLight);
        builder.setTitle("您的年龄段").setItems(list, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                age = needGridGroup.ageGroup.get(which);
                txt_buyage.setText(age.value);
            }
        }).show();
    }

    /**
     * Any NoSuchAlgorithmException from getData is only printed, and the grids stay empty.
     */
    public void init() {
        try {
            getData();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same eleven key/value pairs go into both RequestParams and a TreeMap kept in key order,
     * and both are passed to HttpClientEntity.post. Any field added or changed must be made in
     * both maps in the same way.
     */
    public void setData() throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/topic/release/saveCar";

        RequestParams params = new RequestParams();
        SortedMap<String, String> sortedParams = new TreeMap<String, String>();

        params.put("content", edt_content.getText().toString().trim());
        params.put("userId", preferences.getUserID());
        params.put("userName", preferences.getLoginUsername());
        params.put("userHead", preferences.getLoginUserPortrait());
        // isVote and type are fixed strings, not taken from the form.
        params.put("isVote", "1");
        params.put("type", "50");
        // age and buytime are sent as whole JSON objects, not just their labels.
        params.put("ageGroup", new Gson().toJson(age));
        params.put("buyingTime", new Gson().toJson(buytime));
        // The checked items of each grid adapter are sent as JSON lists.
        params.put("purchasePurpose", new Gson().toJson(needGridNormalAdapter.getDataListCheck()));
        params.put("carDemand", new Gson().toJson(needGridNormalAdapter2.getDataListCheck()));
        params.put("carList", new Gson().toJson(mPublishChoiceAdapter.getDataList()));

        sortedParams.put("content", edt_content.getText().toString().trim());
        sortedParams.put("userId", preferences.getUserID());
        sortedParams.put("userName", preferences.getLoginUsername());
        sortedParams.put("userHead", preferences.getLoginUserPortrait());
        sortedParams.put("isVote", "1");
        sortedParams.put("type", "50");
        sortedParams.put("ageGroup", new Gson().toJson(age));
        sortedParams.put("buyingTime", new Gson().toJson(buytime));
        sortedParams.put("purchasePurpose", new Gson().toJson(needGridNormalAdapter.getDataListCheck()));
        sortedParams.put("carDemand", new Gson().toJson(needGridNormalAdapter2.getDataListCheck()));
        sortedParams.put("carList", new Gson().toJson(mPublishChoiceAdapter.getDataList()));
        HttpClientEntity.post(PublishChoiceActivity.this, true, params, sortedParams, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    // The "result" object is parsed into a CommentInfo and returned in a bundle
                    // under "data" with result code 99. This is the same bundle layout used for
                    // this screen's extras.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject res = jsonObject.optJSONObject("result");
                    CommentInfo comment = new Gson().fromJson(res.toString(), CommentInfo.class);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", comment);
                    intent.putExtra("data", bundle);
                    setResult(99, intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResultSuccess(String response, String message, int statusCode) {
                super.onResultSuccess(response, message, statusCode);

                // When launched with isQuickPub, an intent for CommunityListFragment with type 3
                // is started before finishing.
                if (isQuickPub) {
                    Intent intent = new Intent(mContext, CommunityListFragment.class);
                    intent.putExtra("type", 3);
                    mContext.startActivity(intent);
                }

                // The screen closes only on success; otherwise it stays open so the user can send
                // again.
                finish();
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
            }

        });
    }

    /**
     * Sends empty parameter maps; the response's "result" object is parsed into NeedGridGroup.
     */
    public void getData() throws NoSuchAlgorithmException {
        String url = "http://api.shop.example/topic/release/dimension";

        RequestParams params = new RequestParams();
        SortedMap<String, String> sortedParams = new TreeMap<String, String>();

        HttpClientEntity.post(PublishChoiceActivity.this, true, params, sortedParams, url, new HttpResultHandler() {

            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject res = jsonObject.optJSONObject("result");
                    needGridGroup = new Gson().fromJson(res.toString(), NeedGridGroup.class);
                    // Each grid adapter is given its options list and the text view it is linked
                    // to.
                    if (needGridGroup != null) {
                        needGridNormalAdapter = new NeedGridNormalAdapter(mContext, needGridGroup.purchasePurpose,
                                txt_focus);
                        grid_focus.setAdapter(needGridNormalAdapter);
                        needGridNormalAdapter2 = new NeedGridNormalAdapter(mContext, needGridGroup.carDemand, txt_need);
                        grid_need.setAdapter(needGridNormalAdapter2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sets the ListView height to the sum of its rows so it shows every row inside a scrolling
     * parent. Each row is measured with measure(0, 0), which is UNSPECIFIED mode, and dividers are
     * added between rows. For example, 3 rows of 120px with a 2px divider give 360 + 2 × 2 = 364.
     * The caller here always has at least one row.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // With a null convertView each row is inflated anew just for measuring.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The existing layout params are changed in place and then set again so the new height
        // takes effect.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

}
