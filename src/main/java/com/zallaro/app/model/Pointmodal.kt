/*
 * Holds one referral's service, points, name, company and referral and approval dates as strings.
 */
package com.zallaro.app.model

data class Pointmodal(val service: String, val points: String, val name: String, val company: String, val referredDate: String, val approvedDate:String)
