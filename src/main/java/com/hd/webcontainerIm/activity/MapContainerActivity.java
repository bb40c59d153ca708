/*
 * Shows an address-picking web page in a WebView and returns the place the page selects to the
 * activity that started it. onCreate binds the title bar views and makes the left button act as
 * back. It then prepares a MapH5Plugin with any starting coordinates from the intent and registers
 * it on the view model before loading the page. When the plugin reports a chosen place, the
 * activity sets its result with the address fields and finishes.
 */
package com.hd.webcontainerIm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hd.webcontainerIm.R;
import com.hd.webcontainerIm.view.HdContainerActivity;

public class MapContainerActivity extends HdContainerActivity {

    private final String TEST_URL_REMOTE = "https://h5.app.example/mobile-h5/super/app/user/v1/select-address";

    /**
     * Result code given to setResult when an address is chosen; the caller must compare against
     * this value.
     */
    public static int RESULT_SUCCESS = 35234;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_map);

        WebView webView = findViewById(R.id.webview);
        ImageView iv_selectMenu = findViewById(R.id.left);
        TextView tv_menuTitle = findViewById(R.id.title);
        TextView tv_rightMenu = findViewById(R.id.right);

        //设置 左、右、TitleView
        bindLeftMenu(iv_selectMenu);
        bindRightMenu(tv_rightMenu);
        bindTitleView(tv_menuTitle);

        /**
         * 监听左侧点击---例如：关闭当前页面
         **/
        MapContainerActivity activity = this;
        // The cast makes the method reference an ILeftClick, so regitstClick stores it in the left
        // slot and the left button goes back.
        regitstClick((ILeftClick) activity::onBackPressed);

        setWebView(webView);

        /**
         * 设置H5Plugin，用于处理自定义H5 method
         */

        MapH5Plugin mapH5Plugin = new MapH5Plugin();
        // Both extras must be present, so the 0 defaults are never used; latitude is passed first.
        if (getIntent().hasExtra("lat") && getIntent().hasExtra("lnt")) {
            mapH5Plugin.setSelectedAddress(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lnt", 0));
        }
        /**
         * 设置H5Plugin 监听点击用于返回给请求的页面
         */
        mapH5Plugin.setLocationListener(new MapH5Plugin.LocationListener() {
            @Override
            public void onClick(String address, String shortAddress, double longitude, double latitude) {
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("shortAddress", shortAddress);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                MapContainerActivity.this.setResult(MapContainerActivity.RESULT_SUCCESS, intent);

                //关闭页面
                MapContainerActivity.this.finish();
                Log.d("WebContainerActivity", "onClick---" + "address:" + address + ", shortAddress:" + shortAddress + ",longitude:" + longitude + ",latitude:" + latitude);
            }
        });
        getViewModel().setPlugin(mapH5Plugin);
        webView.loadUrl(TEST_URL_REMOTE);
    }
}
