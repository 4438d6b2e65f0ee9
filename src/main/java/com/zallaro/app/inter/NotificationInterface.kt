/*
 * Declares the Retrofit call that loads notifications for a user and device from the notifications
 * path.
 */
package com.zallaro.app.inter

import com.zallaro.app.model.NotificationResponse

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface NotificationInterface {

 /**
  * Sends both values as form fields. The response body is converted to NotificationResponse.
  */
 @FormUrlEncoded
    @POST("notifications")
    fun notificationResources(
            @Field("userId") userId: String
            ,@Field("deviceId") deviceId: String
    ):Call<NotificationResponse>

}
