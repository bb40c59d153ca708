/* Stand-in for the Flutter embedding's ActivityPluginBinding (see io.flutter.embedding.engine.FlutterEngine). */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
