/*
 * Holds a required storeId string and an optional ex string.
 */
package com.zenvenia.im.tcp

class IMShopContent(var ex: String?, var storeId: String)
