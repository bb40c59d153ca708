/*
 * Describes an offered app update: download link, minimum and adaptive versions, version notes,
 * update mode and beta-only version id, all Java-serializable.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class AppUpdateBean(
    var packageLink: String,//安装包下载地址
    var publicVersion: String,//至少版本号
    var adaptiveVersion: String?,//自适应版本号
    var versionInfo: String,//至少版本信息
    var updateModel: String?,//		更新模式，强制(auto)|普通(coerce)|内测(beta)
    var versionId: String?,//版本id,内测专用(String)
) : Serializable {
    companion object {
        /**
         * The value strings do not match the names: MODEL_COMMON is "coerce" and MODEL_COERCE is
         * "auto", as the updateModel comment states.
         */
        val MODEL_COMMON = "coerce"
        val MODEL_COERCE = "auto"
        val MODEL_BETA = "beta"
    }
}
