/*
 * Declares an empty internal class that has no members or behavior of its own.
 */
package com.zenvenia.im.util

internal class ImPopupManagerExternalSyntheticApiModelOutline0
