/*
 * Holds latitude and longitude as strings plus an optional ex string.
 */
package com.zenvenia.im.tcp

class IMLocationContent(var latitude: String, var longitude: String, var ex: String?)
