/*
 * Displays one or more raw HTML resources, joined into one agreement page, in a WebView with a
 * toolbar title and a text-zoom slider. newInstance stores the title string id and the raw
 * resource ids as arguments. onViewCreated reads them, builds the page through eulaHtml and loads
 * it base64 encoded, and the done menu item pops the back stack.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.eula

import android.os.Bundle
import android.util.Base64
import android.view.MenuItem
import android.view.View
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.google.android.material.slider.Slider
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentAgreementBinding
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArg
import com.mivirel.orbitsmarthome.shared.orbitExtensions.getIntArrayArg
import com.mivirel.orbitsmarthome.shared.viewBinding

class AgreementFragment : OrbitFragment(R.layout.fragment_agreement), Toolbar.OnMenuItemClickListener,
        Slider.OnChangeListener {

    /** [OrbitFragment] */
    private val binding by viewBinding(FragmentAgreementBinding::bind)

    /**
     * The page is rebuilt on every access. Each raw resource is read as UTF-8 text in argument
     * order, and the texts are joined and base64 encoded to match the encoding given to loadData,
     * so resources A and B give A's text directly followed by B's. An empty id array makes reduce
     * throw, and that, like any read failure, yields the literal "error".
     */
    private val eulaHtml: String
        get() = try {
            getIntArrayArg(HTML_RES)
                .map { resourceId ->
                    resources.openRawResource(resourceId).use { inputStream ->
                        val byteArray = ByteArray(inputStream.available())
                        inputStream.read(byteArray)
                        byteArray.toString(Charsets.UTF_8)
                    }
                }
                .reduce { acc, s -> acc + s }
                .toByteArray(Charsets.UTF_8)
                .let { byteArray ->
                    Base64.encodeToString(byteArray, Base64.NO_PADDING)
                }
        } catch (e: Exception) {
            "error"
        }

    /** [Fragment] */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.agreementToolbar.apply {
            inflateMenu(R.menu.menu_eula)
            setOnMenuItemClickListener(this@AgreementFragment)
            setTitle(getIntArg(TITLE_RESOURCE, R.string.agreement))
        }

        binding.zoomSlider.apply {
            // The slider is seeded before the listener is added, so this first assignment does not
            // write back to the zoom.
            value = binding.agreementView.settings.textZoom.toFloat()
            addOnChangeListener(this@AgreementFragment)
        }


        binding.agreementView.loadData(eulaHtml, "text/html; charset=UTF-8", "base64")
    }

    /** [Slider.OnChangeListener] */
    override fun onValueChange(slider: Slider, value: Float, fromUser: Boolean) {
        // The fraction is truncated, so a slider value of 112.7 sets the zoom to 112.
        binding.agreementView.settings.textZoom = value.toInt()
    }

    /** [Toolbar.OnMenuItemClickListener] */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_done) {
            fm?.popBackStack()
            return true
        }
        // Every item other than done is reported as unhandled.
        return false
    }

    /** Companion Object */
    companion object {
        private const val HTML_RES = "HTML_RES"
        private const val TITLE_RESOURCE = "TITLE_RESOURCE"

        @JvmStatic
        fun newInstance(@StringRes titleRes: Int, @RawRes vararg res: Int): Fragment {
            val args = Bundle().apply {
                putInt(TITLE_RESOURCE, titleRes)
                putIntArray(HTML_RES, res)
            }
            return AgreementFragment().apply {
                arguments = args
            }
        }
    }
}
