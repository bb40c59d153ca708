// Stand-in for the OpenIM Android SDK 2.x (io.openim:android-sdk, not on Maven Central): the
// members the app calls. The app's live chat path is LIMIIM; these types are compiled, not run.
package io.openim.android.sdk.models;

public class GroupInfo {
}
