/*
 * Declares three GET endpoints. Each returns a Deferred that completes with a raw Response, so
 * callers await it and check the status and body themselves.
 */
package com.raldera.jcbfunnymemes.rest

import com.raldera.jcbfunnymemes.bottombar.model.JCBImgModel
import com.raldera.jcbfunnymemes.options.more.moremodel.MoreAppsModel
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface MatchApiService {

    @GET("/jcb_admin/apis/v1/index.php/get_jcb2/3")
    fun getJcbList(): Deferred<Response<JCBImgModel>>

    @GET("/jcb_admin/apis/v1/index.php/get_jcb2/2")
    fun getTrendingList(): Deferred<Response<JCBImgModel>>

    /**
     * Retrofit appends app_name after the fixed action=app_list query.
     */
    @GET("/apps/webservice.php?action=app_list")
    fun getMoreApps(@Query("app_name") app_name: String) : Deferred<Response<MoreAppsModel>>

}
