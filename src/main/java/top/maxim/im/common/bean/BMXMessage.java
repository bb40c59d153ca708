package top.maxim.im.common.bean;

/**
 * A chat message of the older message model: its kind, direction and delivery state. The live
 * chat path works on WNIMMessage; this type carries the chat type and the older callbacks.
 */
public class BMXMessage {

    public enum MessageType {
        Single,
        Group
    }

    /** The kind of content; swigValue is its number on the wire. */
    public enum ContentType {
        Text(0),
        Image(1),
        Voice(2),
        Video(3),
        File(4),
        Location(5);

        private final int swigValue;

        ContentType(int swigValue) {
            this.swigValue = swigValue;
        }

        public int swigValue() {
            return swigValue;
        }
    }

    public enum DeliveryStatus {
        New,
        Delivering,
        Deliveried,
        Failed
    }

    private final ContentType mContentType;
    private final boolean mReceiveMsg;
    private final DeliveryStatus mDeliveryStatus;

    public BMXMessage(ContentType contentType, boolean receiveMsg, DeliveryStatus deliveryStatus) {
        mContentType = contentType;
        mReceiveMsg = receiveMsg;
        mDeliveryStatus = deliveryStatus;
    }

    public ContentType contentType() {
        return mContentType;
    }

    public boolean isReceiveMsg() {
        return mReceiveMsg;
    }

    public DeliveryStatus deliveryStatus() {
        return mDeliveryStatus;
    }
}
