/*
 * Sets up the app's libraries at process start (DBFlow, Fresco, JPush, the Tencent TBS check) and
 * starts a Baidu location client. The location listener handles one fix: it stops the client,
 * saves the coordinates, and matches the reported province and city against a bundled city list.
 * It saves the matched province and city ids in Preferences. The class also keeps a list of
 * registered activities so they can all be finished together. A static context is stored in
 * onCreate for getContext.
 */
package com.calbedor.mall.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.calbedor.mall.android.data.Preferences;
import com.calbedor.mall.android.model.City;
import com.calbedor.mall.android.model.CityArray;
import com.calbedor.mall.android.model.CityItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.tencent.smtt.sdk.TbsDownloader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class App extends Application {
    /**
     * Assigned in onCreate, so getContext returns null until the application has been created.
     */
    private static Context applicationContext;


    private LocationClient mLocationClient;
    private MyLocationListenner myListener;
    private Preferences mPreferences;

    /**
     * Holds only activities passed to addActivity; removeAllActivity finishes and clears exactly
     * these.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    /**
     * Replaced by the parsed provinces on each fix; if parsing throws, it keeps its previous
     * value, which is empty before the first successful parse.
     */
    private List<CityArray> all = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        FlowManager.init(this);
        Fresco.initialize(this);
        //----------极光推送服务----------//
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        //----------向用户提供定位服务----------//
        mLocationClient = new LocationClient(this);
        //------声明LocationClient类实例并配置定位参数------
        myListener = new MyLocationListenner();
        mLocationClient.registerLocationListener(myListener);
        // Options are applied before gps() starts the client, so the first request already uses
        // them.
        setLocationOption();
        gps();
        //----------向用户提供首选项----------//
        mPreferences = Preferences.getInstance(applicationContext);
        TbsDownloader.needDownload(this,false);
    }
    /**
     * 开启定位
     */
    public void gps() {
        mLocationClient.start();
    }
    /**
     * 定位监听
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                String province;
                String city;
                // Cuts the name at the first "市" so it can match the shorter names in the bundled
                // city list by substring. A fix without address data has a null city or province,
                // which matches nothing.
                if (location.getCity() != null && location.getCity().contains("市")) {
                    city = location.getCity().split("市")[0];
                }else {
                    city = location.getCity();
                }
                // Stopping after the first non-null fix means the 5000 ms scan span set in
                // setLocationOption never yields a second update for this start.
                mLocationClient.stop();//定位一次，停止定位
                // Coordinates are stored as decimal strings, so 31.5 is saved as "31.5".
                mPreferences.setLOC_LAT(location.getLatitude()+"");
                mPreferences.setLOC_LNG(location.getLongitude()+"");
                String json = getResources().getString(R.string.citys);
                JSONObject jsonObject = null;
                JSONObject jsonObjectResult;
                try {
                    jsonObject = new JSONObject(json);
                    jsonObjectResult = jsonObject.optJSONObject("result");
                    Gson gson = new Gson();
                    // The province tree sits under the "result" key; Gson maps it onto City, and
                    // its provinces become the search list below.
                    City cityData = gson.fromJson(jsonObjectResult.toString(), City.class);
                    all = cityData.getProvinces();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                province = location.getProvince();

                // 未匹配到城市时继续查找下一个省份
                for (CityArray item : all) {
                    // This is a substring test of the reported name against the list name. The
                    // province id is saved as soon as the province matches, even if none of its
                    // cities match.
                    if (province != null && province.contains(item.getName())) {
                        mPreferences.setUAGPSPID(item.getId());
                        List<CityItem> citys = item.getCitys();
                        for (CityItem cityItem : citys) {
                            if (city != null && city.contains(cityItem.getName())) {
                                String cid = cityItem.getId();
                                mPreferences.setUAGPSCID(cid);
                                // Returning at the first matching city stops the search. Without a
                                // city match, the loop goes on to later provinces, and any later
                                // province match overwrites the saved province id.
                                return;
                            }
                        }
                    }
                }
            }
        }

        public void onReceivePoi(BDLocation bdLocation) {
        }
    }
    public static Context getContext() {
        return applicationContext;
    }

    //添加Activity到容器中
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    //移除Activity
    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    //遍历所有Activity并finish
    public void removeAllActivity() {
        for (Activity activity : activityList)
            activity.finish();
        // Every activity is finished first; removeAll on the list itself then empties it.
        activityList.removeAll(activityList);
    }

    /**
     * 设置定位参数：是否打开GPS、返回地址信息、坐标类型和定位间隔
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        // Requesting all address data is what fills in getCity and getProvince for the listener's
        // name matching.
        option.setAddrType("all");
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Interval between fixes in milliseconds.
        option.setScanSpan(5000);

        mLocationClient.setLocOption(option);
    }
}
