/*
 * Maps each of six BMXMessage.ContentType constants (Text, Image, Video, Voice, File, Location)
 * from its SWIG integer value back to the constant. The table is filled once in the static
 * initializer, and getContentBodyClass only reads it.
 */
package top.maxim.im.sdk.bean;

import android.util.SparseArray;

import top.maxim.im.common.bean.BMXMessage;

/**
 * 消息实体·类型辅助
 */
public final class MsgBodyHelper {
    /**
     * 消息类型关系表
     */
    private static SparseArray<BMXMessage.ContentType> sType2ClzMap;

    static {
        sType2ClzMap = new SparseArray<>();
        sType2ClzMap.put(BMXMessage.ContentType.Text.swigValue(), BMXMessage.ContentType.Text);
        sType2ClzMap.put(BMXMessage.ContentType.Image.swigValue(), BMXMessage.ContentType.Image);
        sType2ClzMap.put(BMXMessage.ContentType.Video.swigValue(), BMXMessage.ContentType.Video);
        sType2ClzMap.put(BMXMessage.ContentType.Voice.swigValue(), BMXMessage.ContentType.Voice);
        sType2ClzMap.put(BMXMessage.ContentType.File.swigValue(), BMXMessage.ContentType.File);
        sType2ClzMap.put(BMXMessage.ContentType.Location.swigValue(), BMXMessage.ContentType.Location);
    }

    /**
     * 获取消息类型
     *
     * @param type 消息类型值
     * @return 消息类型 ，如果为null，表示不存在
     */
    public static BMXMessage.ContentType getContentBodyClass(int type) {
        // SparseArray.get returns null for any value that is not one of the six registered keys.
        return sType2ClzMap.get(type);
    }
}
