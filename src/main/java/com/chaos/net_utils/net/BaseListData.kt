/*
 * Carries one page of list items plus paging counts and a next-page flag.
 */
package com.chaos.net_utils.net

import java.io.Serializable

data class BaseListData<T>(
    val pageNum: Int,
    val pageSize: Int,
    val size: Int,
    val total: Int,
    val pages: Int,
    val hasNextPage: Boolean,
    val list: List<T>
) : Serializable
