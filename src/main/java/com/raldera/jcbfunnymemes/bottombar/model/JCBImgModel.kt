/*
 * Gson model of an answer whose optional "jcb" array holds JcbItem entries.
 */
package com.raldera.jcbfunnymemes.bottombar.model

import com.google.gson.annotations.SerializedName

data class JCBImgModel(

    @field:SerializedName("jcb")
    val jcb: List<JcbItem>? = null
)
