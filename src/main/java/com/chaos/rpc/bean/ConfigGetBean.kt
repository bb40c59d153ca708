/*
 * Wraps an optional IMAutoTranslate setting held as a ConfigGetDetailBean key/value pair.
 */
package com.chaos.rpc.bean

data class ConfigGetBean(
    var IMAutoTranslate: ConfigGetDetailBean?
)
