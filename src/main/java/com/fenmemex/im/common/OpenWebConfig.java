/*
 * Shared string constants for an IM customer-service web API. They hold request method names,
 * numeric-string user type codes, request parameter keys with their language tag values, and a
 * response field key.
 */
package com.fenmemex.im.common;

public class OpenWebConfig {
    public static final String OPENID = "YOUR_OPEN_ID";
    public static final String APPID = "YOUR_APP_ID";
    /**
     * Method names sent as the API call identifier.
     */
    public static final String API_IM_SERVICE_PLACARD = "get.customer.service.placard";

    // 快捷咨询
    public static final String API_IM_QUICK_CONSULT = "get.user.quick.consult";
    public static final String API_IM_QUICK_CONSULT_GET = "get.im.conversation.scene";
    public static final String API_IM_QUICK_CONSULT_SAVE = "save.im.conversation.scene";


    public static final String REDIRECT_URL = "http://www.baidu.com";
    /**
     * User type codes sent as strings in a contiguous range from "7" to "13".
     */
    public static final String IM_USER_TYPE_LIMI = "7";
    public static final String IM_USER_TYPE_SHOP = "8";
    public static final String IM_USER_TYPE_RIDER = "9";
    public static final String IM_USER_TYPE_TAKEOUT = "10";
    public static final String IM_USER_TYPE_PLATFORM = "11";
    public static final String IM_USER_TYPE_GAME = "12";
    public static final String IM_USER_TYPE_DRIVER = "13";

    /**
     * Key names for request parameters.
     */
    public static final String PARAMS_IM_SCENE_CODE = "sceneCode";
    public static final String PARAMS_CONVERSION_ID = "conversationId";
    public static final String PARAMS_LANGUATE = "language";
    public static final String PARAMS_IM_ROLE_TYPE = "roleType";

    public static final String RESPONSE_IM_PLACARDCONTENT = "placardContent";


    /**
     * Values for the "language" parameter, as language-region tags.
     */
    public static final String PARAMS_LANGUATE_CN = "zh-CN";
    public static final String PARAMS_LANGUATE_EN = "en-US";
    public static final String PARAMS_LANGUATE_KH = "km-KH";

    /**
     * Extra-data key used when saving a conversation scene.
     */
    public static final String PARAMS_SAVE_EX = "ext";

}
