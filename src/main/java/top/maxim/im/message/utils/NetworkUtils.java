/*
 * Answers whether the device has a usable network: isNetworkAvailable asks ConnectivityManager for
 * the active network's capabilities, isNetworkConnected simply delegates to it, and
 * isInternetReachable runs a single ping subprocess and judges by its exit status.
 */
package top.maxim.im.message.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * 检查网络是否可用
     * 
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = 
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // 获取当前活跃的网络
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }

        // 检查网络能力
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        // True only when the active network declares the INTERNET capability, which says the
        // network is meant to reach the internet, not that access was verified.
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * 检查网络是否可用并尝试ping一个地址以确认互联网连接
     * 注意：此方法在主线程调用可能会阻塞UI，应在后台线程调用
     * 
     * @return 是否能ping通
     */
    public static boolean isInternetReachable() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("ping -c 1 8.8.8.8"); // Ping Google DNS
            // waitFor blocks until ping exits; exit status 0 means a reply came back, and a
            // failure to start or an interruption falls to the catch and yields false.
            int status = process.waitFor();
            return status == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Whenever a process was started, its streams are closed and it is destroyed, so the
            // subprocess does not linger.
            if (process != null) {
                try {
                    process.getOutputStream().close();
                    process.getInputStream().close();
                    process.getErrorStream().close();
                } catch (Exception ignored) {
                }
                process.destroy();
            }
        }
    }
    
    /**
     * 检查网络连接状态
     * 
     * @param context 上下文
     * @return 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }
}
