/*
 * Holds a required orderId string and an optional ex string.
 */
package com.zenvenia.im.tcp

class IMOrderContent(var ex: String?, var orderId: String)
