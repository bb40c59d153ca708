/* Stand-in for the Agora RTC SDK (a voice service that is not served; see RtcEngine): the engine's settings. */
package io.agora.rtc2;

import android.content.Context;

public class RtcEngineConfig {
    public Context mContext;
    public String mAppId;
    public IRtcEngineEventHandler mEventHandler;
}
