/* Stand-in for EasyValidation (not served here): validator() on an EditText checks its current text. */
package com.wajahatkarim3.easyvalidation.core.view_ktx

import android.widget.EditText
import com.wajahatkarim3.easyvalidation.core.Validator

fun EditText.validator(): Validator = Validator(text.toString())
