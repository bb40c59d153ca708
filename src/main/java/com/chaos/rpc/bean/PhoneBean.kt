/*
 * Mutable holder of a name, number, image and an optional picture.
 */
package com.chaos.rpc.bean

data class PhoneBean(
    var name: String,
    var num:String,
    var img:String,
    var picture:String?,
)
