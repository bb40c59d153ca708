/*
 * Nullable string key and value pair, used for the IMAutoTranslate field of ConfigGetBean.
 */
package com.chaos.rpc.bean

data class ConfigGetDetailBean(
    var key: String?,
    var value: String?
)
