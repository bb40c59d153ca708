/*
 * Builds a string map that describes one voice-call event and passes it to a single static
 * callback. The five-argument statistics overload forwards to the six-argument one. That overload
 * adds each field only when it is non-null and non-empty, always adds a timestamp, and logs the
 * map when debug is true. The debug flag and the callback are static state shared by every caller;
 * with no callback set, the map is built and then dropped.
 */
package com.zenvenia.android.driver;

import android.util.Log;

import com.quanera.voidecall.VoiceCallActivity;

import java.util.HashMap;
import java.util.Map;

public class VoiceCallStatistics {

    // ========== 接口定义 ==========

    /** 参数收集回调接口，调用方实现此接口以获取需要上报的统计数据。 */
    public interface StatisticsCallback {

        /**
         * 回调方法，当统计数据准备好时被调用。
         * @param params 包含统计参数的 Map。
         * <p>参数说明：</p>
         * <ul>
         *   <li><b>channelName:</b> 频道名（仅在 from 与 to 均存在时生成）</li>
         *   <li><b>from:</b> 操作发起方（操作人）</li>
         *   <li><b>to:</b> 操作接收方（被操作人）</li>
         *   <li><b>callId:</b> 通话的唯一标识符</li>
         *   <li><b>status:</b> 通话状态，取值为 {@link CallStatus} 的枚举名：<br>
         *        <code>CALL</code>、<code>CALLING</code>、<code>ANSWER</code>、<code>HANGUP</code>、
         *        <code>REJECT</code>、<code>BUSY</code>、<code>NO_ANSWER</code>、<code>CANCEL</code>、<code>TIMEOUT</code>、<code>FAILED</code>、<code>NONE</code></li>
         *   <li><b>action:</b> 操作动作（可选）</li>
         *   <li><b>extra:</b> 额外信息（可选）</li>
         *   <li><b>timestamp:</b> 统计产生的时间戳（毫秒）</li>
         * </ul>
         */
        void onParamsReady(Map<String, String> params);
    }

    // ========== 静态配置 ==========

    /** 调试模式开关 */
    public static boolean debug = false;

    /** 统计数据回调引用 */
    public static StatisticsCallback statisticsCallback;

    // ========== 状态枚举 ==========

    /** 通话状态枚举，用于描述通话/呼叫的当前阶段 */
    public enum CallStatus {
        CALL,       // 发起
        CALLING,    // 拨打中（呼叫进行中）
        ANSWER,     // 接听（通话建立）
        HANGUP,     // 挂断（通话正常结束）
        REJECT,     // 拒绝（被叫拒绝来电）
        BUSY,       // 忙线（被叫忙）
        NO_ANSWER,  // 无应答
        CANCEL,     // 取消（主叫取消发起）
        TIMEOUT,    // 超时
        FAILED,     // 失败
        NONE        // 无状态
    }

    // ========== 核心方法 ==========

    /** 触发一次统计上报（无额外参数） */
    public static void statistics(String from, String to, String callId, String action, CallStatus status) {
        statistics(from, to, callId, action, status, null);
    }

    /** 触发一次统计上报（含额外参数） */
    public static void statistics(String from, String to, String callId, String action, CallStatus status, String extra) {
        // A new map is made on every call, so a callback may keep it without later events changing
        // it.
        Map<String, String> params = new HashMap<>();
        if (from != null && !from.isEmpty()) params.put("from", from);
        if (to != null && !to.isEmpty()) params.put("to", to);
        // channelName is added only after both from and to pass their checks. For example, from
        // "a" with to "" gives a from key but neither a to key nor channelName.
        if (params.containsKey("from") && params.containsKey("to")) params.put("channelName", VoiceCallActivity.generateChannelName(from, to));
        if (callId != null && !callId.isEmpty()) params.put("callId", callId);
        // The enum name is stored, so CallStatus.NO_ANSWER becomes "NO_ANSWER".
        if (status != null) params.put("status", status.name());
        if (action != null && !action.isEmpty()) params.put("action", action);
        if (extra != null && !extra.isEmpty()) params.put("extra", extra);
        // timestamp is the one key that is always present; a call with every argument null yields
        // a map holding only it.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        if (debug) Log.d("VoiceCallStatistics", "statistics params: " + params);
        // The static field is read once, so the null check and the call use the same reference.
        StatisticsCallback callback = statisticsCallback;
        // The callback runs on the caller's thread, and any exception it throws reaches the
        // caller.
        if (callback != null) callback.onParamsReady(params);
    }
}
