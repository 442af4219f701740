/*
 * Wraps the DataItem list found under the JSON key data; the list may be null.
 */
package com.raldera.jcbfunnymemes.options.more.moremodel

import com.google.gson.annotations.SerializedName

data class MoreAppsModel(

    @field:SerializedName("data")
    val data: List<DataItem>? = null
)
