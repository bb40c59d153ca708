/*
 * Mutable holder pairing message text with an optional ex value.
 */
package com.zenvenia.im.tcp

class IMTextContent(
    var ex: String?,
    var text: String
)
