/*
 * Collects device facts for ActFlighting: file counts under external storage, CPU details from
 * /proc and /sys, screen, storage, locale, network and sensor data, and a UUID kept in the app
 * data directory. The constructor stores the context in a static field and moves the UUID file
 * path under the app data directory. It also registers a light listener whose only effect is to
 * set lightChange to 1. lightChange starts at 0 and becomes 2 when there is no light sensor or
 * setup throws. Destroy unregisters that listener, and getSensorExistingList depends on the
 * SensorManager found by the constructor.
 */
package com.pingan.sparta;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.DhcpInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceProfile {

    /**
     * Static and replaced by every constructor, so getters on an older instance use the newest
     * context.
     */
    private static Context ctx;
    /**
     * These paths are computed once, at class load, from the external storage directory at that
     * moment.
     */
    private static String SDCARD_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();
    private static String MUSIC = SDCARD_ROOT + "/Music/";
    private static String DCIM_100ANDRO = SDCARD_ROOT + "/DCIM/100ANDRO/";
    private static String DCIM_CAMERA = SDCARD_ROOT + "/DCIM/Camera/";
    private static String DOWNLOAD = SDCARD_ROOT + "/Download/";
    /**
     * Starts as a bare name, and the constructor prefixes it with the data directory.
     */
    private static String UUID_FILE = "SpartaDeviceID";
    private SensorManager sm;
    private Sensor lightSensor;
    /**
     * 0 means no event yet, 1 means a light event was received, and 2 means no sensor or setup
     * failed.
     */
    private int lightChange;
    private MySensorListener ml;
    private String INTERNAL_ROOT = "";

    /**
     * Each flag is a distinct bit, from 0x1 up to 0x100000, so all 21 together make 0x1FFFFF, the
     * starting mask in getSensorExistingList.
     */
    private int Sensor_TYPE_ACCELEROMETER = 0x00000001;// 加速度传感器
    private int Sensor_TYPE_AMBIENT_TEMPERATURE = 0x00000002;// 温度传感器
    private int Sensor_TYPE_GAME_ROTATION_VECTOR = 0x00000004;// 旋转传感器
    private int Sensor_TYPE_GEOMAGNETIC_ROTATION_VECTOR = 0x00000008;// 定位辅助传感器
    private int Sensor_TYPE_GRAVITY = 0x00000010;// 重力传感器
    private int Sensor_TYPE_GYROSCOPE = 0x00000020;// 陀螺仪传感器
    private int Sensor_TYPE_GYROSCOPE_UNCALIBRATED = 0x00000040;// 陀螺仪校正传感器
    private int Sensor_TYPE_HEART_RATE = 0x00000080;// 心跳传感器
    private int Sensor_TYPE_LIGHT = 0x00000100;// 光照传感器
    private int Sensor_TYPE_LINEAR_ACCELERATION = 0x00000200;// 线性加速度传感器
    private int Sensor_TYPE_MAGNETIC_FIELD = 0x00000400;// 磁场传感器
    private int Sensor_TYPE_MAGNETIC_FIELD_UNCALIBRATED = 0x00000800;// 磁场校正传感器
    private int Sensor_TYPE_ORIENTATION = 0x00001000;// 方向传感器
    private int Sensor_TYPE_PRESSURE = 0x00002000;// 压力传感器
    private int Sensor_TYPE_PROXIMITY = 0x00004000;// 接近传感器
    private int Sensor_TYPE_RELATIVE_HUMIDITY = 0x00008000;// 相对湿度传感器
    private int Sensor_TYPE_ROTATION_VECTOR = 0x00010000;// 旋转传感器
    private int Sensor_TYPE_SIGNIFICANT_MOTION = 0x00020000;// 动作传感器
    private int Sensor_TYPE_STEP_COUNTER = 0x00040000;// 步伐计数传感器
    private int Sensor_TYPE_STEP_DETECTOR = 0x00080000;// 步伐识别传感器
    private int Sensor_TYPE_TEMPERATURE = 0x00100000;// 温度传感器

    public DeviceProfile(Context context) {
        ctx = context;
        // Reset to 0 before setup, so an exception can only leave it at 0 or 2.
        setLightChange(0);
        try {
            INTERNAL_ROOT = ctx.getApplicationInfo().dataDir;
            // getName keeps only the last segment, so a second constructor still gives
            // dataDir/name and not a nested path.
            UUID_FILE = INTERNAL_ROOT
                    + System.getProperty("file.separator")
                    + new File(UUID_FILE).getName();

            sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor == null) {
                // Registration below still runs with the null sensor. An exception is the only
                // thing that skips it and ends in the catch.
                setLightChange(2);
            }
            ml = new MySensorListener();
            sm.registerListener(ml, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception ee) {
            setLightChange(2);
        }
    }

    public int getSensorExistingList() {
        // 用位方式来记录sensor list，如存在以下传感器，则int num的值为0x1FFFFF
        // 加速度传感器(1)
        // 环境温度传感器(2)
        // 旋转传感器(4)
        // 定位辅助传感器(8)
        // 重力传感器(16)
        // 陀螺仪传感器(32)
        // 陀螺仪校正传感器(64)
        // 心跳传感器(128)
        // 光照传感器(256)
        // 线性加速度传感器(512)
        // 磁场传感器(1024)
        // 磁场校正传感器(2048)
        // 方向传感器(4096)
        // 压力传感器(8192)
        // 接近传感器(16384)
        // 相对湿度传感器(32768)
        // 旋转传感器(65536)
        // 动作传感器(131072)
        // 步伐计数传感器(262144)
        // 步伐识别传感器(524288)
        // 温度传感器(1048576)
        int num = 0x001FFFFF;
        // TYPE_ACCELEROMETER = 1 加速度传感器
        if (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null)
            num ^= Sensor_TYPE_ACCELEROMETER;
        // TYPE_AMBIENT_TEMPERATURE = 13 环境温度传感器
        if (sm.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) == null)
            num ^= Sensor_TYPE_AMBIENT_TEMPERATURE;
        // TYPE_GAME_ROTATION_VECTOR = 15 旋转传感器
        if (sm.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) == null)
            num ^= Sensor_TYPE_GAME_ROTATION_VECTOR;
        // TYPE_GEOMAGNETIC_ROTATION_VECTOR = 20 定位辅助传感器
        if (sm.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) == null)
            num ^= Sensor_TYPE_GEOMAGNETIC_ROTATION_VECTOR;
        // TYPE_GRAVITY = 9 重力传感器
        if (sm.getDefaultSensor(Sensor.TYPE_GRAVITY) == null)
            num ^= Sensor_TYPE_GRAVITY;
        // TYPE_GYROSCOPE = 4 陀螺仪传感器
        if (sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null)
            num ^= Sensor_TYPE_GYROSCOPE;
        // TYPE_GYROSCOPE_UNCALIBRATED = 16 陀螺仪校正传感器
        if (sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED) == null)
            num ^= Sensor_TYPE_GYROSCOPE_UNCALIBRATED;
        // TYPE_HEART_RATE = 21 心跳传感器
        if (sm.getDefaultSensor(Sensor.TYPE_HEART_RATE) == null)
            num ^= Sensor_TYPE_HEART_RATE;
        // TYPE_LIGHT = 5 光照传感器
        if (sm.getDefaultSensor(Sensor.TYPE_LIGHT) == null)
            num ^= Sensor_TYPE_LIGHT;
        // TYPE_LINEAR_ACCELERATION = 10 线性加速度传感器
        if (sm.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) == null)
            num ^= Sensor_TYPE_LINEAR_ACCELERATION;
        // TYPE_MAGNETIC_FIELD = 2 磁场传感器
        if (sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null)
            num ^= Sensor_TYPE_MAGNETIC_FIELD;
        // TYPE_MAGNETIC_FIELD_UNCALIBRATED = 14 磁场校正传感器
        if (sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) == null)
            num ^= Sensor_TYPE_MAGNETIC_FIELD_UNCALIBRATED;
        // TYPE_ORIENTATION = 3 方向传感器
        if (sm.getDefaultSensor(Sensor.TYPE_ORIENTATION) == null)
            num ^= Sensor_TYPE_ORIENTATION;
        // TYPE_PRESSURE = 6 压力传感器
        if (sm.getDefaultSensor(Sensor.TYPE_PRESSURE) == null)
            num ^= Sensor_TYPE_PRESSURE;
        // TYPE_PROXIMITY = 8 接近传感器
        if (sm.getDefaultSensor(Sensor.TYPE_PROXIMITY) == null)
            num ^= Sensor_TYPE_PROXIMITY;
        // TYPE_RELATIVE_HUMIDITY = 12 相对湿度传感器
        if (sm.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) == null)
            num ^= Sensor_TYPE_RELATIVE_HUMIDITY;
        // TYPE_ROTATION_VECTOR = 11 旋转传感器
        if (sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == null)
            num ^= Sensor_TYPE_ROTATION_VECTOR;
        // TYPE_SIGNIFICANT_MOTION = 17 动作传感器
        if (sm.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION) == null)
            num ^= Sensor_TYPE_SIGNIFICANT_MOTION;
        // TYPE_STEP_COUNTER = 19 步伐计数传感器
        if (sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null)
            num ^= Sensor_TYPE_STEP_COUNTER;
        // TYPE_STEP_DETECTOR = 18 步伐识别传感器
        if (sm.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) == null)
            num ^= Sensor_TYPE_STEP_DETECTOR;
        // TYPE_TEMPERATURE = 7 温度传感器
        if (sm.getDefaultSensor(Sensor.TYPE_TEMPERATURE) == null)
            num ^= Sensor_TYPE_TEMPERATURE;
        // Every bit starts set and is toggled at most once, so XOR clears exactly the missing
        // types. For example, a device lacking only heart rate and temperature gives 0x1FFFFF ^
        // 0x80 ^ 0x100000 = 0x0FFF7F. If the constructor never set sm, this method throws.
        return num;
    }


    /**
     * Returns "" when the file is missing, or whatever was read before an IOException.
     */
    private static String getSpecifiedFileContent(String filePath) {
        FileReader reader = null;
        String ret = "";
        try {
            reader = new FileReader(filePath);
        } catch (FileNotFoundException e) {
            return ret;
        }

        try {
            char[] chars = new char[1024];
            BufferedReader buffer = new BufferedReader(reader, 1024);
            int bytesReaded = 0;
            // Reads in chunks of up to 1024 chars and appends each chunk until read returns -1 at
            // end of file.
            while (-1 != (bytesReaded = buffer.read(chars, 0, 1024))) {
                ret += new String(chars, 0, bytesReaded);
            }

            buffer.close();
            reader.close();
        } catch (IOException e) {
            // return whatever was read so far
        }
        return ret;
    }

    public String[] getCpuInfo() {
        // All five slots start as "", so callers never see null, even when /proc/cpuinfo can't be
        // read.
        String[] ret = new String[5];
        for (int i = 0; i < 5; i++)
            ret[i] = "";
        List<String> info = null;
        boolean bFile = false;

        // 获取CPU信息
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 1024);
            String str = "";
            info = new ArrayList<String>();
            try {
                while ((str = br.readLine()) != null) {
                    info.add(str);
                }
                // Set only after every line was read, so a partly read file is not parsed at all.
                bFile = true;
            } catch (IOException e) {

            } finally {
                try {
                    br.close();
                    fr.close();
                } catch (IOException ee) {
                }
            }
        } catch (FileNotFoundException e) {
        }

        // 解析CPU信息
        String[] patternCPUinfo = new String[3];
        // The matches are case sensitive and not anchored, so lowercase "processor : 0" lines
        // don't match; group 1 captures everything after the colon.
        patternCPUinfo[0] = "Processor\\s*:\\s*(.*)";
        patternCPUinfo[1] = "Hardware\\s*:\\s*(.*)";
        patternCPUinfo[2] = "Serial\\s*:\\s*(.*)";

        if (bFile) {
            int listSize = info.size();
            // Every line is tested against each pattern and a later match overwrites an earlier
            // one, so the last matching line wins.
            for (int i = 0; i < 3; i++) {
                Pattern pattern = Pattern
                        .compile(patternCPUinfo[i]);
                for (int j = 0; j < listSize; j++) {
                    String line = info.get(j);
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        ret[i] = matcher.toMatchResult().group(1).trim();
                    }
                }
            }
        }

        // 读取CPU核心数量
        String temp = getSpecifiedFileContent("/sys/devices/system/cpu/kernel_max");
        int cpuMaxNum = 0;
        if (!TextUtils.isEmpty(temp)) {
            // kernel_max holds the highest CPU index, so "7\n" gives 7 and a count of "8", while a
            // missing file gives "1". Non-numeric content throws out of getCpuInfo.
            cpuMaxNum = Integer.parseInt(temp.trim());
        }
        ret[3] = Integer.toString(cpuMaxNum + 1);

        // 读取CPU最大频率
        temp = getSpecifiedFileContent("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // Linux reports this value in kHz; it is "" when the file can't be read.
        ret[4] = temp.trim();
        return ret;
    }

    public String getScreenRes() {
        // 读取屏幕大小和dpi
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        String ret_r_dpi = "";
        if (dm != null) {
            int ret_width = dm.widthPixels;
            int ret_height = dm.heightPixels;
            // The smaller side comes first, so orientation doesn't change the result: 1920x1080 at
            // 480 dpi gives "1080*1920*480".
            ret_r_dpi = Math.min(ret_width, ret_height) + "*"
                    + Math.max(ret_width, ret_height) + "*" + dm.densityDpi;
        }
        return ret_r_dpi;
    }

    public int[] getSpaceInfo() {
        int[] ret = new int[4];
        // 存储空间大小(手机内置空间，移动存储)
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // blockSize/512 gives 512-byte sectors per block, and /2 turns sectors into KiB. For
        // example, 4096-byte blocks and 1,000,000 blocks give 1,000,000*8/2 = 4,000,000 KiB. A
        // block size below 512 yields 0, and values above Integer.MAX_VALUE KiB wrap when cast.
        ret[0] = (int) (totalBlocks * (blockSize / 512) / 2);

        long availableBlocks = stat.getAvailableBlocks();
        ret[1] = (int) (availableBlocks * (blockSize / 512) / 2);

        // The same KiB computation for external storage fills slots 2 (total) and 3 (available).
        StatFs stat2 = new StatFs(Environment.getExternalStorageDirectory()
                .getAbsolutePath());
        long blockSize2 = stat2.getBlockSize();
        long totalBlocks2 = stat2.getBlockCount();
        ret[2] = (int) (totalBlocks2 * (blockSize2 / 512) / 2);
        long availableBlocks2 = stat2.getAvailableBlocks();
        ret[3] = (int) (availableBlocks2 * (blockSize2 / 512) / 2);

        return ret;
    }

    public int getTimeZone() {
        // Integer division truncates toward zero, so UTC+5:30 gives 19,800,000/3,600,000 = 5 and
        // UTC-3:30 gives -3.
        return TimeZone.getDefault().getRawOffset() / (3600 * 1000);
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public String getCarrier() {
        TelephonyManager telManager = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getSimOperatorName();
    }

    public String getCountryISO() {
        return Locale.getDefault().getCountry();
    }

    public long getBootTime() {
        return SystemClock.elapsedRealtime();
    }

    public String getDeviceConfig() {

        return ctx.getResources().getConfiguration().toString();
    }

    public String getGateway() {
        String gateway = "";
        try {
            WifiManager wm = (WifiManager) ctx
                    .getSystemService(Context.WIFI_SERVICE);
            DhcpInfo di = wm.getDhcpInfo();
            // Any exception, such as no WifiManager, leaves the gateway as "".
            gateway = Formatter.formatIpAddress(di.gateway);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return gateway;
    }

    public String getHost() {
        String host = "unknown";
        try {
            Class clazz = Build.class;
            // Calls Build's non-public static getString(String) through reflection, with a null
            // receiver because the method is static, to read the net.hostname system property.
            Method method = clazz.getDeclaredMethod("getString", String.class);
            method.setAccessible(true);
            host = method.invoke(null, "net.hostname").toString();
        } catch (Exception ex) {
            // keep "unknown" when the hidden API is unavailable
        }

        return host;
    }

    public int getSensorsNum() {
        // Fetches its own SensorManager instead of using the field, so it works even if the
        // constructor's setup failed.
        SensorManager sm = (SensorManager) ctx
                .getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
        return list.size();
    }

    public String getProxyInfo() {
        // Gives "host:port" when a default host is set, and "" otherwise.
        return TextUtils.isEmpty(Proxy.getDefaultHost()) ? "" :
                Proxy.getDefaultHost() + ":" + Proxy.getDefaultPort();
    }

    /**
     * With isDirectory set, only subdirectories are counted; otherwise every entry is. listFiles
     * returns null for a missing or non-directory path, and the resulting exception is caught,
     * giving 0.
     */
    private static int getFilesNum(String path, boolean isDirectory) {
        int intCount = 0;
        try {
            File file = new File(path);

            File[] items = file.listFiles();

            if (isDirectory) {
                for (int i = 0; i < items.length; i++) {

                    if (items[i].isDirectory()) {
                        intCount++;
                    }
                }
            } else
                intCount = items.length;
        } catch (Exception e) {
            // missing or unreadable directory counts as zero
        }
        return intCount;
    }


    public int getAppNum() {
        // Counts the top-level directories under the external storage root.
        return getFilesNum(SDCARD_ROOT, true);
    }


    public int getMusicNum() {
        return getFilesNum(MUSIC, false);
    }


    public int getPhotoNum() {
        // The sum of the entry counts of the two camera folders; a missing folder adds 0.
        return getFilesNum(DCIM_100ANDRO, false) + getFilesNum(DCIM_CAMERA, false);
    }


    public int getDownloadNum() {
        return getFilesNum(DOWNLOAD, false);
    }


    public String getAndroidID() {
        return Settings.Secure.getString(
                ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public int getLightChange() {
        return lightChange;
    }

    public void setLightChange(int lightChange) {
        this.lightChange = lightChange;
    }

    private static boolean setInternalUUID() {
        boolean issave = false;
        try {
            // Writes a fresh random UUID string and returns FileManager.saveToFile's result; any
            // exception gives false.
            issave = FileManager.saveToFile(UUID.randomUUID().toString(), UUID_FILE);
        } catch (Exception e) {
        }
        return issave;
    }

    public String getInternalUUID() {
        // When the file is missing or empty, a new UUID is written and read back; it is "" only if
        // that write fails.
        String did = FileManager.getFromFile(UUID_FILE);
        if (FileManager.isFileExists(UUID_FILE) == false || did.equals("")) {
            if (setInternalUUID() == true) {
                did = FileManager.getFromFile(UUID_FILE);
            } else
                did = "";
        }
        return did;
    }

    public String getInternalRoot() {
        return INTERNAL_ROOT;
    }

    /**
     * Exceptions, such as sm never having been set, are printed and not thrown.
     */
    public void Destroy() {
        try {
            sm.unregisterListener(ml, lightSensor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner, not static, so its callback can update the enclosing profile's lightChange.
     */
    public class MySensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Any light event, whatever its value, sets 1, and nothing here resets it to 0.
            setLightChange(1);
        }

    }

}
