/*
 * Describes one entry of a JSON listing. Its @field:SerializedName annotations target the backing
 * fields and map snake_case keys such as api_key and topic_name to Kotlin properties.
 */
package com.raldera.jcbfunnymemes.options.more.moremodel

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String that defaults to null, so readers must null-check each one.
 */
data class DataItem(

    @field:SerializedName("image")
    val image: String? = null,

    @field:SerializedName("api_key")
    val apiKey: String? = null,

    @field:SerializedName("packagename")
    val packagename: String? = null,

    @field:SerializedName("topic_name")
    val topicName: String? = null,

    @field:SerializedName("id")
    val id: String? = null,

    @field:SerializedName("title")
    val title: String? = null,

    @field:SerializedName("category")
    val category: String? = null
)
