/*
 * Declares the form-encoded POST to login that Retrofit implements, sending the five arguments as
 * form fields and parsing the reply into LoginResponse.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.LoginResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginInterface {

    @FormUrlEncoded
    @POST("login")
    fun loginResources(
            @Field("email") email: String,
            @Field("password") password: String,
            @Field("deviceId") deviceId: String,
            @Field("device") device: String,
            @Field("pushToken") pushToken: String
    ): Call<LoginResponse>
}
