/*
 * A status and a nullable list of NotificationDataItem, both null by default.
 */
package com.zallaro.app.model

data class NotificationResponse(val status: String? = null, val data: List<NotificationDataItem>? = null)
