/*
 * Holds a required docId string and an optional ex string.
 */
package com.zenvenia.im.tcp

class IMMultimediaContent(var docId: String, var ex: String?)
