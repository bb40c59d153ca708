/*
 * A translation answer: data holds a list whose entries each carry translated text.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class TranslationBean(val data: Data) : Serializable {
    data class Data(val translations: List<Translation>) : Serializable
    data class Translation(val translatedText: String) : Serializable
}
