/*
 * Starts MapContainerActivity under Robolectric and plays the web page's side of its JavaScript
 * bridge: page builds the JSON message, URL-encodes it and posts it to the interface registered as
 * kWHScriptHandlerName. The activity answers by loading a javascript: URL, which lastScript
 * decodes so tests can compare it with the __callback call reply builds. Most actions answer at
 * once; the click actions answer only when the matching title-bar view is later clicked.
 */
package com.hd.webcontainerIm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.hd.webcontainerIm.activity.MapContainerActivity;
import com.hd.webcontainerIm.viewmodel.HdContainerViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapContainerActivityTest {

    /**
     * Both fields are set by open and replaced each time it runs.
     */
    private MapContainerActivity activity;
    private WebView webView;

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(MapContainerActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent pickerIntent(Context context) {
        // The action, category and package the activity is registered to handle; the first test
        // resolves this intent to check that.
        return new Intent("hd_map_action").addCategory("hd_map_category").setPackage(context.getPackageName());
    }

    /** What the page's wrapper does: kWHScriptHandlerName.postMessage(encodeURIComponent(JSON)). */
    private void page(String action, String callbackKey, String bussParams) throws UnsupportedEncodingException {
        // callbackKey is left out when null, and bussParams is placed raw, so it must already be
        // JSON.
        String json = "{\"action\":\"" + action + "\"" + (callbackKey == null ? "" : ",\"callbackKey\":\"" + callbackKey + "\"")
                + ",\"param\":{\"bussParams\":" + bussParams + "}}";
        HdContainerViewModel.JsCallAndroid bridge =
                (HdContainerViewModel.JsCallAndroid) shadowOf(webView).getJavascriptInterface("kWHScriptHandlerName");
        // URLEncoder writes spaces as + while encodeURIComponent writes %20, so the plus signs are
        // replaced to match what the page sends.
        bridge.postMessage(URLEncoder.encode(json, "utf-8").replace("+", "%20"));
        idle();
    }

    /** The script the WebView runs for the last javascript: URL (it decodes %XX only). */
    private String lastScript() {
        String url = shadowOf(webView).getLastLoadedUrl();
        // Null when the last load was a normal page rather than a script.
        return url.startsWith("javascript:") ? Uri.decode(url) : null;
    }

    private static String reply(String key, String msg, String data) {
        // Each reply has code 0 and a message of the form action::ok; data is placed raw, so
        // string data must come quoted.
        return "javascript:window.webViewHost.__callback(\"" + key + "\",{\"code\":\"0\",\"msg\":\"" + msg + "\",\"data\":" + data + "})";
    }

    @Test
    public void addressPickerAnswersThePageAndReturnsThePickedAddress() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Longitude goes under the key lnt, and the reply below shows the activity reads it from
        // there.
        Intent intent = pickerIntent(context).putExtra("lat", 11.5564).putExtra("lnt", 104.9282);
        assertEquals(MapContainerActivity.class.getName(),
                context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        open(intent);

        page("getSelectedAddress", "sel_1", "{}");
        // getSelectedAddress answers with the coordinates passed in the starting intent.
        assertEquals(reply("sel_1", "getSelectedAddress::ok", "{\"latitude\":11.5564,\"longitude\":104.9282}"), lastScript());

        // getAddressInfoV2 ends the picker: the activity finishes with result code 35234 and maps
        // detail to address, addressShort to shortAddress and lat and lnt to latitude and
        // longitude.
        page("getAddressInfoV2", "info_2", "{\"detail\":\"No. 12, Street 240, Phnom Penh\",\"lat\":11.5601,\"lnt\":104.9311,\"addressShort\":\"Street 240\"}");
        assertTrue(activity.isFinishing());
        assertEquals(35234, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("No. 12, Street 240, Phnom Penh", result.getStringExtra("address"));
        assertEquals("Street 240", result.getStringExtra("shortAddress"));
        assertEquals(104.9311, result.getDoubleExtra("longitude", 0), 0);
        assertEquals(11.5601, result.getDoubleExtra("latitude", 0), 0);
    }

    @Test
    public void pageDrivesTitleBarAndWindowThroughTheBridge() throws Exception {
        open(pickerIntent(RuntimeEnvironment.getApplication()));
        // Finishing the page load makes the activity inject the script that defines
        // window.webViewHost, through which the replies are delivered.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://h5.app.example/");
        idle();
        assertTrue(lastScript().contains("window.webViewHost = {"));

        View right = activity.findViewById(R.id.right);
        page("showRightMenu", "k1", "{}");
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(reply("k1", "showRightMenu::ok", "\"showRight\""), lastScript());

        // A click action replies only after its view is clicked, so the reply is checked after
        // performClick and idle.
        page("clickRightMenu", "k2", "{}");
        right.performClick();
        idle();
        assertEquals(reply("k2", "clickRightMenu::ok", "\"rightClicked\""), lastScript());

        page("clickDocumentTitle", "k3", "{}");
        activity.findViewById(R.id.title).performClick();
        idle();
        assertEquals(reply("k3", "clickDocumentTitle::ok", "\"titleClicked\""), lastScript());

        page("clickLeftMenu", "k4", "{}");
        activity.findViewById(R.id.left).performClick();
        idle();
        assertEquals(reply("k4", "clickLeftMenu::ok", "\"leftClicked\""), lastScript());
        // Once the page has taken the left button, a click sends the reply instead of closing the
        // activity.
        assertFalse(activity.isFinishing());

        page("hideRightMenu", "k5", "{}");
        assertEquals(View.GONE, right.getVisibility());
        assertEquals(reply("k5", "hideRightMenu::ok", "\"hideRight\""), lastScript());

        page("closeWindow", "k6", "{}");
        // closeWindow finishes the activity and still sends its reply.
        assertTrue(activity.isFinishing());
        assertEquals(reply("k6", "closeWindow::ok", "\"finished\""), lastScript());
    }

    @Test
    public void leftButtonClosesThePageUntilThePageTakesIt() {
        open(pickerIntent(RuntimeEnvironment.getApplication()));
        // With no clickLeftMenu from the page, the left button finishes the activity.
        activity.findViewById(R.id.left).performClick();
        assertTrue(activity.isFinishing());
    }
}
