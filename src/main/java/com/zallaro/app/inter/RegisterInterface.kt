/*
 * Declares the Retrofit call that registers a new account by posting form fields to registerUser
 * and parsing the reply as SignupData.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.SignupData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RegisterInterface {

    /**
     * Sends nine form fields, including both password and cPassword, a referralCode, and the
     * device identifiers with a push token.
     */
    @FormUrlEncoded
    @POST("registerUser")
    fun registerResources(
            @Field("name") name: String,
            @Field("email") email: String,
            @Field("phoneNo") phoneNo: String,
            @Field("password") password: String,
            @Field("cPassword") cPassword: String,
            @Field("referralCode") referralCode: String,
            @Field("deviceId") deviceId: String,
            @Field("device") device: String,
            @Field("pushToken") pushToken: String
    ): Call<SignupData>


}
