/*
 * Declares two multipart Retrofit calls that submit a referred contact to the same referContact
 * path. Both send nine named text parts built as RequestBody values. One also attaches a file
 * part, and the other leaves it out.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.Referalsubmit

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ReferalSubmit {

    @Multipart
    @POST("referContact")
    fun withimage(
            @Part("userId") userId: RequestBody,
            @Part("name") name: RequestBody,
            @Part("phoneNo") phoneNo: RequestBody,
            @Part("address") address: RequestBody,
            @Part("deviceId") deviceId: RequestBody,
            @Part("phoneHome") phoneHome: RequestBody,
            @Part("organisation") organisation: RequestBody,
            @Part("services") services: RequestBody,
            @Part("notes") notes: RequestBody,
            @Part image: MultipartBody.Part

    ): Call<Referalsubmit>

    /**
     * Sends the same nine parts in the same order as withimage, but with no file part. It suits a
     * referral without a picture.
     */
    @Multipart
    @POST("referContact")
    fun withoutimage(
            @Part("userId") userId: RequestBody,
            @Part("name") name: RequestBody,
            @Part("phoneNo") phoneNo: RequestBody,
            @Part("address") address: RequestBody,
            @Part("deviceId") deviceId: RequestBody,
            @Part("phoneHome") phoneHome: RequestBody,
            @Part("organisation") organisation: RequestBody,
            @Part("services") services: RequestBody,
            @Part("notes") notes: RequestBody

    ): Call<Referalsubmit>


}
