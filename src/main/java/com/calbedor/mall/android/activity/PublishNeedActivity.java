/*
 * Lets a user compose and publish a car-buying request made of free text, a budget range, car
 * model, buying time, age group, purchase purpose and needs. onCreate binds the views and reads
 * the launch extras. init then fires getData, whose response fills needGridGroup and builds the
 * three grid adapters, and it installs the range bar listener that writes the price label. The
 * dialogs and setData depend on that response having arrived. On publish, onClick validates the
 * labels and setData posts the form; a successful reply is returned through setResult and the
 * screen finishes.
 */
package com.calbedor.mall.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alertdialogpro.AlertDialogPro;
import com.appyvet.rangebar.RangeBar;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.adapter.NeedGridAdapter;
import com.calbedor.mall.android.adapter.NeedGridNormalAdapter;
import com.calbedor.mall.android.fragment.CommunityListFragment;
import com.calbedor.mall.android.model.CommItem;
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

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishNeedActivity extends BaseActivity {
    @BindView(R.id.left_back)
    TextView left_back;
    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.edt_content)
    EditText edt_content;
    @BindView(R.id.rangebar)
    RangeBar rangebar;
    @BindView(R.id.grid_carmodel)
    NewHeightGridView grid_carmodel;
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

    @BindView(R.id.txt_price)
    TextView txt_price;
    @BindView(R.id.txt_focus)
    TextView txt_focus;
    @BindView(R.id.txt_need)
    TextView txt_need;
    @BindView(R.id.txt_carmodel)
    TextView txt_carmodel;
    private Context mContext;
    private NeedGridAdapter needGridAdapter;
    private NeedGridNormalAdapter needGridNormalAdapter;
    private NeedGridNormalAdapter needGridNormalAdapter2;
    /**
     * Null until the dimension request's response is parsed; the time and age rows ignore taps
     * while it is null.
     */
    private NeedGridGroup needGridGroup = null;
    /**
     * These hold the whole option objects picked in the dialogs, not just their text, because
     * setData sends them as JSON; each stays null until a pick is made.
     */
    private NeedGridItem buytime = null;
    private NeedGridItem age = null;
    private String _id;
    /**
     * Read from the launch extra; when true, a successful publish also starts another screen
     * before finishing.
     */
    private boolean isQuickPub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_publish_need);
        super.onCreate(savedInstanceState);
        // Fields must be bound here, before init, because init uses rangebar straight away.
        ButterKnife.bind(this);
        mContext = this;
        _id = getIntent().getStringExtra("id");
        isQuickPub =  getIntent().getBooleanExtra("isQuickPub", false);
        init();
    }

    @Override
    @OnClick({R.id.left_back, R.id.tv_right, R.id.rl_buy_time, R.id.rl_buy_age,})
    public void onClick(View view) {
        // The base class sees every click first; the switch then dispatches on the view id.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left_back:
                finish();
                break;
            case R.id.tv_right:
                //发布
                try {
                    // Lengths are measured on trimmed text, so 301 non-space characters are
                    // rejected while 300 pass, and text made only of spaces counts as empty.
                    if (edt_content.getText().toString().trim().length() > 300) {
                        Utils.showToastShort(mContext, "内容不能超过300文字");
                        return;
                    }
                    if (edt_content.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请输入您的情况和需求");
                        return;
                    }
                    // Each remaining check reads only a label's text, not the adapters' or
                    // dialogs' state, and a label with any non-space text counts as chosen. In
                    // this class txt_price is written only by the range bar listener, and
                    // txt_buytime and txt_buyage only by the dialogs.
                    if (txt_price.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择购车预算");
                        return;
                    }
                    if (txt_carmodel.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择车型");
                        return;
                    }
                    if (txt_buytime.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择预计购车时间");
                        return;
                    }
                    if (txt_buyage.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择您的年龄段");
                        return;
                    }
                    if (txt_focus.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择购车目的");
                        return;
                    }
                    if (txt_need.getText().toString().trim().length() < 1) {
                        Utils.showToastShort(mContext, "请选择购车需求");
                        return;
                    }
                    // The keyboard is hidden whenever validation passes, even if the click gate
                    // below then skips the post.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edt_content.getWindowToken(), 0);
                    // The post and its analytics event run only when
                    // NoFastClickUtils.isFastClick() returns true; otherwise the click does
                    // nothing further.
                    if (NoFastClickUtils.isFastClick()) {
                        setData();
                        MobclickAgent.onEvent(mContext, "sheqv_fabuye_fabu_click");
                    }

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                break;
            // Before the dimension response arrives these rows do nothing, since the dialogs index
            // into needGridGroup.
            case R.id.rl_buy_time:
                if (needGridGroup != null)
                    showListAlertDialog();
                break;
            case R.id.rl_buy_age:
                if (needGridGroup != null)
                    showListAlertDialogAge();
                break;
            default:
                break;
        }
    }

    private void showListAlertDialog() {

        // Labels are copied in list order, so the dialog's which index selects the same element
        // from buyingTime.
        String[] list = new String[needGridGroup.buyingTime.size()];
        for (int i = 0; i < needGridGroup.buyingTime.size(); i++) {
            list[i] = needGridGroup.buyingTime.get(i).value;
        }
        new AlertDialogPro.Builder(this, R.style.FlavoredMaterialLight)
                .setTitle("预计购车时间")
                .setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the option object for setData and mirrors its text into the label
                        // that validation checks.
                        buytime = needGridGroup.buyingTime.get(which);
                        txt_buytime.setText(buytime.value);
                    }
                })
                .show();

    }

    private void showListAlertDialogAge() {

        // Same scheme as the buying-time dialog, applied to ageGroup.
        String[] list = new String[needGridGroup.ageGroup.size()];
        for (int i = 0; i < needGridGroup.ageGroup.size(); i++) {
            list[i] = needGridGroup.ageGroup.get(i).value;
        }
        new AlertDialogPro.Builder(this, R.style.FlavoredMaterialLight)
                .setTitle("您的年龄段")
                .setItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets age for the ageGroup JSON field and fills txt_buyage so validation
                        // passes.
                        age = needGridGroup.ageGroup.get(which);
                        txt_buyage.setText(age.value);
                    }
                })
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void init() {
        try {
            // The request is asynchronous: the grids and needGridGroup are filled later in its
            // callback, while the listener below is active at once.
            getData();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                // The label uses pin indices, not pin values, and adds the 以上 suffix when the
                // right pin sits at index 100; pins at 10 and 30 give 10-30万, and pins at 5 and
                // 100 give 5-100万以上.
                if (rightPinIndex == 100)
                    txt_price.setText(leftPinIndex + "-" + rightPinIndex + "万以上");
                else
                    txt_price.setText(leftPinIndex + "-" + rightPinIndex + "万");
            }
        });
    }


    /**
     * Sends the same thirteen fields twice: as RequestParams for the request, and as a key-sorted
     * TreeMap passed alongside to HttpClientEntity.post. A field added or changed in one must be
     * mirrored in the other.
     */
    public void setData() throws NoSuchAlgorithmException {
        String url = "http://api.example/topic/release/saveCar";
        RequestParams params = new RequestParams();
        SortedMap<String, String> paramMap = new TreeMap<String, String>();
        params.put("content", edt_content.getText().toString().trim());
        params.put("userId", preferences.getUserID());
        params.put("userName", preferences.getLoginUsername());
        params.put("userHead", preferences.getLoginUserPortrait());
        // The budget goes out as the pins' value strings, which can differ from the indices shown
        // in txt_price.
        params.put("minBudget", rangebar.getLeftPinValue());
        params.put("maxBudget", rangebar.getRightPinValue());
        // isVote and type are the same for every request sent from this screen.
        params.put("isVote", "0");
        params.put("type", "40");
        // Gson writes the JSON literal null when no option was picked.
        params.put("ageGroup", new Gson().toJson(age));
        params.put("buyingTime", new Gson().toJson(buytime));
        // These three calls need the adapters built in getData's callback; each sends that
        // adapter's checked items as JSON.
        params.put("carModels", new Gson().toJson(needGridAdapter.getDataListCheck()));
        params.put("purchasePurpose", new Gson().toJson(needGridNormalAdapter.getDataListCheck()));
        params.put("carDemand", new Gson().toJson(needGridNormalAdapter2.getDataListCheck()));
        paramMap.put("content", edt_content.getText().toString().trim());
        paramMap.put("userId", preferences.getUserID());
        paramMap.put("userName", preferences.getLoginUsername());
        paramMap.put("userHead", preferences.getLoginUserPortrait());
        paramMap.put("minBudget", rangebar.getLeftPinValue());
        paramMap.put("maxBudget", rangebar.getRightPinValue());
        paramMap.put("isVote", "0");
        paramMap.put("type", "40");
        paramMap.put("ageGroup", new Gson().toJson(age));
        paramMap.put("buyingTime", new Gson().toJson(buytime));
        paramMap.put("carModels", new Gson().toJson(needGridAdapter.getDataListCheck()));
        paramMap.put("purchasePurpose", new Gson().toJson(needGridNormalAdapter.getDataListCheck()));
        paramMap.put("carDemand", new Gson().toJson(needGridNormalAdapter2.getDataListCheck()));
        HttpClientEntity.post(this, true, params, paramMap, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    // The created item is read from the reply's result object and returned to the
                    // caller inside a Bundle stored under the data extra, with result code 40.
                    JSONObject result = new JSONObject(json).optJSONObject("result");
                    CommItem commItem = new Gson().fromJson(result.toString(), CommItem.class);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", commItem);
                    intent.putExtra("data", bundle);
                    setResult(40, intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onResultSuccess(String response, String message, int statusCode) {
                super.onResultSuccess(response, message, statusCode);
                // Quick publish also starts an intent carrying type 2 before this screen closes.
                if (isQuickPub){
                    Intent intent=new Intent(mContext,CommunityListFragment.class);
                    intent.putExtra("type",2);
                    mContext.startActivity(intent);
                }
                // The screen closes on every success, whether or not isQuickPub is set.
                finish();
            }

            @Override
            public void onResultFail() {
                super.onResultFail();
            }
        });
    }


    public void getData() throws NoSuchAlgorithmException {
        String url = "http://api.example/topic/release/dimension";
        RequestParams params = new RequestParams();
        // No parameters are sent; the request only asks for the option lists.
        SortedMap<String, String> paramMap = new TreeMap<String, String>();
        HttpClientEntity.post(this, true, params, paramMap, url, new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    JSONObject result = new JSONObject(json).optJSONObject("result");
                    // The result object maps onto NeedGridGroup, whose lists supply the buying
                    // times, age groups, car models, purchase purposes and needs.
                    needGridGroup = new Gson().fromJson(result.toString(), NeedGridGroup.class);
                    if (needGridGroup != null) {
                        // Each adapter receives the label TextView paired with its grid, which is
                        // the label the publish validation reads for that choice.
                        needGridAdapter = new NeedGridAdapter(mContext, needGridGroup.carModels, txt_carmodel);
                        grid_carmodel.setAdapter(needGridAdapter);

                        needGridNormalAdapter = new NeedGridNormalAdapter(mContext, needGridGroup.purchasePurpose, txt_focus);
                        grid_focus.setAdapter(needGridNormalAdapter);

                        needGridNormalAdapter2 = new NeedGridNormalAdapter(mContext, needGridGroup.carDemand, txt_need);
                        grid_need.setAdapter(needGridNormalAdapter2);
                    }


                } catch (JSONException e) {
                    // A malformed reply leaves needGridGroup and the adapters as they were, so the
                    // time and age rows stay inert.
                    e.printStackTrace();
                }
            }
        });
    }
}
