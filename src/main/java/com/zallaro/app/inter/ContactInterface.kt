/*
 * Declares the Retrofit call that fetches contacts for a user and device from getContacts.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.ReferalContactData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ContactInterface {

    /**
     * Posts userId and deviceId as a form-encoded body. The reply is parsed into
     * ReferalContactData.
     */
    @FormUrlEncoded
    @POST("getContacts")
    fun contactResources(
            @Field("userId") userId: String
            ,@Field("deviceId") deviceId: String
    ):Call<ReferalContactData>

}
