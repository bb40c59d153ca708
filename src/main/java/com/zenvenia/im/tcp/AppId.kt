/*
 * Two app variants, each carrying the string used as a command's appId.
 */
package com.zenvenia.im.tcp

/**
 * App的标识
 */
enum class AppId(val value: String = "GoNowDriver") {
    DRIVER("GoNowDriver"),
    PASSENGER("SuperApp")
}
