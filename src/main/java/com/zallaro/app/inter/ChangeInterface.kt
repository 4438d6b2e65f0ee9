/*
 * Declares the Retrofit call that posts a password change to the relative changePassword path and
 * parses the reply as ChangePwdResponse.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.ChangePwdResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ChangeInterface {

    /**
     * Sends the current password, the new one and cPassword as separate form fields. Nothing is
     * sent until the Call is executed or enqueued.
     */
    @FormUrlEncoded
    @POST("changePassword")
    fun changepwdResources(
            @Field("userId") userId: String,
            @Field("deviceId") deviceId: String,
            @Field("password") password: String,
            @Field("newPassword") newPassword: String,
            @Field("cPassword") cPassword: String
    ): Call<ChangePwdResponse>
}
