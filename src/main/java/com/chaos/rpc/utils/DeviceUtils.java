/*
 * Derives a device identifier by joining the hardware and system identifiers that can be read,
 * separated by |, hashing the result with SHA and returning it as uppercase hex. The public
 * getDeviceId delegates to getNewDeviceId, which adds the build fingerprint, the display build
 * string and a random factor kept in SharedPreferences, and hashes with SHA-256 followed by SHA-1.
 * The private two-argument getDeviceId builds a shorter key and uses plain SHA-1. If the key is
 * empty or hashing yields nothing, both return a random dashless UUID, which differs on every
 * call. getDeviceIdDelete stands apart and returns a serial string chosen by API level.
 */
package com.chaos.rpc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    /**
     * From Q on this returns the literal text android_id rather than an identifier. From O up to Q
     * it returns Build.getSerial() when READ_PHONE_STATE is granted, otherwise unknown. Below O it
     * returns Build.SERIAL.
     */
    public static String getDeviceIdDelete(Context context) {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serial = "android_id";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 动态权限判断
            int checkPermission =
                    ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                // 8.0及以上获取串号
                serial = Build.getSerial();
            } else {
                serial = "unknown";
                Log.d("=DeviceUtils=", "android O到Q 获取SERIAL需要READ_PHONE_STATE权限");
            }
        } else {
            // 8.0以下获取串号
            serial = Build.SERIAL;
        }
        return serial;
    }

    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context) {
        // Passes false, so IMEI and Android ID are read, and whether READ_PHONE_STATE is granted
        // changes whether IMEI contributes to the key.
        return getNewDeviceId(context, false);
    }

    /**
     * Key order is IMEI, Android ID, serial, then the Build-derived UUID, hashed with SHA-1. With
     * isBanPhoneId true, only the serial and UUID parts are used.
     */
    private static String getDeviceId(Context context, boolean isBanPhoneId) {
        StringBuilder key = new StringBuilder();

        String imei = !isBanPhoneId ? getIMEI(context) : null; // isBanPhoneId为true时不读取IMEI和AndroidId
        String androidId = !isBanPhoneId ? getAndroidId(context) : null;
        String serial = getSERIAL();
        // getDeviceUUID returns an empty string on failure, so this replace never sees null.
        String uuid = getDeviceUUID().replace("-", "");

        // Null or empty parts are skipped so no stray separator appears. For example, an empty
        // IMEI with Android ID abc, serial S1 and UUID u gives abc|S1|u.
        if (imei != null && imei.length() > 0) {
            key.append(imei);
            key.append("|");
        }

        if (androidId != null && androidId.length() > 0) {
            key.append(androidId);
            key.append("|");
        }

        if (serial != null && serial.length() > 0) {
            key.append(serial);
            key.append("|");
        }

        if (uuid != null && uuid.length() > 0) {
            key.append(uuid);
        }

        if (key.length() > 0) {
            try {
                byte[] hashByte = getHashByString(key.toString(), false);
                String hash = bytesToHex(hashByte);
                if (hash != null && hash.length() > 0) {
                    return hash;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Fallback is 32 lowercase hex characters, whereas a successful hash gives 40 uppercase
        // ones.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * The order and content of the parts fix the resulting hash, so reordering or adding a part
     * changes every identifier this method produces.
     */
    public static String getNewDeviceId(Context context, boolean isBanPhoneId) {
        StringBuilder key = new StringBuilder();

        String imei = !isBanPhoneId ? getIMEI(context) : null; // isBanPhoneId为true时不读取IMEI和AndroidId
        String androidId = !isBanPhoneId ? getAndroidId(context) : null;
        String serial = getSERIAL();
        String uuid = getDeviceUUID().replace("-", "");

        // 附加项
        String finger = Build.FINGERPRINT;
        String userAgent = Build.DISPLAY;
        // Random per install and persisted, so the identifier stays stable only while the Dev
        // preferences survive; clearing app data yields a new one.
        String uniqueFactor = getUniqueFactor(context);



        if (imei != null && imei.length() > 0) {
            key.append(imei);
            key.append("|");
        }

        if (androidId != null && androidId.length() > 0) {
            key.append(androidId);
            key.append("|");
        }

        if (serial != null && serial.length() > 0) {
            key.append(serial);
            key.append("|");
        }

        if (finger != null && finger.length() > 0) {
            key.append(finger);
            key.append("|");
        }

        if (userAgent != null && userAgent.length() > 0) {
            key.append(userAgent);
            key.append("|");
        }

        if (uniqueFactor != null && uniqueFactor.length() > 0) {
            key.append(uniqueFactor);
            key.append("|");
        }

        if (uuid != null && uuid.length() > 0) {
            key.append(uuid);
        }

        if (key.length() > 0) {
            try {
                // SHA-256 of the key, then SHA-1 of those 32 bytes, gives 20 bytes, or 40 hex
                // characters.
                byte[] hashByte = getHashByString(key.toString(), true);
                String hash = bytesToHex(hashByte);
                if (hash != null && hash.length() > 0) {
                    return hash;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Returns the stored factor. On first use, or when the stored value is empty, it creates a
     * random UUID with dashes and saves it. apply writes to disk asynchronously, but the in-memory
     * preferences hold the value at once, so later calls in the process read the same factor.
     */
    private static String getUniqueFactor(Context ctx) {

        SharedPreferences sharedPreferences = ctx.getSharedPreferences("Dev", Context.MODE_PRIVATE);
        String uniqueFactor = sharedPreferences.getString("uniqueFactor", null);
        if (uniqueFactor == null || uniqueFactor.isEmpty()) {
            uniqueFactor = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("uniqueFactor", uniqueFactor);
            editor.apply();
        }
        return uniqueFactor;
    }

    /*
     * 唯一的设备ID：GSM设备 ---> IMEI，CDMA设备 ---> MEID、ESN或者IMEI
     */
    private static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE this returns an empty string before touching the device ID.
            // Any exception from the lookup is printed and also yields an empty string.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            // 需要在xml中获取android.permission.READ_PHONE_STATE权限
            return tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     * 唯一的设备ID：Android设备
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     * 唯一的设备ID：序列号
     */
    private static String getSERIAL() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /*
     * 唯一的设备ID：硬件信息
     */
    private static String getDeviceUUID() {
        try {
            // Each Build string's length mod 10 becomes one digit appended after a fixed prefix,
            // e.g. a BOARD of length 12 contributes 2. The UUID's high and low halves are the
            // hashCode of that string and of Build.SERIAL, each int widened to long with its sign.
            int board = (Build.BOARD.length() % 10);
            int brand = (Build.BRAND.length() % 10);
            int device = (Build.DEVICE.length() % 10);
            int hardware = (Build.HARDWARE.length() % 10);
            int id = (Build.ID.length() % 10);
            int model = (Build.MODEL.length() % 10);
            int product = (Build.PRODUCT.length() % 10);
            int serial = (Build.SERIAL.length() % 10);
            String dev = "3883756" + board + brand + device + hardware + id + model + product + serial;
            return (new UUID(dev.hashCode(), Build.SERIAL.hashCode())).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 对生成的key进行摘要
    private static byte[] getHashByString(String s, boolean isSHA256) {
        // When isSHA256 is true, SHA-256 is applied and SHA-1 is then taken over its 32-byte
        // digest; otherwise a single SHA-1 is taken over the UTF-8 bytes. Any failure returns an
        // empty array, which callers treat as no hash.
        if (isSHA256) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                byte[] hash = digest.digest(s.getBytes(StandardCharsets.UTF_8));
                MessageDigest digestSHA1 = MessageDigest.getInstance("SHA-1");
                return digestSHA1.digest(hash);
            } catch (Exception e) {
                return "".getBytes();
            }
        } else {
            MessageDigest messageDigest = null;
            try {
                messageDigest = MessageDigest.getInstance("SHA1");
                messageDigest.reset();
                messageDigest.update(s.getBytes("UTF-8"));
            } catch (Exception e) {
                return "".getBytes();
            }
            return messageDigest.digest();
        }
    }

    // 字节数组到HeX的串转化
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, e.g. -1 becomes ff. Values below
            // 16 get a leading 0 so each byte takes exactly two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        // A fixed locale keeps the case conversion of a to f independent of the device's default
        // locale.
        return sb.toString().toUpperCase(Locale.CHINA);
    }
}
