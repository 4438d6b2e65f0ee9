/*
 * Declares the Retrofit call that asks referralStatus for a user's referral entries, keyed by user
 * and device.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.ReferalStatusDataResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RefStatusInterface {

    /**
     * Form-encodes the two ids. The reply becomes ReferalStatusDataResponse.
     */
    @FormUrlEncoded
    @POST("referralStatus")
    fun refstatusResources(
            @Field("userId") userId: String
            ,@Field("deviceId") deviceId: String
    ):Call<ReferalStatusDataResponse>


}
