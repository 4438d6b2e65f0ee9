/*
 * Status and message, each nullable and null by default.
 */
package com.zallaro.app.model

data class Referalsubmit(val status: String? = null, val message: String? = null)
