/*
 * Holds a required sku string and an optional ex string.
 */
package com.zenvenia.im.tcp

class IMCommodityContent(var ex: String?, var sku: String)
