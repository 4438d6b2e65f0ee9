/*
 * A single nullable category value that defaults to null.
 */
package com.zallaro.app.model

data class DataItemsub(val category: String? = null)
