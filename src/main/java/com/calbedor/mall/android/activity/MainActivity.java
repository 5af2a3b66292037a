/*
 * Hosts the app's five bottom tabs, each tied to a fragment by its position 0–4 in the parallel
 * arrays fragments, imagebuttons and textviews. onTabClicked switches fragments with hide and
 * show, restyles the tab bar, and sends page-view begin and end events for the new and old tab. At
 * startup the activity stores the installed version, then fetches global settings to offer an
 * update dialog and to set the home unread badge. If a user is logged in but has no phone stored,
 * it checks the stored login cookie and clears local login data when the reply status is 130.
 * Pressing back twice within three seconds closes all activities.
 */
package com.calbedor.mall.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calbedor.mall.android.App;
import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.DataBaseManager;
import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.fragment.CommTwoFragment;
import com.calbedor.mall.android.fragment.HomeFragment;
import com.calbedor.mall.android.fragment.MineFragment;
import com.calbedor.mall.android.fragment.ToutiaoTabFragment;
import com.calbedor.mall.android.fragment.VRFragment;
import com.calbedor.mall.android.model.GlobalMM;
import com.calbedor.mall.android.model.GlobalMMItem;
import com.calbedor.ums.UmsAgent;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.appupdate.UpdateManager;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.nortatro.android.base.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class MainActivity extends AppCompatActivity{

	private HomeFragment homeFragment;
	private CommTwoFragment mCommunityFragment;
	private ToutiaoTabFragment toutiaoFragment;
	private VRFragment vrFragment;
	private MineFragment mineFragment;

	/**
	 * Index into the three tab arrays; it starts at 0, or at 3 when opened with the "ar" extra.
	 */
	private int currentTabIndex = 0;
	private Preferences preferences;
	private ImageView imagebuttons[];
	private TextView textviews[];
	private Fragment[] fragments;

	/**
	 * Static, so the last tapped tab index is shared by every instance of this class.
	 */
	public static int index = 0;
	public static boolean isFromAR = false;
	/**
	 * An instance field that starts true, so each newly created MainActivity launches the guide
	 * screen once from initTabView.
	 */
	public boolean isFirstRun = true;
	private TextView unread_comm_sign, unread_vr_sign, unread_mine_sign, unread_mall_sign, unread_toutiao_sign;

	private App mApp;
	private GlobalMM mGlobalMM;
	private Dialog commonDialog;
	private ImageView confirm_update;
	private RelativeLayout confirm_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences = Preferences.getInstance(this);
		mApp = (App) getApplication();
		mApp.addActivity(this);
		isFromAR = getIntent().getBooleanExtra("ar", false);

		initTabView();


		try {
			Constants.initCurrentSysTime(this);
			// The cookie check runs only when a user id is stored but the phone number is empty.
			if (!TextUtils.isEmpty(preferences.getUserID()) && TextUtils.isEmpty(preferences.getUserPhone())) {
				checkPcpop();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	private void initTabView() {
		if (isFirstRun) {
			Intent intent = new Intent(this, FirstGuideActivity.class);
			startActivity(intent);
			isFirstRun = false;
		}

		homeFragment = new HomeFragment();
		mCommunityFragment = new CommTwoFragment();
		toutiaoFragment = new ToutiaoTabFragment();
		vrFragment = new VRFragment();
		mineFragment = new MineFragment();

		// The array order fixes each tab's index and must match the id-to-index cases in
		// onTabClicked and the cases in pvUms and pvUmsClose.
		fragments = new Fragment[] { homeFragment, mCommunityFragment, toutiaoFragment, vrFragment, mineFragment};

		// 底部五个图片
		imagebuttons = new ImageView[5];
		imagebuttons[0] = (ImageView) findViewById(R.id.img_home);
		imagebuttons[1] = (ImageView) findViewById(R.id.img_comm);
		imagebuttons[2] = (ImageView) findViewById(R.id.img_toutiao);
		imagebuttons[3] = (ImageView) findViewById(R.id.img_vr);
		imagebuttons[4] = (ImageView) findViewById(R.id.img_mine);
		imagebuttons[0].setSelected(true);

		// 底部五个文字
		textviews = new TextView[5];
		textviews[0] = (TextView) findViewById(R.id.txt_home);
		textviews[1] = (TextView) findViewById(R.id.txt_comm);
		textviews[2] = (TextView) findViewById(R.id.txt_toutiao);
		textviews[3] = (TextView) findViewById(R.id.txt_vr);
		textviews[4] = (TextView) findViewById(R.id.txt_mine);
		textviews[0].setTextColor(getResources().getColor(R.color.color_red));

		if (isFromAR) {
			// Only the starting fragment is added here; the other fragments are added the first
			// time their tab is tapped.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, vrFragment).show(vrFragment).commit();
			// 底部五个文字颜色定义
			imagebuttons[0].setSelected(false);
			imagebuttons[3].setSelected(true);
			textviews[0].setTextColor(getResources().getColor(R.color.black));
			textviews[3].setTextColor(getResources().getColor(R.color.color_red));
			currentTabIndex = 3;
		} else {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeFragment).show(homeFragment).commit();
		}

		unread_mine_sign = (TextView) findViewById(R.id.unread_mine_sign);
		unread_mall_sign = (TextView) findViewById(R.id.unread_mall_sign);
		unread_vr_sign = (TextView) findViewById(R.id.unread_vr_sign);
		unread_toutiao_sign = (TextView) findViewById(R.id.unread_toutiao_sign);
		unread_comm_sign = (TextView) findViewById(R.id.unread_comm_sign);
		// The community badge is shown on first run and hidden once the community tab is tapped.
		if (preferences.getFirstRunning())
			unread_comm_sign.setVisibility(View.VISIBLE);

		try {
			// Runs before getDataCustomer so the stored numeric version is already set when the
			// update check compares against it.
			getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			getDataCustomer();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the tapped view's id to a tab index, and an unknown id keeps the previous index. The
	 * tab bar is restyled even when the same tab is tapped again. Going from home (0) to mine (4):
	 * home is hidden, mine is added if needed and shown, pvUms(4, 0) begins "wode_pv" and ends
	 * "mall_pv", and the mine data is reloaded if MineFragment.isInit is set.
	 */
	public void onTabClicked(View view) throws NoSuchAlgorithmException {
		switch (view.getId()) {
			case R.id.rl_home:
				index = 0;
				break;
			case R.id.rl_comm:
				index = 1;
				unread_comm_sign.setVisibility(View.GONE);
				break;
			case R.id.rl_toutiao:
				index = 2;
				break;
			case R.id.rl_vr:
				index = 3;
				break;
			case R.id.rl_mine:
				index = 4;
				break;
			default:
				break;
		}
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			// A fragment is added to the container only once; after that, switching only hides and
			// shows fragments.
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}

			trx.show(fragments[index]).commit();
		}
		imagebuttons[currentTabIndex].setSelected(false);
		imagebuttons[index].setSelected(true);

		textviews[currentTabIndex].setTextColor(getResources().getColor(R.color.black));
		textviews[index].setTextColor(getResources().getColor(R.color.color_red));

		// Page-view events are sent only when the tab actually changes.
		if (index != currentTabIndex) {
			pvUms(index, currentTabIndex);
		}
		currentTabIndex = index;
		// The mine and community tabs reload their data on every tap, but only after the fragment
		// has set its static isInit flag.
		if (MineFragment.isInit && index == 4) {
			mineFragment.getDataCustomer(preferences.getUserID(), "" + preferences.getProductVersion());
		}
		if (CommTwoFragment.isInit && index == 1) {
			mCommunityFragment.getDataCustomer(preferences.getUserID(), "" + preferences.getProductVersion());
		}
	}

	/**
	 * Begins a page view for the new tab, passing the user-id map for both map arguments, then
	 * ends the page view of the tab being left.
	 */
	public void pvUms(int currentIndex, int oldIndex) {

		HashMap<String, String> contents = new HashMap<>();
		contents.put("user_id", preferences.getUserID());
		switch (currentIndex) {
			case 0:
				UmsAgent.postPVBegin(this, "mall_pv", "HomeFragment", contents, contents);
				pvUmsClose(oldIndex);
				break;
			case 1:
				UmsAgent.postPVBegin(this, "shequ_pv", "CommunityFragment", contents, contents);
				pvUmsClose(oldIndex);
				break;
			case 2:
				UmsAgent.postPVBegin(this, "toutiao_pv", "ToutiaoFragment", contents, contents);
				pvUmsClose(oldIndex);
				break;
			case 3:
				UmsAgent.postPVBegin(this, "ARkanche_pv", "VRFragment", contents, contents);
				pvUmsClose(oldIndex);
				break;
			case 4:
				UmsAgent.postPVBegin(this, "wode_pv", "MineFragment", contents, contents);
				pvUmsClose(oldIndex);
				break;
		}
	}

	/**
	 * Uses the same event and page names as pvUms; an index outside 0–4 sends nothing.
	 */
	public void pvUmsClose(int oldIndex) {
		switch (oldIndex) {
			case 0:
				UmsAgent.postPVEnd(this, "mall_pv", "HomeFragment");
				break;
			case 1:
				UmsAgent.postPVEnd(this, "shequ_pv", "CommunityFragment");
				break;
			case 2:
				UmsAgent.postPVEnd(this, "toutiao_pv", "ToutiaoFragment");
				break;
			case 3:
				UmsAgent.postPVEnd(this, "ARkanche_pv", "VRFragment");
				break;
			case 4:
				UmsAgent.postPVEnd(this, "wode_pv", "MineFragment");
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Counts back presses within a window. The first press shows a toast and schedules a reset to
	 * 0 after 3000 ms on a Timer thread. A second press before the reset closes every activity.
	 * Any further press does nothing.
	 */
	private int keyBackClickCount = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Post-increment: the switch sees the count as it was before this press.
			switch (keyBackClickCount++) {
				case 0:
					Toast.makeText(this, "再次按返回键退出", Toast.LENGTH_SHORT).show();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							keyBackClickCount = 0;
						}
					}, 3000);
					break;

				case 1:
					mApp.removeAllActivity();
					finish();
					break;

				default:
					break;
			}
			// Back is always consumed here, so the default back behaviour never runs.
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Requests global settings with the user id plus a trailing space, or "9" when no user id is
	 * stored, together with the stored numeric version.
	 */
	public void getDataCustomer() throws NoSuchAlgorithmException {
		String url = "https://api.shop.example/global/get.mm";
		RequestParams params = new RequestParams();
		SortedMap<String, String> p = new TreeMap<>();
		String userid = preferences.getUserID();
		if (!TextUtils.isEmpty(userid)) {
			params.put("userid", userid + " ");
			p.put("userid", userid + " ");
		} else {
			params.put("userid", "9");
			p.put("userid", "9");
		}
		params.put("version", preferences.getProductVersion());
		p.put("version", "" + preferences.getProductVersion());

		HttpClientEntity.get(this, false, params, p, url, new HttpResultHandler() {

				@Override
				public void onResultJson(String json) {
					super.onResultJson(json);
					// For each item, an update dialog is shown if its version with dots removed is
					// a larger integer than the stored version: "2.1.0" becomes 210, and 210 > 209
					// shows the dialog. Any exception inside the loop, such as a non-numeric
					// version or a null label, is caught below and stops processing of the
					// remaining items.
					if (json != null) {
						try {
							mGlobalMM = new Gson().fromJson(json, GlobalMM.class);
							if (mGlobalMM != null && mGlobalMM.getResult().size() > 0) {
								for (GlobalMMItem globalMMItem : mGlobalMM.getResult()) {
									if ((!TextUtils.isEmpty(globalMMItem.getVersion())) && (!TextUtils.isEmpty(globalMMItem.getDownloadUrl()))) {
										String newVersion = null;
										try {
											newVersion = globalMMItem.getVersion().replace(".", "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (Integer.parseInt(newVersion) > preferences.getProductVersion()) { //版本更新
											initDialog(globalMMItem.getDownloadUrl(), globalMMItem.getVersion());
											showDialogText();
										}
									}
									// An item whose label contains "my" and has a count above 0
									// turns on the unread badge of the home fragment.
									if (globalMMItem.getLabel().contains("my")) {
										if (globalMMItem.getGcount() > 0) { //个人消息数
											homeFragment.unread_mess_sign.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
	}

	public void appUpdate(String url, String version) {
		UpdateManager updateManager = new UpdateManager(this);
		updateManager.check(url, version);
	}

	/**
	 * Strips the dots from versionName and stores the result as an integer, so "1.2.3" is stored
	 * as 123. A name that is not numeric throws, the caller catches it, and the stored version
	 * stays unchanged.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		String version = packInfo.versionName;
		preferences.setProductVersion(Integer.parseInt(version.replace(".", "")));
		return version;
	}

	/**
	 * Posts the stored login cookie with a fixed app id. Only a success reply with status 130
	 * triggers a logout: cookies, login preferences, the unread total and the local database are
	 * cleared, and the push alias is set to an empty string.
	 */
	public void checkPcpop() throws NoSuchAlgorithmException {
		String url = "https://api.shop.example/user/decryptpcpopclubcookie";
		RequestParams params = new RequestParams();
		SortedMap<String, String> p = new TreeMap<>();
		String pcpop = preferences.getLoginPcp();
		params.put("pcpopclub", pcpop);
		params.put("_userappid", "mall.android");
		p.put("pcpopclub", pcpop);
		p.put("_userappid", "mall.android");

		HttpClientEntity.post(this, false, params, p, url, new HttpResultHandler() {
				@Override
				public void onResultSuccess(String response, String message, int statusCode) {
					super.onResultSuccess(response, message, statusCode);
					if (statusCode == 130) { //session 失效
						Constants.removeCookie(MainActivity.this);
						preferences.setLoginID("");
						preferences.setLoginUsername("");
						preferences.setLoginUserPortrait("");
						preferences.setAutoLogin("");
						preferences.setLoginPcp("");
						preferences.setSessionLogin("");
						preferences.setLoginUserPortrait("");
						preferences.setUserPhone("");
						Constants.totalMsgUnread = 0;
						DataBaseManager mDataBaseManager = new DataBaseManager();
						mDataBaseManager.deleteAllData();
						JPushInterface.setAlias(MainActivity.this, "", new TagAliasCallback() {
								@Override
								public void gotResult(int code, String alias, Set<String> tags) {

								}
							});
					}
				}
			});
	}

	/**
	 * Each call builds a new dialog into commonDialog; the update button starts
	 * UpdateManager.check and then closes the dialog, and the cancel button only closes it.
	 */
	public void initDialog(final String url, final String version) {
		commonDialog = DialogUtil.createDialogUpdate(this, R.layout.common_dialog_update, R.style.CustomDialog);
		confirm_update = (ImageView) commonDialog.findViewById(R.id.confirm_update);
		confirm_cancel = (RelativeLayout) commonDialog.findViewById(R.id.confirm_cancel);
		confirm_update.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					appUpdate(url, version);
					dismissDialog();
				}
			});
		confirm_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismissDialog();
				}
			});
		DialogUtil.setDialogParams(this, commonDialog, R.dimen.dialog_width_margin_update);
	}

	public void showDialogText() {
		// Showing a dialog on an activity that is finishing can fail because its window is going
		// away, so the show is skipped in that case.
		if (!isFinishing()) {
			commonDialog.show();
		}
	}

	public void dismissDialog() {
		if (!isFinishing() && commonDialog != null && commonDialog.isShowing()) {
			commonDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (currentTabIndex == 1) {
			mCommunityFragment.onActivityResult(requestCode, resultCode, data);
		}

	}

}
