/*
 * Holds a service category with its points and service code, all as strings.
 */
package com.zallaro.app.model

data class allservicemodal(val category: String, val points: String, val serviceCode:String)
