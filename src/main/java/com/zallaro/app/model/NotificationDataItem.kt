/*
 * One item of NotificationResponse's list; all four fields are nullable and null by default.
 */
package com.zallaro.app.model

data class NotificationDataItem(val title: String? = null, val message: String? = null, val time: String? = null, val status: String? = null)
