/*
 * Declares the Retrofit call that posts a new phone number for a user to updatePhone.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.PhoneData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PhoneInterface {

    /**
     * Unlike the other form posts here, it sends no deviceId, only userId and phoneNo.
     */
    @FormUrlEncoded
    @POST("updatePhone")
    fun phoneResources(
            @Field("userId") userId: String,
            @Field("phoneNo") phoneNo: String
    ):Call<PhoneData>

}
