// Stand-in for the OpenIM Android SDK 2.x (io.openim:android-sdk, not on Maven Central): the
// members the app calls. The app's live chat path is LIMIIM; these types are compiled, not run.
package io.openim.android.sdk.models;

public class ConversationInfo {
    private String conversationID;
    private String showName;
    private String latestMsg;
    private int unreadCount;

    public String getConversationID() { return conversationID; }
    public String getShowName() { return showName; }
    public String getLatestMsg() { return latestMsg; }
    public int getUnreadCount() { return unreadCount; }
    public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
}
