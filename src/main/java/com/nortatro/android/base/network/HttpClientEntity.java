/*
 * Sends signed HTTP POST and GET requests through one shared static AsyncHttpClient and passes the
 * JSON replies to an HttpResultHandler. Each public request method checks connectivity (the POST
 * overloads and the two-flag GET skip this check when isTips is false) and builds the client
 * lazily. It then adds _appid, _timestamp, sessionid and isapp to both the caller's SortedMap and
 * RequestParams, signs the map with getSign, sets headers and dispatches. The state field of the
 * parsed ResponseModel decides between calling onResultJson and showing a toast. The sessionid
 * comes from getDeviceID, which persists a device id or random UUID in Preferences, and both
 * postWithDialog overloads share one static progress dialog that onFinish closes.
 */
package com.nortatro.android.base.network;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mall.android.Constants;
import com.calbedor.mall.android.R;
import com.calbedor.mall.android.data.Preferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nortatro.android.base.util.Utils;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientEntity {

	/**
	 * Shared by every request method; it is created on the first request that finds it null and
	 * then reused, so header setup and posting always run against the same instance.
	 */
	private static  AsyncHttpClient client;
	/**
	 * One dialog shared by both postWithDialog overloads; while it is showing, a second request
	 * reuses it, and whichever request finishes first dismisses it.
	 */
	private static Dialog progressDialog;
	/**
	 * Cached on first use by getUUID or getDeviceID and then reused, so the Context passed later
	 * is not used to look it up again.
	 */
	private static Preferences preferences;
	/**
	 * @Description: 获取client对象
	 * @return
	 */
	public static AsyncHttpClient getClient() {
		// Returns null until one of the request methods has run, because only they create the
		// client.
		return client;

	}

	/**
	 * @Description: 加载框
	 * @param mContext
	 */
	private static void showDialog(Context mContext){

		// A new dialog is built only when none exists or the previous one is no longer visible; a
		// visible dialog is left as is.
		if(progressDialog==null ||!progressDialog.isShowing()){
			// Bound to the caller's Context, shown non-cancelable over a transparent window
			// background with a fixed "publishing" label.
			progressDialog = new Dialog(mContext);
			progressDialog.setContentView(R.layout.progress_dialog);
			progressDialog.setCancelable(false);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView tv = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			tv.setText("正在发表...");
			progressDialog.show();
		}
	}
	/**
	 * @Description: 关闭加载框
	 */

	public static void dismiss(){
		// Does nothing when no dialog was ever created or it is already hidden, so onFinish can
		// call it unconditionally.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	/**
	 * @param context
	 * @param isTips
	 * @param params
	 * @param sortedParamts
	 * @param url
	 * @param resultHandler
	 * @throws NoSuchAlgorithmException
	 * @Description: 提交post网络请求
	 */
	public static void post(final Context context, final boolean isTips, RequestParams params,
							SortedMap<String, String> sortedParamts, String url,
							final HttpResultHandler resultHandler) throws NoSuchAlgorithmException {
		// With isTips false the request is sent even when Utils.isNetwork reports no connection,
		// and any failure then arrives through onFailure instead of the offline branch below.
		if(Utils.isNetwork(context) || !isTips){
			// The device id doubles as the sessionid sent with every request and included in the
			// signature.
			String sessionid =  getDeviceID(context);
			if (getClient() ==null) {
				// Built once with a registry mapping http to port 80 and https to port 443.
				client= new AsyncHttpClient(getSchemeRegistry());
			}
			// The host decides both the app id and the secret: URLs containing the API host
			// fragment use "mall.android" and getSign(..., false); every other URL uses "mall" and
			// getSign(..., true).
			if (url.contains("i.api.shop.example")) {
				sortedParamts.put("_appid", "mall.android");
				// Timestamp in whole seconds; for example 12345678 ms becomes "12345".
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				// The signature covers only what is in sortedParamts at this point, so a field
				// sent in params must also be in the map to be signed; put replaces any _sign
				// already in params.
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, false));
				// The same four common fields are appended to params after signing, matching the
				// map entries used to compute _sign.
				params.add("_appid", "mall.android");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}else{

				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}
			// Headers are set on the shared client immediately before each request.
			AsyncHttpClientHeader.setHeader(context,client);
			client.post(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					// State 0 counts as success and the raw JSON goes to onResultJson.
					String jsonResult = Utils.getJson(responseBody);
					ResponseModel model = JsonParserUtils.jsonParse(jsonResult);
					int result = model.getState();
					String message = model.getDiscription();
					if (result == 0) {
						resultHandler.onResultJson(jsonResult);
					} else {
						// For a non-zero state, isTips true means the user sees a toast and
						// onResultJson is skipped; isTips false passes the JSON to onResultJson so
						// the caller handles the error itself.
						if (isTips) {
							// States 2010230 and 2010105 show the same fixed wrong username or
							// password toast; 2013022 and 130 show nothing; any other state toasts
							// the server's description.
							if (result == 2010230) {
								Utils.showToastShort(context, "用户名或密码错误");
							}else if(result == 2010105){
								Utils.showToastShort(context,"用户名或密码错误");
							}else if (result != 2013022 && result != 130) {
								Utils.showToastShort(context, message);
							}

						}else{
							resultHandler.onResultJson(jsonResult);
						}
					}
					// Called for every parsed reply whatever its state, so handlers relying on
					// onResultSuccess must check the result code themselves.
					resultHandler.onResultSuccess(jsonResult, message, result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error)
				{
					// Transport or HTTP failure: the handler is told first, then a generic
					// server-error toast follows only when isTips is true.
					resultHandler.onResultFail();
					if (responseBody != null&&responseBody.length>0) {
						String jsonResult =Utils.getJson(responseBody);
						if (!TextUtils.isEmpty(jsonResult)) {
							JsonParserUtils.jsonParseMsg(jsonResult, "message");
						}
					}
					if (isTips) {
						Utils.showToastShort(context, context.getResources().getString(R.string.server_err));
					}

				}

				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, making it the place for
					// handlers to stop progress indicators.
					super.onFinish();

					resultHandler.onFinish();
				}

			});
		}else {
			// Offline with isTips true: nothing is sent, and the handler gets both the no-argument
			// onResultFail and the overload with code 500; onFinish is not called on this path.
			String message = context.getResources().getString(R.string.net_err);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			resultHandler.onResultFail();
			resultHandler.onResultFail("",500);
		}
	}

	/**
	 * @param context
	 * @param isTips
	 * @param params
	 * @param sortedParamts
	 * @param url
	 * @param resultHandler
	 * @throws NoSuchAlgorithmException
	 * @Description: 提交post网络请求,有“正在发表”配置
	 */
	public static void postWithDialog(final Context context, final boolean isTips, RequestParams params,
									  SortedMap<String, String> sortedParamts, String url,
									  final HttpResultHandler resultHandler) throws NoSuchAlgorithmException {
		// Same flow as the plain post, with the progress dialog shown before signing and closed in
		// onFinish.
		if(Utils.isNetwork(context) || !isTips){
			// Shown only after the connectivity check passes, so the offline branch never opens
			// the dialog.
			showDialog(context);
			String sessionid =  getDeviceID(context);
			if (getClient() ==null) {
				client= new AsyncHttpClient(getSchemeRegistry());
			}
			if (url.contains("i.api.shop.example")) {
				sortedParamts.put("_appid", "mall.android");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, false));
				params.add("_appid", "mall.android");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}else{


				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}
			AsyncHttpClientHeader.setHeader(context,client);
			client.post(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String jsonResult = Utils.getJson(responseBody);
					ResponseModel model = JsonParserUtils.jsonParse(jsonResult);
					int result = model.getState();
					String message = model.getDiscription();
					if (result == 0) {
						resultHandler.onResultJson(jsonResult);
					} else {
						if (isTips) {
							if (result == 2010230) {
								Utils.showToastShort(context, "用户名或密码错误");
							}else if(result == 2010105){
								Utils.showToastShort(context,"用户名或密码错误");
							}else if (result != 2013022) {
								Utils.showToastShort(context, message);
							}

						}else{
							resultHandler.onResultJson(jsonResult);
						}
					}
					resultHandler.onResultSuccess(jsonResult, message, result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error)
				{
					resultHandler.onResultFail();
					if (responseBody != null&&responseBody.length>0) {
						String jsonResult =Utils.getJson(responseBody);
						if (!TextUtils.isEmpty(jsonResult)) {
							JsonParserUtils.jsonParseMsg(jsonResult, "message");
						}
					}
					if (isTips) {
						Utils.showToastShort(context, context.getResources().getString(R.string.server_err));
					}

				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Dismissed before the handler's onFinish, so the handler can show its own UI
					// without the dialog still on top.
					dismiss();
					resultHandler.onFinish();
				}

			});
		}else {
			String message = context.getResources().getString(R.string.net_err);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			resultHandler.onResultFail();
			resultHandler.onResultFail("",500);
		}
	}
	/**
	 * @param context
	 * @param params
	 * @param sortedParamts
	 * @param url
	 * @param resultHandler
	 * @throws NoSuchAlgorithmException
	 * @Description: 提交post网络请求,传入参数 file文件路径
	 */
	public static void post(final Context context, final boolean isTips, RequestParams params,
							String filePath,SortedMap<String, String> sortedParamts, String url,
							final HttpResultHandler resultHandler) throws NoSuchAlgorithmException {
		// Variant of post that uploads one file from filePath as the "image" field and uses
		// setHeaderPro instead of setHeader.
		if(Utils.isNetwork(context) || !isTips){
			String sessionid =  getDeviceID(context);
			if (getClient() ==null) {
				client= new AsyncHttpClient(getSchemeRegistry());
			}
			if (url.contains("i.api.shop.example")) {

				sortedParamts.put("_appid", "mall.android");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, false));
				params.add("_appid", "mall.android");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}else{


				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}
			try {
				// Added after signing and not placed in sortedParamts, so the file is outside the
				// signature; if the file cannot be opened the exception is only printed and the
				// request goes out without it.
				params.put("image",new File(filePath));
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This overload uses setHeaderPro, while every other request method calls setHeader.
			AsyncHttpClientHeader.setHeaderPro(context,client);
			client.post(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String jsonResult = Utils.getJson(responseBody);
					ResponseModel model = JsonParserUtils.jsonParse(jsonResult);
					int result = model.getState();
					String message = model.getDiscription();
					if (result == 0) {
						resultHandler.onResultJson(jsonResult);
					} else {
						if (isTips) {
							if (result == 2010230) {
								Utils.showToastShort(context, "用户名或密码错误");
							}else if(result == 2010105){
								Utils.showToastShort(context,"用户名或密码错误");
							}else if (result != 2013022) {
								Utils.showToastShort(context, message);
							}

						}else{
							resultHandler.onResultJson(jsonResult);
						}
					}
					resultHandler.onResultSuccess(jsonResult, message, result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error)
				{
					resultHandler.onResultFail();
					if (responseBody != null&&responseBody.length>0) {
						String jsonResult =Utils.getJson(responseBody);
						if (!TextUtils.isEmpty(jsonResult)) {
							JsonParserUtils.jsonParseMsg(jsonResult, "message");
						}
					}
					if (isTips) {
						Utils.showToastShort(context, context.getResources().getString(R.string.server_err));
					}

				}

				@Override
				public void onFinish() {
					super.onFinish();

					resultHandler.onFinish();
				}

			});
		}else {
			String message = context.getResources().getString(R.string.net_err);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			resultHandler.onResultFail();
			resultHandler.onResultFail("",500);
		}
	}

	/**
	 * @param context
	 * @param selectMedia
	 * @param params
	 * @param sortedParamts
	 * @param url
	 * @param resultHandler
	 * @throws NoSuchAlgorithmException
	 * @Description: 提交post网络请求,可上传图片,无对话框提示
	 */
	public static void post(final Context context, final boolean isTips, List<LocalMedia> selectMedia,RequestParams params,
							SortedMap<String, String> sortedParamts, String url,
							final HttpResultHandler resultHandler) throws NoSuchAlgorithmException {
		// Variant of post that sends selected images as encoded strings alongside the form fields.
		if(Utils.isNetwork(context) || !isTips){
			String sessionid =  getDeviceID(context);
			if (getClient() ==null) {
				client= new AsyncHttpClient(getSchemeRegistry());
			}
			// Each compressed image is converted with Utils.BitmapToString and added as image0,
			// image1 and so on; the index follows list order, so a list of three yields image0 to
			// image2.
			if (selectMedia!=null&&selectMedia.size()>0) {
				for (int i=0;i<selectMedia.size();i++){
					try {
						// A failing image is printed and skipped while the loop continues, so the
						// field numbers may have gaps; these fields are added to params only, not
						// to the signed map.
						String img = Utils.BitmapToString(selectMedia.get(i).getCompressPath());
						params.add("image"+i,img);
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			if (url.contains("i.api.shop.example")) {
				sortedParamts.put("_appid", "mall.android");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, false));
				params.add("_appid", "mall.android");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}else{


				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}
			AsyncHttpClientHeader.setHeader(context,client);
			client.post(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String jsonResult = Utils.getJson(responseBody);
					ResponseModel model = JsonParserUtils.jsonParse(jsonResult);
					int result = model.getState();
					String message = model.getDiscription();
					if (result == 0) {
						resultHandler.onResultJson(jsonResult);
					} else {
						if (isTips) {
							if (result == 2010230) {
								Utils.showToastShort(context, "用户名或密码错误");
							}else if(result == 2010105){
								Utils.showToastShort(context,"用户名或密码错误");
							}else if (result != 2013022) {
								Utils.showToastShort(context, message);
							}
							// With isTips true, a second toast showing the message follows
							// whenever it is non-empty, on top of the state-specific toast above.
							if (isTips) {
								if (!TextUtils.isEmpty(message))
									Utils.showToastShort(context, message);
							}
						}else{
							resultHandler.onResultJson(jsonResult);
						}
					}
					resultHandler.onResultSuccess(jsonResult, message, result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error)
				{
					resultHandler.onResultFail();
					if (responseBody != null&&responseBody.length>0) {
						String jsonResult =Utils.getJson(responseBody);
						if (!TextUtils.isEmpty(jsonResult)) {
							JsonParserUtils.jsonParseMsg(jsonResult, "message");
						}
					}
					if (isTips) {
						Utils.showToastShort(context, context.getResources().getString(R.string.server_err));
					}

				}

				@Override
				public void onFinish() {
					super.onFinish();

					resultHandler.onFinish();
				}

			});
		}else {
			String message = context.getResources().getString(R.string.net_err);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			resultHandler.onResultFail();
			resultHandler.onResultFail("",500);
		}
	}

	/**
	 * @param context
	 * @param selectMedia
	 * @param params
	 * @param sortedParamts
	 * @param url
	 * @param resultHandler
	 * @throws NoSuchAlgorithmException
	 * @Description: 提交post网络请求,可上传图片,带有“正在发表”对话框
	 */
	public static void postWithDialog(final Context context, final boolean isTips, List<LocalMedia> selectMedia,RequestParams params,
									  SortedMap<String, String> sortedParamts, String url,
									  final HttpResultHandler resultHandler) throws NoSuchAlgorithmException {
		// Dialog variant of the image upload; here the encoded images are also put into
		// sortedParamts, so they are part of the signature.
		if(Utils.isNetwork(context) || !isTips){
			showDialog(context);
			String sessionid =  getDeviceID(context);
			if (getClient() ==null) {
				client= new AsyncHttpClient(getSchemeRegistry());
			}
			if (selectMedia!=null&&selectMedia.size()>0) {
				for (int i=0;i<selectMedia.size();i++){
					try {
						String img = Utils.BitmapToString(selectMedia.get(i).getCompressPath());
						// URLs containing savePic get fields named img0, img1 and so on; all
						// others get image0, image1 and so on, in both params and the signed map.
						if (url.contains("savePic")){
							params.add("img"+i,img);
							// Placed in the map before the common fields are added, so getSign's
							// key order puts these image entries among the others alphabetically.
							sortedParamts.put("img"+i,img);
						}else {
							params.add("image"+i,img);
							sortedParamts.put("image"+i,img);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
			if (url.contains("i.api.shop.example")) {
				sortedParamts.put("_appid", "mall.android");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, false));
				params.add("_appid", "mall.android");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}else{


				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}
			AsyncHttpClientHeader.setHeader(context,client);
			client.post(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String jsonResult = Utils.getJson(responseBody);
					ResponseModel model = JsonParserUtils.jsonParse(jsonResult);
					int result = model.getState();
					String message = model.getDiscription();
					if (result == 0) {
						resultHandler.onResultJson(jsonResult);
					} else {
						// There is no else branch here: with isTips false a non-zero state reaches
						// the handler only through onResultSuccess, never onResultJson.
						if (isTips) {
							if (result == 2010230) {
								Utils.showToastShort(context, "用户名或密码错误");
							}else if(result == 2010105){
								Utils.showToastShort(context,"用户名或密码错误");
							}else if (result != 2013022) {
								Utils.showToastShort(context, message);
							}
							// As in the non-dialog upload, a non-empty message is toasted again
							// after the state-specific toast.
							if (isTips) {
								if (!TextUtils.isEmpty(message))
									Utils.showToastShort(context, message);
							}
						}
					}
					resultHandler.onResultSuccess(jsonResult, message, result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error)
				{
					resultHandler.onResultFail();
					if (responseBody != null&&responseBody.length>0) {
						String jsonResult =Utils.getJson(responseBody);
						if (!TextUtils.isEmpty(jsonResult)) {
							JsonParserUtils.jsonParseMsg(jsonResult, "message");
						}
					}
					if (isTips) {
						Utils.showToastShort(context, context.getResources().getString(R.string.server_err));
					}

				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Closes the shared dialog before notifying the handler.
					dismiss();
					resultHandler.onFinish();
				}

			});
		}else {
			String message = context.getResources().getString(R.string.net_err);
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			resultHandler.onResultFail();
			resultHandler.onResultFail("",500);
		}
	}
	/**
	 * @Description: 提交get网络请求
	 * @param context
	 * @param params
	 * @param sortedParamts
	 * @param url
	 * @param resultHandler
	 * @throws NoSuchAlgorithmException
	 */
	public static void get(final Context context, RequestParams params,SortedMap<String, String> sortedParamts,
						   String url, final HttpResultHandler resultHandler) throws NoSuchAlgorithmException {
		// This GET has no isTips flag, so it never sends while offline, and its success path does
		// not inspect the state field.
		if(Utils.isNetwork(context)){
			String sessionid =  getDeviceID(context);
			if (getClient() ==null) {
				client= new AsyncHttpClient(getSchemeRegistry());
			}
			if (url.contains("i.api.shop.example")) {
				sortedParamts.put("_appid", "mall.android");
				// The API host branch uses a seconds timestamp computed here, while the other
				// branches take it from Constants.getCurrentSysTime.
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, false));
				params.add("_appid", "mall.android");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}else if(url.startsWith("http://car.api.shop.example")){
				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", Constants.getCurrentSysTime());
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", Constants.getCurrentSysTime());
				params.add("isapp", "1");
			}else{


				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", Constants.getCurrentSysTime());
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", Constants.getCurrentSysTime());
				params.add("isapp", "1");
			}
			AsyncHttpClientHeader.setHeader(context,client);
			client.get(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					// Any HTTP success goes straight to onResultJson, even when the JSON carries a
					// non-zero state.
					String jsonResult = Utils.getJson(responseBody);
					resultHandler.onResultJson(jsonResult);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error)
				{
					// Failures print the stack trace and then report only the no-argument
					// onResultFail, without a toast.
					error.printStackTrace(System.out);
					if (responseBody != null&&responseBody.length>0) {
						Utils.getJson(responseBody);
					}
					resultHandler.onResultFail();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					resultHandler.onFinish();
				}

			});
		}else {
			// Offline here uses a fixed message and code 499, unlike the 500 used by the POST
			// methods.
			String message = "网络连接不可用，请联网后重试";
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			resultHandler.onResultFail();
			resultHandler.onResultFail("",499);
		}
	}

	/**
	 * @Description: 提交get网络请求
	 * @param context
	 * @param isTips
	 * @param params
	 * @param sortedParamts
	 * @param url
	 * @param resultHandler
	 * @throws NoSuchAlgorithmException
	 */
	public static void get(final Context context, final boolean isTips, RequestParams params,
						   SortedMap<String, String> sortedParamts, String url,
						   final HttpResultHandler resultHandler) throws NoSuchAlgorithmException {
		// GET variant whose success path checks the state field and whose isTips flag controls
		// both the offline check and the toasts.
		if(Utils.isNetwork(context) || !isTips){
			String sessionid =  getDeviceID(context);
			if (getClient() ==null) {
				client= new AsyncHttpClient(getSchemeRegistry());
			}
			if (url.contains("i.api.shop.example")) {
				sortedParamts.put("_appid", "mall.android");
				sortedParamts.put("_timestamp", (System.currentTimeMillis()/1000)+"");
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, false));
				params.add("_appid", "mall.android");
				params.add("sessionid", sessionid);
				params.add("_timestamp", (System.currentTimeMillis()/1000)+"");
				params.add("isapp", "1");
			}

			else{


				sortedParamts.put("_appid", "mall");
				sortedParamts.put("_timestamp", Constants.getCurrentSysTime());
				sortedParamts.put("sessionid", sessionid);
				sortedParamts.put("isapp", "1");
				params.put("_sign", HttpClientEntity.getSign(sortedParamts, true));
				params.add("_appid", "mall");
				params.add("sessionid", sessionid);
				params.add("_timestamp", Constants.getCurrentSysTime());
				params.add("isapp", "1");
			}
			AsyncHttpClientHeader.setHeader(context,client);
			client.get(context, url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					String jsonResult = Utils.getJson(responseBody);
					ResponseModel model = JsonParserUtils.jsonParse(jsonResult);
					int result = model.getState();
					String message = model.getDiscription();
					if (result == 0) {
						resultHandler.onResultJson(jsonResult);
					} else {
						// With isTips true a non-zero state toasts the server message and calls
						// onResultFail; onResultSuccess below still runs afterwards with the same
						// JSON and state.
						if (isTips) {
							Utils.showToastShort(context, message);
							resultHandler.onResultFail();
						}else{//不提示错误的话就还是返回成功，else里面用于处理特殊错误
							resultHandler.onResultJson(jsonResult);
						}
					}
					resultHandler.onResultSuccess(jsonResult, message, result);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
									  Throwable error)
				{
					error.printStackTrace(System.out);
					if (responseBody != null&&responseBody.length>0) {
						Utils.getJson(responseBody);
					}
					// Failure reports the overload with "onFailure" and -1 before the no-argument
					// onResultFail, followed by the server-error toast only when isTips is true.
					resultHandler.onResultFail("onFailure",-1);
					resultHandler.onResultFail();
					if (isTips) {
						Utils.showToastShort(context, context.getResources().getString(R.string.server_err));
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					resultHandler.onFinish();
				}

			});
		}else {
			// Reached only when isTips is true and there is no connection; both fail callbacks run
			// and code 499 is passed.
			Utils.showToastShort(context, "网络连接不可用，请联网后重试");
			resultHandler.onResultFail();
			resultHandler.onResultFail("",499);
		}
	}


	/**
	 * @Description: 生成sign值
	 * @param sortedParamts
	 * @param isMall
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static String getSign(SortedMap<String, String> sortedParamts,boolean isMall) throws NoSuchAlgorithmException {
		// isMall true selects the first secret and false the second, matching the host-based
		// branches in the request methods.
		String appSecret;
		if(isMall){
			appSecret = "YOUR_MALL_APP_KEY";
		}else {
			appSecret = "YOUR_API_APP_KEY";
		}
		StringBuilder sb = new StringBuilder();
		// The signed text is secret, then each key immediately followed by its value in the
		// SortedMap's key order, then the secret again; for the map {a=1, b=2} and secret S it is
		// "Sa1b2S".
		sb.append(appSecret);
		for (Map.Entry<String, String> me : sortedParamts.entrySet()) {
			// Keys and values are joined with no separator, so changing the map's comparator or
			// any value changes the signature.
			sb.append(me.getKey() + me.getValue());
		}
		sb.append(appSecret);
		MessageDigest md = MessageDigest.getInstance("MD5");
		// getBytes() without an argument uses the platform default charset, which decides how
		// non-ASCII values are hashed.
		md.update(sb.toString().getBytes());
		byte b[] = md.digest();
		int i;
		StringBuffer buf = new StringBuffer("");
		for (int offset = 0; offset < b.length; offset++) {
			// Each byte becomes two lowercase hex digits: -1 becomes 255 and then "ff", 10 becomes
			// "a" padded to "0a", so the 16-byte digest gives 32 characters.
			i = b[offset];
			if (i < 0)
				i += 256;
			if (i < 16)
				buf.append("0");
			buf.append(Integer.toHexString(i));
		}
		// Upper-cased at the end, so the sent _sign is 32 characters from 0-9 and A-F.
		return buf.toString().toUpperCase();
	}
	/**
	 * @Description: 重设SchemeRegistry以支持https
	 * @return
	 */
	public static SchemeRegistry getSchemeRegistry() {
		SchemeRegistry registry = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// Plain sockets serve http on 80, and the default SSLSocketFactory serves https on
			// 443.
			registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
		} catch (Exception e) {
			// Any exception while building makes this method return null instead of throwing.
			registry = null;
		}
		return registry;
	}
	/**
	 * @Description: 生成UUID号
	 */
	public static String getUUID(Context context) {
		if(preferences == null)
			preferences = Preferences.getInstance(context);
		// The UUID is generated once and stored; later calls return the stored value, which may
		// also be a device id written by getDeviceID into the same key.
		if(TextUtils.isEmpty(preferences.getUUID_KEY())){
			UUID uuid =UUID.randomUUID();
			preferences.setUUID_KEY(uuid.toString());
		}
		return preferences.getUUID_KEY();
	}
	/**
	 * @Description: 获取设备ID号
	 */
	public static String getDeviceID(Context context) {
		String deviceid;
		if(preferences == null)
			preferences = Preferences.getInstance(context);
		// Only an empty stored key triggers a lookup; once any id is stored it is reused for every
		// later request.
		if(TextUtils.isEmpty(preferences.getUUID_KEY())) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				// A non-empty telephony id is persisted as the key; an empty one, or any exception
				// such as a SecurityException when the phone-state permission is missing, falls
				// back to a generated UUID.
				deviceid = tm.getDeviceId();
				if (TextUtils.isEmpty(deviceid)) {
					deviceid = getUUID(context);
				} else {
					preferences.setUUID_KEY(deviceid);
				}

			} catch (Exception e) {
				deviceid = getUUID(context);
			}
		}else{
			// Returns whichever id was stored first, telephony id or UUID, so the sessionid stays
			// stable across launches while Preferences keeps it.
			deviceid=preferences.getUUID_KEY();
		}
		return deviceid;
	}
}
