/*
 * Plain class, not a data class, holding a service code, service name and points.
 */
package com.zallaro.app.model

class allservicesubmodal(val serviceCode: String, val service: String, val points:String)
