/*
 * A status and a nullable list of DataItemresp, both null by default.
 */
package com.zallaro.app.model

data class ReferalStatusDataResponse(val status: String? = null, val data: List<DataItemresp>? = null)
