/*
 * Holds one news item's title, content, date and image, all as strings.
 */
package com.zallaro.app.model

data class Newsmodal(val title: String, val content: String, val date: String, val image: String)
