/*
 * Collects a snapshot of the device's hardware, screen, memory, storage, battery, network, locale
 * and app version into one object of String fields, and writes it out as a hand-built JSON object.
 * Because the constructor is private, outside code gets instances from create. create reads Build
 * constants and system services, then calls refreshStatus, which fills the battery and network
 * fields and can be called again later to update them on an existing instance. toJson passes each
 * text field through esc, while a few numeric fields are written unquoted. Fields that create does
 * not set, such as the SP and POS versions, location, device ID, channel, UUID and IDFA, stay null
 * until a setter fills them.
 */
package com.chaos.rpc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.Serializable;
import java.util.Locale;

/**
 * Snapshot of device, locale, app and user attributes, built only through create. Every value is
 * held as a String so toJson can write it out as text.
 */
public class DeviceInfo implements Serializable {
    private String brand;              // 品牌
    private String model;              // 机型
    private String manufacturer;       // 厂商
    private String osVersion;          // Android系统版本号
    private String spVersion;          // SP版本号
    private String posVersion;         // POS系统版本号
    private String apiLevel;           // API Level
    /**
     * Taken from Build.CPU_ABI, the single primary ABI, unlike supportedAbis, which holds the full
     * list.
     */
    private String abi;                // abi
    /**
     * Comma-separated list with no trailing comma, e.g. arm64-v8a,armeabi-v7a.
     */
    private String supportedAbis;      // 支持的abi列表
    /**
     * Written as major.minor, decoded in create from the packed reqGlEsVersion value.
     */
    private String glesVersion;        // OpenGL ES版本号
    /**
     * Total RAM in MiB from integer division, written unquoted by toJson.
     */
    private String memory;             // 总内存
    /**
     * Heap limit in MiB, or ActivityManager's memory class when the runtime value rounds to 0 or
     * below.
     */
    private String maxMemory;          // Java虚拟机可用最大内存
    /**
     * Pixel width and height joined by x, e.g. 1080x2340.
     */
    private String wxh;                // 屏幕宽高
    private String density;            // 像素密度比例因子
    private String densityDpi;         // 像素密度
    /**
     * Processor count available to the runtime, as decimal digits.
     */
    private String cpuCores;           // CPU核数

    private String language;           // 语言(ISO 639-1)
    private String region;             // 地区(ISO 3166-1)
    private String appVersion;         // 应用版本号
    private String appChannel;         // 应用内置渠道号
    private String uid;                // 应用用户ID
    private String uname;              // 应用用户名称
    private String deviceId;           // 设备ID

    private String longitude;          // 经度
    private String latitude;           // 纬度
    /**
     * Total bytes of the data partition, as a decimal string, quoted in the JSON.
     */
    private String totalDisk;          // 磁盘容量
    private String networkBrand;       // 网络运营商
    private String networkType;        // 网络类型


    private String UUID;           // UUID
    private String IDFA;              // IDFA

    /**
     * After refreshStatus this holds one of CHARGING, DISCHARGING, FULL, NOT_CHARGING or UNKNOWN,
     * or stays unset for any other status value.
     */
    private String batteryState;     // 电池状态
    /**
     * Capacity percentage with a % suffix, e.g. 85%.
     */
    private String batteryLevel;        // 电池电量

    /**
     * Private so that instances come from create, which fills the device fields before returning.
     */
    private DeviceInfo() {
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Exposes the osVersion field under this name; toJson still writes it with the key osVersion.
     */
    public String getPlatformVersion() {
        return osVersion;
    }

    public void setPlatformVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(String apiLevel) {
        this.apiLevel = apiLevel;
    }

    public String getAbi() {
        return abi;
    }

    public void setAbi(String abi) {
        this.abi = abi;
    }

    public String getSupportedAbis() {
        return supportedAbis;
    }

    public void setSupportedAbis(String supportedAbis) {
        this.supportedAbis = supportedAbis;
    }

    public String getGlesVersion() {
        return glesVersion;
    }

    public void setGlesVersion(String glesVersion) {
        this.glesVersion = glesVersion;
    }

    public String getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(String maxMemory) {
        this.maxMemory = maxMemory;
    }

    public String getWxH() {
        return wxh;
    }

    public void setWxH(String wxh) {
        this.wxh = wxh;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(String densityDpi) {
        this.densityDpi = densityDpi;
    }

    public String getMemory() {
        return memory;
    }

    public void setMemory(String memory) {
        this.memory = memory;
    }

    public String getCpuCores() {
        return cpuCores;
    }

    public void setCpuCores(String cpuCores) {
        this.cpuCores = cpuCores;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSpVersion() {
        return spVersion;
    }

    public void setSpVersion(String spVersion) {
        this.spVersion = spVersion;
    }

    /**
     * Exposes the posVersion field; toJson writes it with the key posSysVersion.
     */
    public String getPosSysVersion() {
        return posVersion;
    }

    public void setPosSysVersion(String posVersion) {
        this.posVersion = posVersion;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTotalDisk() {
        return totalDisk;
    }

    public void setTotalDisk(String totalDisk) {
        this.totalDisk = totalDisk;
    }

    public String getNetworkBrand() {
        return networkBrand;
    }

    public void setNetworkBrand(String networkBrand) {
        this.networkBrand = networkBrand;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getIDFA() {
        return IDFA;
    }

    public void setIDFA(String IDFA) {
        this.IDFA = IDFA;
    }

    public String getBatteryState() {
        return batteryState;
    }

    public void setBatteryState(String batteryState) {
        this.batteryState = batteryState;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    /**
     * Builds the JSON by concatenation in a fixed key order. Text fields go through esc and sit
     * inside quotes. apiLevel, maxMemory, density, densityDpi, memory and cpuCores are written
     * bare, so they appear as JSON numbers when they hold digits, as create sets them. A bare
     * field that is null is concatenated as the literal null. A quoted field that is null becomes
     * the string "null", because esc returns those four letters and the quotes surround them. uid
     * and uname are written under the keys userId and userName.
     */
    public String toJson() {
        return "{" +

                "\"deviceId\":\"" + esc(deviceId) +
                "\",\"brand\":\""+esc(brand) +
                "\",\"model\":\""+esc(model) +
                "\",\"manufacturer\":\"" + esc(manufacturer) +
                "\",\"osVersion\":\"" + esc(osVersion) +
                "\",\"spVersion\":\"" + esc(spVersion) +
                "\",\"posSysVersion\":\"" + esc(posVersion) +
                "\",\"apiLevel\":" + apiLevel +
                ",\"abi\":\"" + esc(abi) +
                "\",\"supportedAbis\":\"" + esc(supportedAbis) +
                "\",\"glesVersion\":\"" + esc(glesVersion) +
                "\",\"maxMemory\":"  +maxMemory +
                ",\"WxH\":\"" + esc(wxh) +
                "\",\"density\":" + density +
                ",\"densityDpi\":" + densityDpi +
                ",\"latitude\":\"" + esc(latitude) +
                "\",\"longitude\":\"" + esc(longitude) +
                "\",\"totalDisk\":\"" + esc(totalDisk) +
                "\",\"networkBrand\":\"" + esc(networkBrand) +
                "\",\"networkType\":\"" + esc(networkType) +
                "\",\"UUID\":\"" + esc(UUID) +
                "\",\"IDFA\":\"" + esc(IDFA) +
                "\",\"batteryState\":\"" + esc(batteryState) +
                "\",\"batteryLevel\":\"" + esc(batteryLevel) +
                "\",\"memory\":"+ memory +
                ",\"cpuCores\":" + cpuCores +
                ",\"language\":\"" + esc(language) +
                "\",\"region\":\"" + esc(region) +
                "\",\"appVersion\":\"" + esc(appVersion) +
                "\",\"appChannel\":\"" + esc(appChannel) +
                "\",\"userId\":\"" + esc(uid) +
                "\",\"userName\":\"" + esc(uname) +
                "\"}";
    }

    private static String esc(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    // Locale.ROOT keeps the hex formatting independent of the device's default
                    // locale.
                    if (c < 0x20) b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.toString();
    }

    /**
     * Fills the build, ABI, GL, memory, disk, locale and app-version fields first, then screen
     * metrics and status inside a guarded block, then the user fields from the arguments. ctx must
     * provide an ActivityManager, and a failure outside the guarded block propagates to the
     * caller. uid and uname are stored as given, null included.
     */
    public static DeviceInfo create(Context ctx, String uid, String uname) {

        DeviceInfo deviceInfo = new DeviceInfo();

        deviceInfo.brand = Build.BRAND;
        deviceInfo.model = Build.MODEL;
        deviceInfo.manufacturer = Build.MANUFACTURER;
        deviceInfo.osVersion = Build.VERSION.RELEASE;
        // SDK_INT as decimal digits, e.g. 33, which toJson writes unquoted.
        deviceInfo.apiLevel = Build.VERSION.SDK_INT + "";

        deviceInfo.abi = Build.CPU_ABI;
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        StringBuffer sb = new StringBuffer();
        // Appends each ABI followed by a comma, and the substring below drops the final comma. For
        // example, arm64-v8a,armeabi-v7a, becomes arm64-v8a,armeabi-v7a. This relies on
        // SUPPORTED_ABIS having at least one entry.
        for (int i = 0; i < supportedAbis.length; i++) {
            String abiStr = supportedAbis[i];
            sb.append(abiStr);
            sb.append(",");
        }
        String temp = sb.toString();
        temp = temp.substring(0, temp.length() - 1);
        deviceInfo.supportedAbis = temp;

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        int glEsVersionCode = activityManager.getDeviceConfigurationInfo().reqGlEsVersion;
        // reqGlEsVersion holds the major version in its upper 16 bits, so the shift extracts it;
        // the mask takes the low byte. For example, 0x00030002 gives 3 and 2, stored as 3.2.
        int majorVersion = glEsVersionCode >> 16;
        int minorVersion = glEsVersionCode & 0xff;
        deviceInfo.glesVersion = majorVersion + "." + minorVersion;

        // maxMemory is in bytes, so dividing twice by 1024 gives MiB, e.g. 536870912 bytes gives
        // 512.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024 / 1024);
        deviceInfo.maxMemory = maxMemory+"";
        // Falls back to the memory class, which is also expressed in megabytes, when the runtime
        // figure is 0 or below.
        if (maxMemory <= 0) {
            deviceInfo.maxMemory = activityManager.getMemoryClass()+"";
        }

        deviceInfo.totalDisk = getRomTotalSize(ctx);  //磁盘容量

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, e.g. 8053063680 / 1024 / 1024 gives 7680.
        deviceInfo.memory = (memoryInfo.totalMem / 1024 / 1024)+""; //内存

        deviceInfo.cpuCores = (Runtime.getRuntime().availableProcessors())+"";//内核数。

        // Uses the process default locale, e.g. language zh and country CN.
        deviceInfo.language = Locale.getDefault().getLanguage();//应用当前语言
        deviceInfo.region = Locale.getDefault().getCountry(); //国家码
        deviceInfo.appVersion = getAppVersion(ctx);//获取应用自身版本


        // Exceptions here are swallowed, so fields not reached stay null while create still
        // completes and sets uid and uname.
        try {
            Resources resources = ctx.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            deviceInfo.wxh = dm.widthPixels + "x" + dm.heightPixels;
            deviceInfo.density = dm.density + "";
            deviceInfo.densityDpi = dm.densityDpi + "";
            // Called inside the try so that a failing battery or network lookup leaves only those
            // fields empty.
            refreshStatus(ctx, deviceInfo);

        } catch (Exception ignored) {

        }
        deviceInfo.uid = uid;
        deviceInfo.uname = uname;

        return deviceInfo;
    }


    // 电池状态、电池电量、网络运营商、网络类型
    public static void refreshStatus(Context ctx, DeviceInfo deviceInfo) {

        // Reads battery level and charge state from BatteryManager, then network operator and type
        // from NetUtils, into the given instance. It can be called repeatedly on an object built
        // by create to refresh these four fields.
        BatteryManager batteryManager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);

        // The capacity percentage gets a % suffix, e.g. 85 becomes 85%.
        deviceInfo.setBatteryLevel(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%");

        // From API 26 the status property is read directly; a value matching none of the five
        // cases leaves batteryState as it was.
        if (Build.VERSION.SDK_INT >= 26){
            switch (batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS)){
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    deviceInfo.setBatteryState("CHARGING");
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    deviceInfo.setBatteryState("DISCHARGING");
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    deviceInfo.setBatteryState("FULL");
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    deviceInfo.setBatteryState("NOT_CHARGING");
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    deviceInfo.setBatteryState("UNKNOWN");
                    break;
            }

        }else {
            //适配8.0以下手机
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering with a null receiver returns the last sticky battery intent without
            // keeping a registration.
            Intent batteryStatus = ctx.registerReceiver(null, filter);
            // EXTRA_STATUS defaults to -1 when absent. A FULL status is reported as CHARGING, and
            // every other value, including -1, as DISCHARGING.
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            deviceInfo.setBatteryState(isCharging ? "CHARGING" : "DISCHARGING");
        }

        deviceInfo.setNetworkBrand(NetUtils.getOperatorName(ctx));//网络运营商
        deviceInfo.setNetworkType(NetUtils.getNetworkState(ctx));//网络连接类型

    }

    /**
     * 获取手机ROM的总容量
     */
    private static String getRomTotalSize(Context context) {

        // Total size is block size times block count, e.g. 4096 × 30000000 = 122880000000 bytes,
        // returned as decimal digits.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return String.valueOf(blockSize * totalBlocks);
    }


    /**
     * 返回屏幕尺寸大小信息
     */
    private static String getScreenSizeDesc(int screenLayout) {
        // Maps a screen-size value to a lowercase label. Because the cases compare the whole int,
        // the caller must pass only the size bits of screenLayout; anything else, undefined
        // included, gives undefined.
        String desc;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                desc = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                desc = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                desc = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                desc = "xlarge";
                break;
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
            default:
                desc = "undefined";
                break;
        }
        return desc;
    }

    /**
     * 返回是否是长屏
     */
    private static String getScreenAspectDesc(int screenLayout) {
        // Maps the long-screen bits of screenLayout to long, notlong or undefined. As with the
        // size helper, the value must already be masked to those bits to match a case.
        String desc;
        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_LONG_YES:
                desc = "long";
                break;
            case Configuration.SCREENLAYOUT_LONG_NO:
                desc = "notlong";
                break;
            case Configuration.SCREENLAYOUT_LONG_UNDEFINED:
            default:
                desc = "undefined";
                break;
        }
        return desc;
    }

    /**
     * Returns versionName from this package's own PackageInfo, or an empty string when the lookup
     * throws NameNotFoundException.
     */
    private static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }
}
