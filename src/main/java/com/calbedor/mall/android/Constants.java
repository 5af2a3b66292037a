/*
 * Holds the app's endpoint addresses, page-script snippets and fixed settings, plus static helpers
 * for the embedded web view and for requests. setCookies(Preferences, Context) builds session and
 * device cookies and signs part of them through getSign. It writes them to the site-wide cookie
 * domain, then calls setCookiesM to copy the base subset to the mobile subdomain; the city-only
 * overloads follow the same two-domain order. initCurrentSysTime stores a server-minus-local clock
 * offset in the shared mutable field time_wrong, which getCurrentSysTime adds to the local clock,
 * so timestamps drift until that callback has run. Other helpers report device JSON, network
 * class, carrier code and thumbnail image paths.
 */
package com.calbedor.mall.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.calbedor.mall.android.data.Preferences;
import com.calbedor.ums.common.CommonUtil;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.network.HttpClientEntity;
import com.nortatro.android.base.network.HttpResultHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <P>Title: Constants</p>
 * <p>Description: 常量池</p>
 */
public class Constants {
	// 商城首页
	public static final String HOME_URL = "http://m.mall.carsite.example?isapp=1";
	// 收藏
	public static final String COLLECTION_LIST = "http://m.mall.carsite.example/collection/index.html?isapp=1";
	// gift
	public static final String GIFT_LIST = "http://m.mall.carsite.example/gift/index.html?isapp=1";
	// 红卡券
	public static final String RED_LIST = "http://apptrade.mall.carsite.example/user/coupon/list.htm";
	// 订单列表
	public static final String TRADE_LIST = "http://app.trade.mall.carsite.example/order/getList.htm";
	public static final String FEEDBACK = "http://im.mall.carsite.example/webim/im.html?tenantId=23897";
	/**
	 * The return address is carried percent-encoded inside the query, so its own slashes, question
	 * mark and ampersands are not read as parameters of the outer address.
	 */
	public static final String WALLET_LIST = "https://pay.carsite.example/ucenter/login/ahsso.htm?return_url=https%3a%2f%2fpay.carsite.example%2fsite-wap%2fpama%2fauth-verify-index.htm%3f__sub_from%3dA2001027782420100%26pvareaid%3d2778242";
	
	//js  windowPhoneInfo
	public static final String JS_WINDOW_PAGEINFO = "javascript:accessor.getValue()";
	// js 执行搜索
	public static final String JS_MALL_EDIT_SEARCH = "javascript:searchContent();";
	// js 隐藏品牌和车系筛选导航
	public static final String JS_MALL_NAV1 = "javascript:var nav1 = $(\"#filterBrand\").data(\"nav\");var nav2 = $(\"#filterSeries\").data(\"nav\");nav1.hide();nav2.hide();";
	// js 关闭弹出导航栏
	public static final String JS_MALL_NAV2 = "javascript:$('#layer-closebtn').click()";
	// js 找车编辑框获取焦点
	public static final String JS_MALL_EDIT_FOCUS = "javascript:$('#searchInput').trigger('focus');";
	// js 点击找车按钮
	public static final String JS_MALL_FINDCAR = "javascript:$('#btnFindCar').click();";
	// js 二级搜索页点击取消关闭
	public static final String JS_MALL_SEARCH_CANCEL = "javascript:$('#btnFindCarIcon').click();";
	// js 二级搜索页关键字联想
	public static final String JS_MALL_SEARCH_KEY = "javascript:thinkWithKeyWord();";
	// js二级搜索页是否有关键字
	public static final String JS_MALL_SEARCH_INPUT = "";
	// js im会话
	public static final String JS_MALL_IM = "javascript:document.getElementById('transfer').click();";
	//查看是否是二级搜索页
	public static final String JS_MALL_FINDCAR_STATE = "javascript:$('#js-layer-codt-selected').hasClass('fn-hide');";

	public static final int BANNER_NUM = 2;

	public static final int status = 0;

	public static final String SharedName = "mall_autohome_android";
	/**
	 * Charset name passed to URLEncoder when device model and OS version are encoded for cookies
	 * and for the device JSON.
	 */
	public static final String CHARSET = "UTF-8";
	
	// 接口地址前缀
	public static final String API = "https://i.api.carsite.example/api/";
	// 接口地址前缀
	public static final String MALL_API = "https://app.mall.carsite.example/";
	// 加密方式,appid
	public static final String appid = "mall.android";
	// 加密方式,appkey
	public static final String appkey = "YOUR_APP_KEY";
	
	// 加密方式,appid_mall
	public static final String appid_mall = "mall";
	// 加密方式,appkey_m 商城默认appkey
	public static final String appkey_m = "mall_android";
	
	// 设备标识
	public static String attribut_device;
	// 版本号
	public static String version = "1.7.0";

	// top广告
	public static final String GET_AD = "http://pcmx.carsite.example/app/impress";
	// 获取城市列表
	public static final String CITYS = "http://comm.app.carsite.example/news/province-pm2-ts0.json";
	// 首页组合接口
	public static final String GET_COMM_HOME = MALL_API + "community/getHomePageAdv";
	// 社区首页列表
	public static final String GET_COMM_HOME_LIST = MALL_API + "community/getHomePageTopic";
	// 专区最新
	public static final String GET_LIST_NEW = MALL_API + "community/getNewList";
	// 专区最热
	public static final String GET_LIST_HOT = MALL_API + "community/getHotList";
	// 专区列表顶部
	public static final String GET_LIST_TOP = MALL_API + "community/getTopTopicAndClassify";
	// 红人堂
	public static final String GET_TYPE_LIST = MALL_API + "community/getTopicListByParm";
	// 话题列表
	public static final String ACTION_HUATI = MALL_API + "community/getTopicListByParm";
	// 用户的讨论和评论
	public static final String ACTION_PINGLUN = MALL_API + "community/getAllDisAndComByUser";
	// 获取现实
	public static final String GET_ARLIST = MALL_API + "reality/video.mm";
	// 获取vr
	public static final String GET_VRLIST = MALL_API + "reality/vr.mm";
	// 获取现实详情
	public static final String GET_LIST_DETAIL = MALL_API + "reality/detail.mm";

	// 获取评论话题相关
	public static final String GET_COMMENT_ITEM_INFO = MALL_API + "community/getDisInfoAndCommentList";
	// 发布评论
	public static final String SET_DISCUSS = MALL_API + "community/addComment";
	// 首次发布评论
	public static final String SET_DISCUSS_ONE = MALL_API + "community/addDiscuss";
	// 获取讨论及评论列表
	public static final String GET_COMM_LISTANDLIST = MALL_API + "community/getDiscussAndCommentList";
	// 我的消息页面
	public static final String GET_MSG = MALL_API + "message/main.mm";
	// 我和车商页面
	public static final String GET_MSG_LIST = MALL_API + "message/list.mm";
	// 删除用户话题
	public static final String DEL_COMM = MALL_API + "community/delTopicByUserId";
	// 获取IM消息
	public static final String GET_MSG_IM = MALL_API + "message/im.mm";
	// 删除我的消息
	public static final String DELETE_MSG = MALL_API + "message/remove";
	// 获取总消息数
	public static final String GET_MSG_TOTAL_NUM = MALL_API + "message/maincount";
	// 删除全局消息
	public static final String UPDATE_GLOBAL_MSG_NUM = MALL_API + "global/remove";
	// 获取全局消息数
	public static final String GET_GLOBAL_MSG_NUM = MALL_API + "global/get.mm";
	// 更新消息已读
	public static final String UPDATE_MSG_LIST_UNREAD = MALL_API + "message/updatecount";
	// 获取系统时间
	public static final String GET_SYS_TIME = MALL_API + "user/timestamp.mm";
	// 设置投票
	public static final String SET_VOTE = MALL_API + "community/addVote";

	// 解析cookie中的pcpopclub
	public static final String LOGIN_PCPOP_DECODE = MALL_API + "user/decryptpcpopclubcookie";
	// 密码登录
	public static final String LOGIN_STANDARD = API + "UserApi/StandardLogin";
	// 密码登陆图形验证码
	public static final String LOGIN_STANDARD_IMGCODE = API + "userapi/CreateImgLoginCode";
	// 手机号码登录
	public static final String LOGIN = API + "UserApi/RegOrLoginByMobileCode";
	// 获取手机验证码
	public static final String LOGIN_MSG = API + "UserApi/CreateRegLoginMobileCode";
	// 绑定手机get
	public static final String LOGIN_BIND = API + "user/bindmobile";
	// 绑定获取手机验证码
	public static final String LOGIN_BIND_CODE = MALL_API + "user/vcode";
	// 第三方登录
	public static final String THIRD_LOGIN = API + "Login/OAuthLogin";
	// 第三方登录绑定手机号
	public static final String THIRD_LOGIN_BIND_PHONE = API + "OpenPlatform/BindOpenPlantRelation";
	// 获取忘记密码验证码
	public static final String LOGIN_AH_PWD_CODE = API + "UserApi/CreateFindPwdMobileCode";
	// 修改新密码
	public static final String LOGIN_AH_PWD_NEWPWD = API + "UserApi/NewPwd";
	// 获取图形验证码，忘记密码使用
	public static final String LOGIN_AH_PWD_IMGCODE= API + "UserApi/CreateFindPwdImgCode";
	// 查询验证码是否正确
	public static final String LOGIN_AH_PWD_CHECH = API + "UserApi/CheckValidCode";
	// 更新用户头像
	public static final String UPDATE_HEADER = API + "UserApi/UpdateUserHeader";
	// 更新用户信息
	public static final String UPDATE_USERINFO = API + "UserApi/UpdateUserInfo";
	
	// 车系选择
	public static final String GET_CAR_MODEL = MALL_API + "car/series";
	public static final String GET_CAR = MALL_API + "car/brand";
	
	// 红包列表
	public static final String GET_RED_LIST = MALL_API + "redrain/getList";
	// 获取红包所有金额和剩余的个数等
	public static final String GET_GIFT = MALL_API + "redrain/getGiftInfo";
	// 抢红包
	public static final String GET_RED = MALL_API + "redrain/getOrderWin";
	// 抢红包结果
	public static final String GET_RED_IS_WIN = MALL_API + "redrain/getWinningInfo";
	
	// 头条-同步头条tag标识
	public static final String SYNC_TOUTIAO_TAG = MALL_API + "crawler/addUserTags";
	// 头条列表
	public static final String GET_TOUTIAO_LIST = MALL_API + "headline/getDownNewsList";
	// 头条列表 - 获取更多列表
	public static final String GET_TOUTIAO_LIST_MORE = MALL_API + "headline/getUpNewsList";
	// 头条列表 - 栏目头条列表
	public static final String GET_TOUTIAO_LIST_LANMU = MALL_API + "headline/getColumnNewsList";
	// 头条详情
	public static final String GET_TOUTIAO_DETAIL = MALL_API + "crawler/getNewsInfo";
	// 话题详情-评论列表
	public static final String GET_TOUTIAO_DISCUSS = MALL_API + "crawler/getDiscussAndCommentList";
	// 发布讨论
	public static final String PUBLISH_DISCUSS = MALL_API + "crawler/addDiscuss";
	// 头条发布评论
	public static final String SET_TOUTIAO_DISCUSS = MALL_API + "crawler/addComment";
	// 话题详情-评论列表分页加载
	public static final String GET_TOUTIAO_COMMENT_ITEM_INFO = MALL_API + "crawler/getDisInfoAndCommentList";

	// 返回时间差
	public static long time_wrong = 0;

	// 是不是在前台
	public static boolean isMainForeground = false;
	// 当前城市id
	public static String cityID = "";
	// 当前获取cookies的UA
	public static String ua = "";

	// 总消息未读数
	public static int totalMsgUnread = -1;
	
	
	
	// 查找车需求上传接口
	public static final String PUB_NEED = MALL_API + "topic/release/saveCar";
	// 图文需求上传接口 
	public static final String PUB_TUWEN = MALL_API + "topic/release/savePic";
	// 需求维度查询接口  
	public static final String GET_NEED_SOURSE = MALL_API + "topic/release/dimension";
	
	

	/**
	 * 添加所有的Cookies
	 */
	public static void setCookies(Preferences pre, Context context) {
		// Each entry is a ready name=value string. Preference values are concatenated unencoded,
		// so a null from a getter becomes the literal text null.
		List<String> cookies = new ArrayList<String>();
		cookies.add("app_key=" + Constants.appkey_m);
		cookies.add("app_ver=" + version);
		cookies.add("_appid=" + Constants.appid);
		cookies.add("app_userid=" + pre.getUserID());
		cookies.add("app_platform=android");
		cookies.add("pcpopclub=" + pre.getLoginPcp());
		cookies.add("appsource=1");
		cookies.add("SessionLogin=" + pre.getSessionLogin());

		// TreeMap keeps keys in ascending order, and getSign relies on that order to build the
		// same string however the entries were inserted. Only app_userid, app_key, app_platform,
		// app_ver and, below, the three device entries are signed; pcpopclub, SessionLogin,
		// _appid, appsource and the region cookies are not.
		SortedMap<String, String> map = new TreeMap<String, String>();
		map.put("app_userid", pre.getUserID());
		map.put("app_key", appkey_m);
		map.put("app_platform", "android");
		map.put("app_ver", version);
		// If encoding fails partway, the remaining device entries are missing from both the cookie
		// list and the signed map together, so the signature still covers exactly what was sent.
		try {
			cookies.add("app_deviceid=" + CommonUtil.getDeviceID(context));
			map.put("app_deviceid", CommonUtil.getDeviceID(context));
			// The model is encoded before it goes into both the cookie and the map, so the signed
			// value matches the sent value; a model such as "Pixel 5" becomes "Pixel+5".
			String de_name = URLEncoder.encode(Build.MODEL, CHARSET);
			cookies.add("app_devicename=" + de_name);
			map.put("app_devicename", de_name);
			String sys_ver = URLEncoder.encode(Build.VERSION.RELEASE, CHARSET);
			cookies.add("app_sysver=" + sys_ver);
			map.put("app_sysver", sys_ver);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		
		// Province and city are added after the signed map is filled, so they are outside app_sign
		// and can later be replaced by the city-only overload without re-signing.
		cookies.add("app_provinceid=" + pre.getUAPID());
		cookies.add("app_cityid=" + pre.getUACID());

		try {
			// Passes false, so the non-mall key is used; if MD5 is unavailable the app_sign cookie
			// is simply omitted and the rest are still written.
			cookies.add("app_sign=" + getSign(map, false));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Creates the sync manager that the later getInstance().sync() call flushes; doing it in
		// every helper lets each one be called on its own.
		CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if (cookies != null) {
			for (String cookie : cookies) {
				// A leading-dot domain makes each cookie apply to that domain and its subdomains.
				cm.setCookie(".carsite.example", cookie);
			}
		}

		CookieSyncManager.getInstance().sync();

		// Afterwards the mobile subdomain receives only the base eight cookies; device, region and
		// signature cookies are not written there.
		setCookiesM(pre, context);
	}

	/**
	 * 添加所有的Cookies
	 */
	public static void setCookiesM(Preferences pre, Context context) {
		// Repeats the first eight cookies of setCookies without device data or signature, and may
		// also be called on its own.
		List<String> cookies = new ArrayList<String>();
		cookies.add("app_key=" + Constants.appkey_m);
		cookies.add("app_ver=" + version);
		cookies.add("_appid=" + Constants.appid);
		cookies.add("app_userid=" + pre.getUserID());
		cookies.add("app_platform=android");
		cookies.add("pcpopclub=" + pre.getLoginPcp());
		cookies.add("appsource=1");
		cookies.add("SessionLogin=" + pre.getSessionLogin());

		CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if (cookies != null) {
			for (String cookie : cookies) {
				cm.setCookie(".m.carsite.example", cookie);
			}
		}
		CookieSyncManager.getInstance().sync();
	}

	
	/**
	 * 更新cookie cityid
	 */
	public static void setCookies(Context context, String cityid) {
		// Updates only app_cityid on both domains; the province cookie and app_sign are left as
		// they were.
		List<String> cookies = new ArrayList<String>();
		cookies.add("app_cityid="+cityid);
		CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if (cookies != null) {
			for (String cookie : cookies) {
				cm.setCookie(".carsite.example", cookie);
			}
		}
		CookieSyncManager.getInstance().sync(); 

		// Mirrors the new city to the mobile subdomain, keeping the same order as the full
		// setCookies.
		setCookiesM(context, cityid);
	}

	/**
	 * 更新m站cookie cityid
	 */
	public static void setCookiesM(Context context, String cityid) {
		List<String> cookies = new ArrayList<String>();
		cookies.add("app_cityid="+cityid);
		
		CookieSyncManager.createInstance(context);
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		if (cookies != null) {
			for (String cookie : cookies) {
				cm.setCookie(".m.carsite.example", cookie);
			}
		}
		CookieSyncManager.getInstance().sync();
	}
	/**
	 * 清除所有的Cookies 退出的时候使用
	 */
	public static void removeCookie(Context context) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Clears every cookie held by the manager, for all domains, not only the ones written by
		// the helpers above.
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * 计算sign
	 */
	public static String getSign(SortedMap<String, String> sortedParams,
			boolean isMall) throws NoSuchAlgorithmException {
		// The key wraps the parameter string on both ends; isMall picks the mall key, and the only
		// caller in this class passes false.
		String appkey = "YOUR_APP_KEY";
		if (isMall)
			appkey = "YOUR_MALL_APP_KEY";
		// Layout is key, then each key and value glued with no separator in sorted key order, then
		// key again; for {a=1, b=2} and key K the input is "Ka1b2K".
		StringBuilder sb = new StringBuilder();
		sb.append(appkey);
		// 排序后循环组合 拼接到
		for (Map.Entry<String, String> me : sortedParams.entrySet()) {
			sb.append(me.getKey() + me.getValue());
		}
		// 最后拼接 键值对的末尾
		sb.append(appkey);
		MessageDigest md = MessageDigest.getInstance("MD5");
		// getBytes() uses the platform default charset, so non-ASCII values hash by that encoding.
		md.update(sb.toString().getBytes());
		byte[] b = md.digest();
		int i;

		StringBuffer buf = new StringBuffer("");
		for (int offset = 0; offset < b.length; offset++) {
			// Java bytes are signed, so negatives get 256 added (byte -1 becomes 255, "ff"), and
			// values under 16 get a leading zero (10 becomes "0a"); each byte yields exactly two
			// digits, 32 in all.
			i = b[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}

		// Upper-cases the hex, so "0a" is sent as "0A".
		return buf.toString().toUpperCase();
	}

	// json 数据拼接
	public static String getDevice(Context context) {
		TelephonyManager phoneManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Also stores the id in the static field attribut_device as a side effect; the same value
		// is written below as both device_id and imei.
		attribut_device = phoneManager.getDeviceId();
		String model = android.os.Build.MODEL;
		String os = android.os.Build.VERSION.RELEASE;

		// 网卡地址
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		String network;
		// Reports "mobile" whenever Wi-Fi is not connected, including when there is no connection
		// at all.
		if (mWifi.isConnected()) {
			network = "wifi";
		} else {
			network = "mobile";
		}

		JSONObject root = new JSONObject();
		try {

			try {
				// Encoded the same way as the cookie values; if encoding fails, the raw model and
				// OS strings are stored instead.
				root.put("model", URLEncoder.encode(model, Constants.CHARSET));
				root.put("os", URLEncoder.encode(os, Constants.CHARSET));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				root.put("model", model);
				root.put("os", os);
			}
			root.put("device_id", attribut_device);
			root.put("network", network);
			root.put("mac", macAddress);
			root.put("imei", attribut_device);
			root.put("version", version);
			root.put("resource", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returns a compact JSON object string with model, os, device_id, network, mac, imei,
		// version and resource.
		return root.toString();
	}

	/**
	 * 根据图片地址获取压缩后的地址
	 */
	public static String reSizeImg(String img) {
		// For paths containing "/upload/", inserts "s_" before the file name, e.g.
		// ".../upload/a.jpg" becomes ".../upload/s_a.jpg"; other paths get "200x0_", e.g.
		// ".../img/a.jpg" becomes ".../img/200x0_a.jpg". The prefix check looks anywhere in the
		// file name, and a path already carrying it is returned unchanged. img must be non-null
		// and contain a slash, since lastIndexOf returning -1 makes substring(0, -1) throw.
		return img.contains("/upload/") ? (!img
				.substring(img.lastIndexOf("/") + 1).contains("s_") ?

		img.substring(0, img.lastIndexOf("/"))
				+ "/s_"
				+ img.substring(img.lastIndexOf("/") + 1)

		: img)

		:

		(!img.substring(img.lastIndexOf("/") + 1).contains("200x0_") ? img
				.substring(0, img.lastIndexOf("/"))
				+ "/200x0_"
				+ img.substring(img.lastIndexOf("/") + 1) : img);
	}

	/**
	 * 初始化获取系统时间
	 */
	public static void initCurrentSysTime(Context context) throws NoSuchAlgorithmException {
		String url = GET_SYS_TIME;
		RequestParams params = new RequestParams();
		SortedMap<String, String> p = new TreeMap<String, String>();

		// The result arrives through the handler callback, so time_wrong keeps its previous value
		// until onResultJson runs.
		HttpClientEntity.get(context, false, params, p, url, new HttpResultHandler() {
			@Override
			public void onResultJson(String json) {
				super.onResultJson(json);

				// Stays empty when parsing fails or the key is missing (optString returns ""), and
				// then the offset is not touched.
				String result = "";
				try {
					result = new JSONObject(json).optString("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (result.length() > 0) {
					long current_time = (int) (System.currentTimeMillis() / 1000L);
					// The server value is read as milliseconds and reduced to seconds; with result
					// "10000" and a local clock of 4 s, sys_time is 10 and time_wrong becomes 6. A
					// non-numeric result makes parseLong throw inside the callback.
					long sys_time = Long.parseLong(result) / 1000L;
					Constants.time_wrong = sys_time - current_time;
				}
			}
		});
	}

	/**
	 * Returns Unix seconds as text with the server offset applied; local 100 with offset -3 gives
	 * "97". An offset of 0 gives the same value through either branch.
	 */
	public static String getCurrentSysTime() {
		return time_wrong != 0 ? String
				.valueOf((System.currentTimeMillis() / 1000L + time_wrong))
				: String.valueOf(System.currentTimeMillis() / 1000L);
	}

	/**
	 * 获得网络连接类型
	 */
	public static final int NETWORK_CLASS_UNKNOWN = 0;// 网络请求失败
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_CLASS_2_G = 2;
	public static final int NETWORK_CLASS_3_G = 3;
	public static final int NETWORK_CLASS_4_G = 4;

	/**
	 * Wi-Fi is checked first, so a phone on Wi-Fi returns NETWORK_WIFI whatever its cellular type.
	 */
	public static int getNetWorkClass(Context ct) {
		int type = NETWORK_CLASS_UNKNOWN;
		TelephonyManager mTelephonyManager = (TelephonyManager) ct
				.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager connectivityManager = (ConnectivityManager) ct
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (mWifi.isConnected()) {
			type = NETWORK_WIFI;
		} else {
			// Maps the cellular radio type to a generation class; any type not listed falls to
			// default.
			switch (mTelephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				type = NETWORK_CLASS_2_G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B: // （支持EV-DO 版本A 或BCDMA
														// 站点。）
			case TelephonyManager.NETWORK_TYPE_EHRPD: // emtc (evolved
														// high-speed packet
														// data)
			case TelephonyManager.NETWORK_TYPE_HSPAP: // （HSPAP，由UMTS网络支持。）
				type = NETWORK_CLASS_3_G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				type = NETWORK_CLASS_4_G;
				break;
			// Unlisted or unknown radio types share code 0 with NETWORK_CLASS_UNKNOWN.
			default:
				type = NETWORK_CLASS_UNKNOWN;
				break;
			}
		}

		return type;
	}

	/**
	 * The same 26 capital letters as the sections array below, in the same order.
	 */
	public static final String ALL_CHARACTER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	// 字母索引
	public static String[] sections = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };

	/**
	 * 获取运营商信息
	 */
	public static int getSimOperatorInfo(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The SIM operator string is the MCC followed by the MNC, as the comment below describes.
		String operatorString = telephonyManager.getSimOperator();
		// CMCC,CUCC,CTCC
		// 中国移动和中国电信获取IMSI号，前5位或者前6位是MCC+MNC，其中MCC是移动国家代码（中国的为460），MNC是移动网络号码（中国移动为00，中国联通为01。中国电信03）。
		int operator = 0;
		if (operatorString != null && !"".equals(operatorString)) {
			// Traced results: "46000" or "46002" give 7012, "46001" gives 70121, "46003" gives
			// 70120 + 3 = 70123; any other code, including six-digit ones, and an empty or null
			// string give 0.
			if (operatorString.equals("46000") || operatorString.equals("46002")) {
				operator = 7012; // 中国移动
			} else if (operatorString.equals("46001")) {
				operator = 70121; // 联通
			} else if (operatorString.equals("46003")) {
				operator = 70120; // 电信
				operator = operator + 3;
			}
		} else {
			operator = 0;
		}

		return operator;
	}

	public static final int DATABASE_VERSION = 1;

	public static final String DATABASE_NAME = "TestDB";

	/**
	 * Values are 15 × 1000 = 15000 and 20 × 1000 = 20000.
	 */
	public static final int HTTP_CONNECT_TIMEOUT = 15 * 1000;
	public static final int HTTP_READ_TIMEOUT = 20 * 1000;
	/**
	 * 20 × 1024 × 1024 = 20971520 and 50 × 1024 × 1024 = 52428800.
	 */
	public static final int HTTP_CACHE_SIZE = 20 * 1024 * 1024;
	public static final int IMAGE_CACHE_SIZE = 50 * 1024 * 1024;
}
