/*
 * Drives MapContainerActivity's JavaScript bridge under Robolectric. Each message is URL-encoded
 * JSON handed to the interface that the WebView registered as "kWHScriptHandlerName", after which
 * the main looper runs. The reply is read back as the decoded javascript: URL that calls
 * window.webViewHost.__callback with a callbackKey. Other tests reach the activity's
 * HdContainerViewModel loadJs stream directly, or check whether the activity is finishing and what
 * result intent it set.
 */
package com.hd.webcontainerIm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.hd.webcontainerIm.activity.MapContainerActivity;
import com.hd.webcontainerIm.datamodel.HdDataModelJs;
import com.hd.webcontainerIm.viewmodel.HdContainerViewModel;

import androidx.lifecycle.ViewModelProvider;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bridge's rules: one reply per request key, pending keys, fire-and-forget calls, encoding. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeQueueTest {

    private MapContainerActivity activity;
    private WebView webView;

    @Before
    public void open() {
        Intent intent = new Intent("hd_map_action").addCategory("hd_map_category")
                .putExtra("lat", 11.5564).putExtra("lnt", 104.9282);
        // setup() takes the activity through create, start and resume, so the WebView and its
        // bridge exist before findViewById.
        activity = Robolectric.buildActivity(MapContainerActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webview);
        // Runs the work posted during startup before any test message is sent.
        idle();
    }

    private static void idle() {
        // Robolectric's main looper runs posted tasks only when idled, so replies posted back to
        // the main thread appear only after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void page(String json) throws Exception {
        HdContainerViewModel.JsCallAndroid bridge =
                (HdContainerViewModel.JsCallAndroid) shadowOf(webView).getJavascriptInterface("kWHScriptHandlerName");
        // postMessage is given URL-encoded text, so the JSON is encoded as UTF-8 first; a space,
        // for example, becomes "+".
        bridge.postMessage(URLEncoder.encode(json, "utf-8"));
        idle();
    }

    private String lastScript() {
        // Undoes the percent escapes in the last URL the WebView loaded, so the test can match the
        // script text as plain characters.
        return Uri.decode(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void eachRequestOfAnActionGetsItsOwnReply() throws Exception {
        page("{\"action\":\"getSelectedAddress\",\"callbackKey\":\"a1\",\"param\":{\"bussParams\":{}}}");
        assertTrue(lastScript().startsWith("javascript:window.webViewHost.__callback(\"a1\","));
        // Same action with a second key: the reply must carry a2, so a reply is not bound to the
        // first key seen for an action.
        page("{\"action\":\"getSelectedAddress\",\"callbackKey\":\"a2\",\"param\":{\"bussParams\":{}}}");
        assertTrue(lastScript().startsWith("javascript:window.webViewHost.__callback(\"a2\","));
    }

    @Test
    public void twoRequestsMadeBeforeTheMainThreadRunsEachGetTheirReply() throws Exception {
        List<Object> loaded = new ArrayList<>();
        // Observing loadJs forever, with no lifecycle owner, records every script the view model
        // emits, not just the last one the WebView loaded.
        new ViewModelProvider(activity, new ViewModelProvider.AndroidViewModelFactory(activity.getApplication()))
                .get(HdContainerViewModel.class).loadJs().observeForever(loaded::add);
        HdContainerViewModel.JsCallAndroid bridge =
                (HdContainerViewModel.JsCallAndroid) shadowOf(webView).getJavascriptInterface("kWHScriptHandlerName");
        // Both messages are posted before the looper runs, so two replies queue together and must
        // come out as e1 then e2.
        bridge.postMessage(URLEncoder.encode("{\"action\":\"getSelectedAddress\",\"callbackKey\":\"e1\",\"param\":{\"bussParams\":{}}}", "utf-8"));
        bridge.postMessage(URLEncoder.encode("{\"action\":\"getSelectedAddress\",\"callbackKey\":\"e2\",\"param\":{\"bussParams\":{}}}", "utf-8"));
        idle();
        // The captured list is the failure message, so a wrong count shows what was emitted.
        assertEquals(String.valueOf(loaded), 2, loaded.size());
        assertTrue(Uri.decode((String) loaded.get(0)).startsWith("javascript:window.webViewHost.__callback(\"e1\","));
        assertTrue(Uri.decode((String) loaded.get(1)).startsWith("javascript:window.webViewHost.__callback(\"e2\","));
    }

    @Test
    public void aCallWithoutCallbackKeyLeavesLaterRepliesAlone() throws Exception {
        // getLocation is a serial action the container takes but does not answer
        page("{\"action\":\"getLocation\",\"param\":{\"bussParams\":{}}}");
        // The keyless call before this one must not take or shift this reply; b1 must still be
        // answered.
        page("{\"action\":\"getSelectedAddress\",\"callbackKey\":\"b1\",\"param\":{\"bussParams\":{}}}");
        assertTrue(lastScript().startsWith("javascript:window.webViewHost.__callback(\"b1\","));
    }

    @Test
    public void aMessageWithoutActionOrNotJsonIsDropped() throws Exception {
        // A message that has a key but no action, and then text that is not JSON, must neither
        // throw nor keep d1 from being answered.
        page("{\"callbackKey\":\"d0\",\"param\":{\"bussParams\":{}}}");
        page("not json");
        page("{\"action\":\"getSelectedAddress\",\"callbackKey\":\"d1\",\"param\":{\"bussParams\":{}}}");
        assertTrue(lastScript().startsWith("javascript:window.webViewHost.__callback(\"d1\","));
    }

    @Test
    public void aPendingKeyIsTakenOnceUntilThePageChanges() throws Exception {
        // no place picked yet (lat 0): the request stays pending and the page stays open
        page("{\"action\":\"getAddressInfoV2\",\"callbackKey\":\"c1\",\"param\":{\"bussParams\":{\"detail\":\"x\",\"lat\":0,\"lnt\":0,\"addressShort\":\"x\"}}}");
        // Same key c1, now with a picked place; while c1 counts as already taken, this send must
        // not close the activity.
        String picked = "{\"action\":\"getAddressInfoV2\",\"callbackKey\":\"c1\",\"param\":{\"bussParams\":{\"detail\":\"Street 240\",\"lat\":11.56,\"lnt\":104.93,\"addressShort\":\"240\"}}}";
        page(picked);
        assertFalse(activity.isFinishing());

        // A main-frame navigation to another URL counts as a page change, after which c1 may be
        // taken again.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new Request());
        page(picked);
        assertTrue(activity.isFinishing());
        // The result intent's "address" carries bussParams.detail from the accepted request.
        assertEquals("Street 240", shadowOf(activity).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void replyTextKeepsItsSpacesAndPlusSigns() {
        // HdDataModelJs on its own, with no activity: setCallBack builds the script, and loadJs
        // holds it once the looper has run.
        HdDataModelJs js = new HdDataModelJs();
        js.setCallBack("k 1", "{\"msg\":\"a b+c\"}");
        idle();
        // The key has a space, and the payload has a space and a plus; after decoding, both must
        // come back unchanged.
        assertEquals("javascript:window.webViewHost.__callback(\"k 1\",{\"msg\":\"a b+c\"})", Uri.decode((String) js.loadJs().getValue()));
    }

    /**
     * Minimal request for the navigation callback: a main-frame GET with a gesture, not a
     * redirect, and no headers.
     */
    private static class Request implements WebResourceRequest {
        public Uri getUrl() { return Uri.parse("https://h5.app.example/next"); }
        public boolean isForMainFrame() { return true; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return true; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return null; }
    }
}
