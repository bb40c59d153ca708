/*
 * The result of uploading several files: a list of entries, each holding a URL.
 */
package com.chaos.rpc.bean

import java.io.Serializable

data class MultipleFileResultBean(val uploadResultDTOList: List<UploadResultDTO>) : Serializable {
    data class UploadResultDTO(val url: String) : Serializable
}
