// Stand-in for the OpenIM Android SDK 2.x (io.openim:android-sdk, not on Maven Central): the
// members the app calls. The app's live chat path is LIMIIM; these types are compiled, not run.
package io.openim.android.sdk.models;

public class Message {
    private String clientMsgID;
    private String sendID;
    private long sendTime;
    private int sessionType;
    private int contentType;
    private int status;
    private boolean isRead;
    private String content;
    private String ex;
    private PictureElem pictureElem;
    private SoundElem soundElem;
    private VideoElem videoElem;
    private FileElem fileElem;
    private LocationElem locationElem;

    public String getClientMsgID() { return clientMsgID; }
    public String getSendID() { return sendID; }
    public long getSendTime() { return sendTime; }
    public int getSessionType() { return sessionType; }
    public int getContentType() { return contentType; }
    public int getStatus() { return status; }
    public boolean isRead() { return isRead; }
    public String getContent() { return content; }
    public String getEx() { return ex; }
    public PictureElem getPictureElem() { return pictureElem; }
    public SoundElem getSoundElem() { return soundElem; }
    public VideoElem getVideoElem() { return videoElem; }
    public FileElem getFileElem() { return fileElem; }
    public LocationElem getLocationElem() { return locationElem; }
}
