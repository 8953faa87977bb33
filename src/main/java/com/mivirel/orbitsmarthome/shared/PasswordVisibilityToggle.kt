package com.mivirel.orbitsmarthome.shared

import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageButton
import com.mivirel.orbitsmarthome.shared.PasswordVisibilityToggleUtils.PasswordVisibility

/**
 * Makes this button show and hide the password typed in [editText], one step a tap. The password
 * starts hidden; the button is selected while it is shown.
 */
fun ImageButton.setListenerForPasswordVisibilityToggle(editText: EditText) {
    var visibility = PasswordVisibility.NOT_VISIBLE
    setOnClickListener {
        visibility = if (visibility == PasswordVisibility.NOT_VISIBLE) PasswordVisibility.VISIBLE else PasswordVisibility.NOT_VISIBLE
        val cursor = editText.selectionEnd
        editText.transformationMethod = if (visibility == PasswordVisibility.VISIBLE)
            HideReturnsTransformationMethod.getInstance()
        else
            PasswordTransformationMethod.getInstance()
        // Changing the transformation resets the cursor, so it is put back where it was.
        if (cursor >= 0) editText.setSelection(cursor)
        isSelected = visibility == PasswordVisibility.VISIBLE
    }
}

/**
 * Calls [onTextChanged] with the text of [editText] after every change to it.
 */
fun setTextChangedForPasswordVisibilityCapability(editText: EditText, onTextChanged: (Editable?) -> Unit) {
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            onTextChanged(s)
        }
    })
}
