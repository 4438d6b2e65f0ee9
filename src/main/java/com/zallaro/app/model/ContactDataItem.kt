/*
 * One item of ReferalContactData's list: six nullable text fields, each null by default.
 */
package com.zallaro.app.model

data class ContactDataItem(val contactId: String? = null, val name: String? = null, val phoneNo: String? = null,
                           val address: String? = null, val phoneHome: String? = null, val organisation: String? = null)
