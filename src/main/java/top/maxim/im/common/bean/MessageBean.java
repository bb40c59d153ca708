package top.maxim.im.common.bean;

import java.io.Serializable;

/**
 * A message handed between screens (the forward result's "chat_msg").
 */
public class MessageBean implements Serializable {

    private int contentType;

    public int getContentType() {
        return contentType;
    }
}
