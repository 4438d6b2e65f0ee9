/*
 * Declares the Retrofit call that signs a user in through a social account by posting to
 * socialLogin.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.SocialLoginData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SocialInterface {

    /**
     * Posts name, email, uniqueId, loginType and the device fields with a push token as a form
     * body. The reply parses into SocialLoginData.
     */
    @FormUrlEncoded
    @POST("socialLogin")
    fun socialResources(
            @Field("name") name: String,
            @Field("email") email: String,
            @Field("uniqueId") uniqueId: String,
            @Field("deviceId") deviceId: String,
            @Field("loginType") loginType: String,
            @Field("device") device: String,
            @Field("pushToken") pushToken: String
    ): Call<SocialLoginData>


}
