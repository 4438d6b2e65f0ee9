/*
 * Stand-in for EasyValidation (com.wajahatkarim3.easyvalidation), which no registry here serves:
 * only the rules the app calls. Each rule is checked in the order added; the first one broken
 * gives its message to the error callback, else the success callback runs.
 */
package com.wajahatkarim3.easyvalidation.core

class Validator(private val text: String) {
    private val rules = mutableListOf<Pair<(String) -> Boolean, String>>()
    private var successCallback: (() -> Unit)? = null
    private var errorCallback: ((String) -> Unit)? = null

    fun nonEmpty() = addRule("Can't be empty!") { it.isNotEmpty() }

    fun atleastOneNumber() = addRule("At least one number is required") { value -> value.any { it.isDigit() } }

    fun atleastOneLowerCase() = addRule("At least one lower case letter is required") { value -> value.any { it.isLowerCase() } }

    fun minLength(length: Int) = addRule("Length should be at least $length characters") { it.length >= length }

    fun addSuccessCallback(callback: () -> Unit): Validator {
        successCallback = callback
        return this
    }

    fun addErrorCallback(callback: (String) -> Unit): Validator {
        errorCallback = callback
        return this
    }

    fun check(): Boolean {
        val broken = rules.firstOrNull { !it.first(text) }
        if (broken == null) successCallback?.invoke() else errorCallback?.invoke(broken.second)
        return broken == null
    }

    private fun addRule(message: String, rule: (String) -> Boolean): Validator {
        rules.add(rule to message)
        return this
    }
}
