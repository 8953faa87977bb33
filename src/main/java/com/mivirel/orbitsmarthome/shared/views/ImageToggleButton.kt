/*
 * Shows a picture with a main line and an optional second line of text, and works as an on/off
 * choice. Inflating the binding into this layout creates the child views, and the public
 * properties forward to them. Each constructor passes its styled attributes to init, which applies
 * them and routes clicks through onClick. The on state lives in toggled and is copied into the
 * activated state.
 */
package com.mivirel.orbitsmarthome.shared.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.ViewImageToggleButtonBinding
import com.mivirel.orbitsmarthome.shared.Analytics

class ImageToggleButton : ConstraintLayout, View.OnClickListener {
    @get:StringRes
    var messageId: Int
        get() = 0
        set(@StringRes id) {
            binding.text.setText(id)
        }

    var message: CharSequence?
        get() = binding.text.text
        set(value) {
            binding.text.text = value
        }

    @get:ColorInt
    var messageColor : Int
        get() = binding.text.currentTextColor
        set(value) {
            binding.text.setTextColor(value)
        }

    var subMessage: CharSequence
        get() = binding.subText.text
        set(value) {
            // An empty value hides the line with GONE so it takes no room; the attribute reader
            // passes an empty string when none is set, so the line starts hidden.
            binding.subText.visibility = if (value.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            binding.subText.text = value
        }

    @get:ColorInt
    var subMessageColor : Int
        get() = binding.subText.currentTextColor
        set(value) {
            binding.subText.setTextColor(value)
        }

    /**
     * Kept in the backing field so the getter returns the last id set, or 0 before any.
     */
    var image: Int = 0
        @SuppressLint("SupportAnnotationUsage")
        @DrawableRes
        get() = field

        set(@DrawableRes id) {
            field = id
            binding.image.setImageResource(id)
        }

    private var toggled = false
    private var onClickListener: OnClickListener? = null
    /**
     * Created by the class initializers, which run before any constructor body, so init and the
     * property setters can already reach the child views.
     */
    private val binding
            : ViewImageToggleButtonBinding = ViewImageToggleButtonBinding.inflate(
        LayoutInflater.from(context), this
    )

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context.theme.obtainStyledAttributes(attrs, R.styleable.ImageToggleButton, 0, 0))
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(
            context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ImageToggleButton,
                defStyleAttr,
                0
            )
        )
    }

    private fun init(a: TypedArray?) {
        // Without a background of the screen's own, the frame shows whether this choice is on.
        if (background == null) setBackgroundResource(R.drawable.shared_image_toggle_background)
        parseAttributes(a)
        // Uses the parent's method because the override here only stores a listener; storing this
        // view there would make onClick call itself.
        super.setOnClickListener(this)
    }

    private fun parseAttributes(a: TypedArray?) {
        if (a != null) {
            try {
                message = a.getString(R.styleable.ImageToggleButton_imageToggleMessage)
                // Each color falls back to the one the layout already set, so a missing attribute
                // changes nothing.
                messageColor =
                    a.getColor(R.styleable.ImageToggleButton_imageToggleMessageColor, binding.text.currentTextColor)
                subMessage = a.getString(R.styleable.ImageToggleButton_imageToggleSubMessage) ?: ""
                subMessageColor =
                    a.getColor(R.styleable.ImageToggleButton_imageToggleSubMessageColor, binding.subText.currentTextColor)
                image = a.getResourceId(
                    R.styleable.ImageToggleButton_imageToggleImage,
                    R.drawable.gray_border
                )
                // Defaults to the current state, false at this point, but still runs toggle so
                // isActivated matches it.
                toggle(a.getBoolean(R.styleable.ImageToggleButton_imageToggleToggled, toggled))
            } finally {
                // Recycled in finally so the array is given back even when a read throws.
                a.recycle()
            }
        }
    }

    override fun setOnClickListener(l: OnClickListener?) {
        this.onClickListener = l
    }

    override fun onClick(v: View?) {
        // A disabled view drops the click: nothing is logged and the outside listener is not
        // called.
        if (!isEnabled) {
            return
        }
        Analytics.logButtonPress(binding.text.text.toString())
        onClickListener?.onClick(this)
    }

    fun toggleOn() {
        toggle(true)
    }

    fun toggleOff() {
        toggle(false)
    }

    /**
     * With no argument the state flips; isActivated is set too so drawables that react to the
     * activated state follow it.
     */
    fun toggle(on: Boolean = !toggled) {
        toggled = on
        isActivated = on
    }
}
