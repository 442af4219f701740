/*
 * Gson model of one "jcb" entry: an image string and a status string, each null when the JSON
 * lacks it.
 */
package com.raldera.jcbfunnymemes.bottombar.model

import com.google.gson.annotations.SerializedName

data class JcbItem(

    @field:SerializedName("image")
    val image: String? = null,

    @field:SerializedName("status")
    val status: String? = null
)
