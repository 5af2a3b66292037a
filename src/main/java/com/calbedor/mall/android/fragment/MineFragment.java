/*
 * Shows whether a user is logged in, fetches a count from the server and opens screens from a row
 * of entries. onCreateView finds the views, wires each entry to onClick and calls getDataCustomer,
 * which paints the user through showUser and fills txt_count when the answer arrives. onResume
 * repaints the user whenever the tab comes back. The static isInit is shared by all instances: the
 * constructor and onDestroyView clear it, and onCreateView sets it.
 */
package com.calbedor.mall.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.activity.LoginActivity;
import com.calbedor.mall.android.activity.SettingActivity;
import com.calbedor.mall.android.activity.UserInfoActivity;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.GlobalMM;
import com.calbedor.mall.android.model.GlobalMMItem;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;

import java.security.NoSuchAlgorithmException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Mine tab: the logged-in user's portrait and name (tap: my info) or a login prompt (tap: log in),
 * the user's count from global/get.mm, and the entries to the mall's pages and the settings.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    /** Set once the view exists, so MainActivity refreshes it when the tab is entered again. */
    public static boolean isInit = false;

    private Activity context;
    private Preferences preferences;
    private SimpleDraweeView img_header;
    private TextView txt_name, txt_count;

    public MineFragment() {
        // A new fragment (a new main screen) is not set up until its view exists.
        isInit = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mine, null);
        // context and preferences must be set before getDataCustomer below, which reads both
        // through showUser and the request.
        context = getActivity();
        preferences = Preferences.getInstance(context);
        img_header = (SimpleDraweeView) v.findViewById(R.id.img_header);
        txt_name = (TextView) v.findViewById(R.id.txt_name);
        txt_count = (TextView) v.findViewById(R.id.txt_count);
        // Each id must exist in fragment_mine, or findViewById returns null and the listener call
        // throws.
        int[] entries = {R.id.rl_user, R.id.rl_collection, R.id.rl_gift, R.id.rl_red, R.id.rl_wallet, R.id.rl_trade, R.id.rl_setting};
        for (int id : entries) {
            v.findViewById(id).setOnClickListener(this);
        }
        isInit = true;
        try {
            // The product version is sent as text, e.g. 12 becomes "12". A
            // NoSuchAlgorithmException is only logged, and the view stays without the count.
            getDataCustomer(preferences.getUserID(), "" + preferences.getProductVersion());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repainting here shows a login or logout made on another screen once this one is back.
        showUser();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }

    private void showUser() {
        if (!TextUtils.isEmpty(preferences.getUserID())) {
            txt_name.setText(preferences.getLoginUsername());
            // With no portrait stored, the image is left as it was, not cleared.
            if (!TextUtils.isEmpty(preferences.getLoginUserPortrait())) {
                img_header.setImageURI(Uri.parse(preferences.getLoginUserPortrait()));
            }
        } else {
            txt_name.setText(R.string.mine_login);
            // When logged out, the portrait is cleared and the count hidden, so nothing of a
            // previous user stays visible.
            img_header.setImageURI((Uri) null);
            txt_count.setVisibility(View.GONE);
        }
    }

    /** The user's count ("my" in global/get.mm, as MainActivity reads it) and the user shown again. */
    public void getDataCustomer(String userId, String version) throws NoSuchAlgorithmException {
        // The user is painted before the request, so the name shows even if no answer comes.
        showUser();
        RequestParams params = new RequestParams();
        // params is what gets sent. p holds the same pairs in key order (userid, then version) for
        // HttpClientEntity.
        SortedMap<String, String> p = new TreeMap<>();
        if (!TextUtils.isEmpty(userId)) {
            params.put("userid", userId + " ");
            p.put("userid", userId + " ");
        } else {
            // Without a logged-in user, the fixed id "9" is sent in place of an empty one.
            params.put("userid", "9");
            p.put("userid", "9");
        }
        params.put("version", version);
        p.put("version", version);
        HttpClientEntity.get(context, false, params, p, "http://api.shop.example/global/get.mm", new HttpResultHandler() {
            @Override
            public void onResultJson(String json) {
                super.onResultJson(json);
                try {
                    GlobalMM globalMM = new Gson().fromJson(json, GlobalMM.class);
                    for (GlobalMMItem item : globalMM.getResult()) {
                        // Each item whose label contains "my" overwrites the text, so the last
                        // match wins. For example, a gcount of 3 gives "3" followed by the fixed
                        // suffix.
                        if (item.getLabel().contains("my")) {
                            txt_count.setText(item.getGcount() + "条新消息");
                            // Login is checked again when the answer arrives, so a logout during
                            // the request keeps the count hidden. A count of 0 also hides it.
                            txt_count.setVisibility(item.getGcount() > 0 && !TextUtils.isEmpty(preferences.getUserID()) ? View.VISIBLE : View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // A bad answer (not JSON, or a null result or label) is only logged, and
                    // txt_count stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_user:
                // The same entry opens user info when logged in and the login screen otherwise.
                if (!TextUtils.isEmpty(preferences.getUserID())) {
                    intent = new Intent(context, UserInfoActivity.class);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                break;
            case R.id.rl_setting:
                intent = new Intent(context, SettingActivity.class);
                break;
            case R.id.rl_collection:
                intent = web(Constants.COLLECTION_LIST);
                break;
            case R.id.rl_gift:
                intent = web(Constants.GIFT_LIST);
                break;
            case R.id.rl_red:
                intent = web(Constants.RED_LIST);
                break;
            case R.id.rl_wallet:
                intent = web(Constants.WALLET_LIST);
                break;
            case R.id.rl_trade:
                intent = web(Constants.TRADE_LIST);
                // Only the trade page gets the isTrade extra.
                intent.putExtra("isTrade", true);
                break;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Builds the WebviewActivity Intent, with the page carried in the "url" extra.
     */
    private Intent web(String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        return intent;
    }
}
