/*
 * Shows a feedback screen where the user types free-text feedback and rates the app with stars. On
 * attach it asks the Play review API for a ReviewInfo in advance. The view then loads the stored
 * "user_rating" preference into the star bar and shows the store button only for ratings above
 * 3.5. Submitting from the toolbar menu sends the trimmed text through Model and shows a result
 * dialog. A user change to the stars saves the rating, refreshes the button, and starts the in-app
 * review flow when a ReviewInfo is ready.
 */
package com.mivirel.orbitsmarthome.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RatingBar
import androidx.appcompat.widget.Toolbar
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.databinding.FragmentFeedbackBinding
import com.mivirel.orbitsmarthome.model.Model
import com.mivirel.orbitsmarthome.shared.OrbitFragment
import com.mivirel.orbitsmarthome.shared.Utilities
import com.mivirel.orbitsmarthome.shared.dialogs.OrbitAlertDialogBuilder
import com.mivirel.orbitsmarthome.shared.viewBinding

class FeedbackFragment : OrbitFragment(R.layout.fragment_feedback), View.OnClickListener, Toolbar.OnMenuItemClickListener, RatingBar.OnRatingBarChangeListener {
    private val binding: FragmentFeedbackBinding by viewBinding(FragmentFeedbackBinding::bind)
    /**
     * Stays null until the request made in onAttach succeeds, and onRatingChanged skips the in-app
     * review while it is null.
     */
    private var reviewInfo: ReviewInfo? = null
    private lateinit var reviewManager: ReviewManager

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The review flow is requested before the view exists, so a ReviewInfo may already be
        // available by the time the user changes the rating.
        reviewManager = ReviewManagerFactory.create(context)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isComplete && task.isSuccessful) {
                reviewInfo = task.result
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(binding.backToolbar.root, R.string.settings_help_feedback)
        binding.backToolbar.root.inflateMenu(R.menu.menu_feedback)
        binding.backToolbar.root.setOnMenuItemClickListener(this)
        val user = Model.getInstance().user
        // With no user or in an alpha build, the stars and the store button are hidden and no
        // rating listener is attached, so onRatingChanged never runs.
        if(user == null || Utilities.isAlpha()) {
            binding.starRating.visibility = View.GONE
            binding.reviewButton.visibility = View.GONE
            return
        }

        // Update star rating
        var rating = 0.0
        val ratingPref = user.getPreference("user_rating")
        // The stored preference may be a Double or an Int; for example, Int 4 becomes 4.0. Any
        // other type, or a missing value, leaves the rating at 0.0.
        if(ratingPref is Double) {
            rating = ratingPref
        } else if(ratingPref is Int) {
            rating = ratingPref.toDouble()
        }

        binding.starRating.rating = rating.toFloat()
        // The listener is attached only after the stored value is assigned, so loading that value
        // never reaches onRatingChanged.
        binding.starRating.onRatingBarChangeListener = this
        setRating(rating)
    }

    /**
     * Any view other than review_button closes the screen through onBackPressed.
     */
    override fun onClick(v: View) {
        val activity = activity
        if(!isFragmentActive(activity)) return

        when (v.id) {
            R.id.review_button -> {
                // Open the app's Play Store page, falling back to the web store
                val details = String.format("details?id=%s", activity?.packageName)
                val url = String.format("market://%s", details)
                val uri = Uri.parse(url)
                val playStoreIntent = Intent(Intent.ACTION_VIEW, uri)
                // The store opens in its own separate task and is not kept in the history after
                // the user leaves it.
                playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                try {
                    startActivity(playStoreIntent)
                } catch (anfe: ActivityNotFoundException) {
                    val webUrl = String.format("http://play.google.com/store/apps/%s", details)
                    val webUri = Uri.parse(webUrl)
                    startActivity(Intent(Intent.ACTION_VIEW, webUri))
                }
            }
            else -> { activity?.onBackPressed() }
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings_feedback_submit_button -> {
                val activity = activity
                val view = view
                if(isFragmentActive(activity) && view != null) {
                    // Trimming drops every character up to and including space, so control
                    // characters go too. Text that is only whitespace sends nothing.
                    val feedback = binding.feedbackText.text.toString().trim { it <= ' ' }
                    if(feedback.isNotEmpty()) {
                        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(view.windowToken, 0)
                        Model.getInstance().sendUserFeedback(feedback, object : Model.ModelNetworkCallback {
                            override fun onNetworkRequestFinished(success: Boolean, result: String?) {
                                // Show the success/failure alert dialog.
                                val alert = OrbitAlertDialogBuilder(activity as Context, "Help", "Info", "user_feedback")
                                if(success) {
                                    alert.setTitle(R.string.settings_feedback_success_header)
                                    alert.setMessage(R.string.settings_feedback_success_body)
                                    // The success button gets this fragment as its listener, while
                                    // the failure button gets none.
                                    alert.addButton(R.string.okay, this@FeedbackFragment)
                                    alert.setCancelable(false)
                                    alert.hideCancelButton()
                                } else {
                                    alert.setTitle(R.string.settings_feedback_failure_header)
                                    alert.setMessage(R.string.settings_feedback_failure_body)
                                    alert.addButton(R.string.okay, null)
                                    alert.setCancelable(false)
                                    alert.hideCancelButton()
                                }

                                alert.show()
                            }
                        })
                    }

                    // Returns true whenever the fragment is active and has a view, even if the
                    // feedback was empty. Other items, or an inactive fragment, fall through to
                    // false.
                    return true
                }
            }
        }

        return false
    }

    override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
        // Only changes made by the user are saved.
        if(!fromUser) return

        Model.getInstance().updateUserPrefs(context, "user_rating", rating.toDouble(), object : Model.ModelNetworkCallback {
            override fun onNetworkRequestFinished(success: Boolean, result: String?) {
                // Button visibility is refreshed once the save finishes, whether or not it
                // succeeded, using the bar's value.
                setRating(rating.toDouble())
            }
        })

        // Uses the same threshold as setRating: 4.0 passes, but 3.5 itself does not.
        if(rating > 3.5 && !Utilities.isAlpha()) {
            // Launch google play review flow
            val activity = activity
            val info = reviewInfo
            if(activity == null || info == null) return

            reviewManager.launchReviewFlow(activity, info)
        }
    }

    /**
     * For ratings above 3.5 outside alpha builds, the store button is shown with this fragment as
     * its click listener; otherwise the button is hidden and its listener removed.
     */
    private fun setRating(rating: Double) {
        if(rating > 3.5 && !Utilities.isAlpha()) {
            binding.reviewButton.setOnClickListener(this)
            binding.reviewButton.visibility = View.VISIBLE
        } else {
            binding.reviewButton.setOnClickListener(null)
            binding.reviewButton.visibility = View.GONE
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): FeedbackFragment {
            return FeedbackFragment()
        }
    }
}
