/*
 * One item of ReferalStatusDataResponse's list; every field is nullable and defaults to null.
 */
package com.zallaro.app.model

data class DataItemresp(val status: String? = null, val name: String? = null, val date: String? = null,
                        val phone: String? = null, val service: String? = null, val referalId: String? = null)
