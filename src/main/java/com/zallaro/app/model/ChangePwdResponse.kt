/*
 * A password-change answer: status and message, both nullable and null by default.
 */
package com.zallaro.app.model

data class ChangePwdResponse(val status: String? = null, val message: String? = null)
