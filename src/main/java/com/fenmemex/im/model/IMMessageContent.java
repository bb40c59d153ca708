/*
 * A plain holder of a message body: text and time can be set and read, while filePath can only be
 * read.
 */
package com.fenmemex.im.model;

/**
 * Body of an IMMessage.
 */
public class IMMessageContent {

    /**
     * 文本内容
     */
    private String text;

    /**
     * 消息时间，毫秒时间戳字符串
     */
    private String time;

    /**
     * 图片消息的本地文件路径
     */
    private String filePath;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    /**
     * Expects epoch milliseconds as text; for example, "1000" means one second after the epoch.
     */
    public void setTime(String time) {
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }
}
