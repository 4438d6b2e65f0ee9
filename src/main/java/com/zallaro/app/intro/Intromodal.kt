/*
 * Holds the title, content text and image reference for one intro page.
 */
package com.zallaro.app.intro

class Intromodal(val title: String, val content: String, val image: String)
