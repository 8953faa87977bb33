/*
 * Shows a three-choice list dialog (take photo, choose from library, cancel) and starts the camera
 * or the system document picker. Permission and activity results come back into this fragment. It
 * then works out the image's EXIF rotation, decodes and rotates the bitmap, crops it with
 * Utilities.cropZoneBitmap and hands it to the listener. createImageUri stores mImageUri and
 * mImagePath before the camera starts, and onActivityResult reads them back when the camera
 * returns. The companion object holds static rotation and permission helpers that work without an
 * instance.
 */
package com.mivirel.orbitsmarthome.shared.dialogs

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.util.Log
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.mivirel.orbitsmarthome.R
import com.mivirel.orbitsmarthome.shared.AnswerCustomEvent
import com.mivirel.orbitsmarthome.shared.Crashlytics
import com.mivirel.orbitsmarthome.shared.Utilities
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PhotoPickerDialogFragment : DialogFragment() {
	private var mCancelString: String? = null
	private var mDialog: Dialog? = null
	/**
	 * Cache-directory path of the file the camera writes to. It stays null until the first camera
	 * launch, and each new launch replaces it.
	 */
	private var mImagePath: String? = null
	/**
	 * Output location given to the camera as EXTRA_OUTPUT. The camera result is decoded from this
	 * uri, because the camera's result intent carries no bitmap when an output is supplied.
	 */
	private var mImageUri: Uri? = null
	/**
	 * Not written to the saved state, so after the fragment is recreated this is null and results
	 * are dropped until a listener is set again.
	 */
	private var mOnPhotoPickedListener: OnPhotoPickedListener? = null
	private var mPickPhotoString: String? = null
	private var mTakePhotoString: String? = null
	/**
	 * Zero means the builder is created without a theme argument.
	 */
	private var mThemeId = 0

	private val REQUEST_PICK_IMAGE = 1
	private val REQUEST_TAKE_IMAGE = 2

	private var mCanTakePicture = true

	/**
	 * Builds a new array on each read. The order fixes the click positions: 0 take, 1 pick, 2
	 * cancel. Entries are null until onCreateDialog loads the strings.
	 */
	private val listItems: Array<String?>
		get() = arrayOf(mTakePhotoString, mPickPhotoString, mCancelString)

	/**
	 * Appends the suffix to the package name, so package "a.b" gives "a.b.provider".
	 * FileProvider.getUriForFile throws if no provider with this authority is declared.
	 */
	private val imageAuthority: String
		get() {
			val context = requireContext().applicationContext
			val packageInfo = context.packageName
			return packageInfo + IMAGE_AUTHORITY_SUFFIX
		}

	/**
	 * Reads EXIF straight from the camera's cache file rather than through MediaStore, since that
	 * file lives in app-private storage. It yields 0 when no file path exists or the file cannot
	 * be read.
	 */
	private val degreesRotatedFromCameraImage: Int
		get() {
			val imagePath = mImagePath ?: return 0

            try {
				val exif = ExifInterface(imagePath)
				return exif.rotationDegrees
			} catch (e: IOException) {
				e.printStackTrace()
				return 0
			}
		}

	/**
	 * The strings must be assigned before listItems is read, because the getter copies the fields
	 * at that moment.
	 */
	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		mCancelString = getString(R.string.zone_image_picker_cancel)
		mTakePhotoString = getString(R.string.zone_image_picker_take_photo)
		mPickPhotoString = getString(R.string.zone_image_picker_choose_from_library)
		val listItems = listItems

		// The list is a custom view rather than dialog items, so tapping a row does not dismiss
		// the dialog. The dialog stays up while the camera or picker runs and is dismissed only by
		// the result handlers.
		val dialogList = ListView(requireActivity())
		val listAdapter = ArrayAdapter(requireActivity(), android.R.layout.select_dialog_item, listItems)
		dialogList.adapter = listAdapter
		// Positions shift by one when taking a picture is not offered
		dialogList.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
			when {
				mCanTakePicture && position == 0 -> openCamera()
				(mCanTakePicture && position == 1) || (!mCanTakePicture && position == 0) -> openGallery()
				(mCanTakePicture && position == 2) || (!mCanTakePicture && position == 1) -> {
					// RESULT_CANCELLED makes getBitmapFromResult return null without a toast, so
					// the listener receives null. The rotation lookup still runs on any path left
					// by an earlier camera launch.
					mOnPhotoPickedListener?.onPicked(getBitmapFromResult(PhotoPickerResultType.RESULT_CANCELLED, mImageUri, getDegreesRotated(mImagePath)))
					mDialog?.dismiss()
				}
			}
		}

		val builder1: AlertDialog.Builder
		val dialog: AlertDialog
		if (mThemeId == 0) {
			builder1 = AlertDialog.Builder(requireActivity())
		} else {
			builder1 = AlertDialog.Builder(requireActivity(), mThemeId)
		}

		dialog = builder1.setTitle(R.string.zone_image_picker_title).setView(dialogList).create()
		// Kept so the result handlers, which run outside this method, can dismiss the dialog.
		mDialog = dialog
		return dialog
	}

	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
		@Suppress("DEPRECATION")
		when (requestCode) {
			CAMERA_PERMISSION -> {
				// Only the first grant entry is checked, and 0 equals PERMISSION_GRANTED. For the
				// gallery from Q that entry is the storage permission, and openGallery then
				// re-checks both permissions.
				if (grantResults.isNotEmpty() && grantResults[0] == 0) {
					openCamera()
				} else {
					activity?.let { Toast.makeText(it, R.string.permission_not_allowed, Toast.LENGTH_SHORT).show() }
				}
			}
			GALLERY_PERMISSION -> {
				if (grantResults.isNotEmpty() && grantResults[0] == 0) {
					openGallery()
				} else {
					activity?.let { Toast.makeText(it, R.string.permission_not_allowed, Toast.LENGTH_SHORT).show() }
				}
			}
			else -> {
				// Codes 222 and 224, which the companion helpers raise through this fragment, land
				// here and are not acted on.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults)
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		if (requestCode == REQUEST_TAKE_IMAGE) {
			when (resultCode) {
				Activity.RESULT_OK -> {
					mOnPhotoPickedListener?.onPicked(getBitmapFromResult(PhotoPickerResultType.RESULT_OK, mImageUri, degreesRotatedFromCameraImage))
					mDialog?.dismiss()
				}
				// Cancelling the camera leaves the dialog open so another choice can be made; the
				// listener is not called.
				Activity.RESULT_CANCELED -> {

				}
				else -> {
					// Any other result code reports an error: a toast is shown, the listener gets
					// null and the dialog closes.
					mOnPhotoPickedListener?.onPicked(getBitmapFromResult(PhotoPickerResultType.ERROR_TAKE_PHOTO, null, 0))
					mDialog?.dismiss()
				}
			}
		} else if (requestCode == REQUEST_PICK_IMAGE) {
			when (resultCode) {
				Activity.RESULT_OK -> {
					mOnPhotoPickedListener?.let {
						// May be null if the picker returned no data; decoding a null uri then
						// throws inside getBitmapFromResult and is caught there.
						val uri = data?.data
						var rotationDegrees = 0
						// The rotation lookup goes through uriToFilename's MediaStore DATA query,
						// so it is skipped without the storage permission. In that case the image
						// is used unrotated.
						if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
							rotationDegrees = getDegreesRotated(uriToFilename(uri))
						}
						it.onPicked(getBitmapFromResult(PhotoPickerResultType.RESULT_OK, uri, rotationDegrees))
					}
					mDialog?.dismiss()
				}
				Activity.RESULT_CANCELED -> {

				}
				else -> {
					mOnPhotoPickedListener?.onPicked(getBitmapFromResult(PhotoPickerResultType.ERROR_PICK_PHOTO, null, 0))
					mDialog?.dismiss()
				}
			}
		}
	}

	/**
	 * When the camera permission is missing, the request result re-enters through
	 * onRequestPermissionsResult, which calls this method again. Failures such as no camera app or
	 * a missing provider are recorded and shown as a toast.
	 */
	private fun openCamera() {
		try {
			if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				mImageUri = createImageUri()
				val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri)
				startActivityForResult(takePictureIntent, REQUEST_TAKE_IMAGE)
			} else {
				requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION)
			}
		} catch (exception: Exception) {
			exception.printStackTrace()
			Crashlytics.recordException(exception)
			Toast.makeText(activity, R.string.unable_to_open_camera, Toast.LENGTH_SHORT).show()
		}

	}

	private fun openGallery() {
		var hasPermissions = false
		var permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
		if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			hasPermissions = true
		}
		// From Q both storage and media-location permission must be granted before the gallery
		// opens, and both are requested together. From TIRAMISU the storage read permission is no
		// longer granted, and the document picker opens without it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION)
			hasPermissions = hasPermissions && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED
		}

		// From TIRAMISU the picker opens even when hasPermissions is false.
		if (hasPermissions || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			val pickPhotoIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
			pickPhotoIntent.addCategory(Intent.CATEGORY_OPENABLE)
			pickPhotoIntent.type = INTENT_TYPE
			startActivityForResult(Intent.createChooser(pickPhotoIntent, getString(R.string.zone_image_picker_select_image)), REQUEST_PICK_IMAGE)
		} else {
			requestPermissions(permissions, GALLERY_PERMISSION)
		}
	}

	/**
	 * Names the file "IMG_" plus a 15-character timestamp plus ".jpg" inside cacheDir/Pictures.
	 * Two launches within the same second produce the same name.
	 */
	private fun createImageUri(): Uri {
		val fileDir = requireActivity().applicationContext.cacheDir
		val rootDir = File(fileDir, IMAGE_DIRECTORY)
		// If the directory can't be created, ERROR_TAKE_PHOTO is reported and the dialog
		// dismissed.
		if (!rootDir.exists() && !rootDir.mkdirs()) {
			mOnPhotoPickedListener?.onPicked(getBitmapFromResult(PhotoPickerResultType.ERROR_TAKE_PHOTO, null, 0))
			mDialog?.dismiss()
		}

		val timeStamp = SimpleDateFormat(IMAGE_DATE_FORMAT, Locale.US).format(Date())

		mImagePath = rootDir.path + File.separator + IMAGE_FILE_PREFIX + timeStamp + IMAGE_FILE_SUFFIX
		val image = File(mImagePath!!)
		return if (Utilities.isNuggetOrGreater()) {
			FileProvider.getUriForFile(requireActivity(), imageAuthority, image)
		} else {
			Uri.fromFile(image)
		}

	}

	private fun correctImageOrientation(imageUri: Uri?) {
		correctImageOrientation(uriToFilename(imageUri))
	}

	/**
	 * Rewrites the file in place. With zero rotation the matrix stays identity, yet the image is
	 * still decoded and re-encoded as JPEG.
	 */
	private fun correctImageOrientation(imagePath: String?) {
		if (imagePath == null) return
		val degrees = getRotationDegrees(imagePath)
		val matrix = Matrix()
		if (degrees != 0) {
			matrix.postRotate(degrees.toFloat())
		}
		rotateImage(imagePath, matrix)
	}

	private fun getDegreesRotated(imagePath: String?): Int {
		return if (imagePath != null) getRotationDegrees(imagePath) else 0
	}

	/**
	 * From Q the lookup goes through MediaStore; earlier versions read EXIF from the path
	 * directly. An IOException yields 0.
	 */
	private fun getRotationDegrees(imagePath: String): Int {
		try {
			return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				getRotationDegreesWithContentProvider(imagePath)
			} else {
				val exif = ExifInterface(imagePath)
				exif.rotationDegrees
			}
		} catch (e: IOException) {
			e.printStackTrace()
			return 0
		}

	}

	/**
	 * Matches on the file name alone, not the full path, so an image with the same name in another
	 * folder can be the one read.
	 */
	private fun getRotationDegreesWithContentProvider(imagePath: String): Int {
		var rotationDegrees = 0

		// checkMediaLocationPermission also fires a permission request when the permission is
		// missing. In that case 0 is returned now and the rotation is not retried.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q && checkMediaLocationPermission(this)) {
			val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DISPLAY_NAME)
			val selectionArgs = arrayOf(File(imagePath).name)

			try {
				val cursor = requireContext().applicationContext.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DISPLAY_NAME + " = ?", selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC")

				if (cursor == null) {
					val message = String.format("The cursor is null or the provider threw an exception. Path: %s", imagePath)
					Log.d("Cursor Is Null", message)
				} else {
					cursor.use {
						// When no row matches, EXIF is read from the path itself. If that read
						// throws, the outer catch leaves the result at 0.
						if (it.count == 0) {
							val exif = ExifInterface(imagePath)
							return exif.rotationDegrees
						} else {
							// Only the first matching image is read
							val columnIndex = it.getColumnIndex(MediaStore.Images.Media._ID)
							// Rows arrive newest first, so the result comes from the newest image
							// with that name.
							if (it.moveToFirst()) {
								val imageId = it.getLong(columnIndex)
								val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId)
								// EXIF is read from the MediaStore item's own stream, so it does
								// not depend on the caller's path being readable.
								val inputStream = requireContext().contentResolver.openInputStream(uri)
								inputStream?.use { stream ->
									val exif = ExifInterface(stream)
									rotationDegrees = exif.rotationDegrees
								}
							}
						}
					}
				}

			} catch (e: IOException) {
				e.printStackTrace()
			}
		}

		return rotationDegrees
	}

	/**
	 * Creates the rotated copy with filtering and overwrites the source file. saveBitmap recycles
	 * the rotated copy, and the decoded original is recycled here.
	 */
	private fun rotateImage(imagePath: String, matrix: Matrix) {
		val bitmap = BitmapFactory.decodeFile(imagePath)
		val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width,
				bitmap.height, matrix, true)
		saveBitmap(rotatedBitmap, imagePath)
		bitmap.recycle()
	}

	/**
	 * Quality 100 JPEG written over the given path. A write failure is only printed, and the
	 * bitmap is recycled either way.
	 */
	private fun saveBitmap(bitmap: Bitmap, imagePath: String) {
		try {
			FileOutputStream(imagePath).use { out ->
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}

		bitmap.recycle()
	}

	/**
	 * Resolves a uri to a filesystem path for the rotation lookups. The result is null only when a
	 * non-document uri is null.
	 */
	private fun uriToFilename(imageUri: Uri?): String? {
		var imagePath: String? = ""

		if (DocumentsContract.isDocumentUri(activity, imageUri)) {
			val documentId = DocumentsContract.getDocumentId(imageUri)
			// Split at colon, use second item in the array
			val splitId =
					documentId.split(":").toTypedArray()
			// A document id such as "image:42" splits into two parts, and "42" is looked up as the
			// MediaStore _ID. Ids with any other number of parts keep the initial value.
			if (splitId.size == 2) {
				val imageId = splitId[1]
				val projection = arrayOf(MediaStore.Images.Media.DATA)
				val cursor = requireContext().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						projection,
						MediaStore.Images.Media._ID + "=?",
						arrayOf(imageId),
						null)
				if (cursor != null) {
					val columnIndex = cursor.getColumnIndex(projection[0])
					if (cursor.moveToFirst()) {
						imagePath = cursor.getString(columnIndex)
					}
					cursor.close()
				}
			}
		} else {
			// Non-document uris, such as file uris, use their path component as is.
			imagePath = imageUri?.path
		}

		return imagePath

	}

	/**
	 * Only RESULT_OK decodes an image; every path returns null otherwise. The ERROR_* types show a
	 * toast, while RESULT_CANCELLED stays silent.
	 */
	private fun getBitmapFromResult(result: PhotoPickerResultType,
	                                imageUri: Uri?, degreesRotated: Int): Bitmap? {
		if (result == PhotoPickerResultType.RESULT_OK) {
			try {
                var image: Bitmap?
                if (degreesRotated != 0) {
                    image = rotateImageUri(requireContext().applicationContext, imageUri, degreesRotated)
                    if (image == null) {
                        image = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, imageUri)
                    }
                } else {
                    image = MediaStore.Images.Media.getBitmap(requireContext().contentResolver,
                            imageUri)
                }
				image?.let {
					image = Utilities.cropZoneBitmap(it)
				}

                return image
			} catch (e: Exception) {
				// Any decode or crop failure ends in a toast and a null result, unless the
				// activity is already destroyed.
				val activity = requireActivity()
				if (!activity.isDestroyed) {
					Toast.makeText(activity, R.string.unexpected_error, Toast.LENGTH_SHORT).show()
				}
			} catch (oom: OutOfMemoryError) {
				val activity = requireActivity()
				if (!activity.isDestroyed) {
					// Arguments are set only by newInstance; a fragment built with the plain
					// constructor reports "None".
					val builder = if (arguments != null) {
						val alertContext = AnswerCustomEvent.getAlertContextStringFromString(arguments?.getString(ALERT_CONTEXT_KEY))
						OrbitAlertDialogBuilder(requireActivity(), alertContext, "Error", "large_image")
					} else {
						OrbitAlertDialogBuilder(requireActivity(), "None", "Error", "large_image")
					}
					builder.setTitle(R.string.zone_image_too_large_title)
							.setMessage(R.string.zone_image_too_large)
							.addButton(R.string.okay, null)
							.show()
				}
			}
		} else if (result == PhotoPickerResultType.ERROR_PICK_PHOTO ||
				result == PhotoPickerResultType.ERROR_TAKE_PHOTO ||
				result == PhotoPickerResultType.ERROR_UNKNOWN) {
			Toast.makeText(context, R.string.unexpected_error, Toast.LENGTH_SHORT).show()
		}
		return null
	}

	/**
	 * Returns this so that setting the listener and theme can be chained.
	 */
	fun setOnPhotoPickedListener(listener: OnPhotoPickedListener): PhotoPickerDialogFragment {
		mOnPhotoPickedListener = listener
		return this
	}

	fun setTheme(themeId: Int): PhotoPickerDialogFragment {
		mThemeId = themeId
		return this
	}

	enum class PhotoPickerResultType(val value: Int) {
		RESULT_OK(0),
		RESULT_CANCELLED(1),
		ERROR_TAKE_PHOTO(2),
		ERROR_PICK_PHOTO(3),
		ERROR_UNKNOWN(4)
	}

	/**
	 * A fun interface, so Kotlin callers can pass a lambda. The image is null on cancel and on
	 * every error path.
	 */
	fun interface OnPhotoPickedListener {
		fun onPicked(image: Bitmap?)
	}

	companion object {
		private const val IMAGE_DIRECTORY = "Pictures"
		private const val IMAGE_FILE_PREFIX = "IMG_"
		private const val IMAGE_FILE_SUFFIX = ".jpg"
		private const val IMAGE_AUTHORITY_SUFFIX = ".provider"
		private const val INTENT_TYPE = "image/*"
		private const val IMAGE_DATE_FORMAT = "yyyyMMdd_HHmmss"
		private const val ALERT_CONTEXT_KEY = "ALERT_CONTEXT_KEY"

		/**
		 * Distinct codes let the result handlers route by request. 223 and 225 are handled by the
		 * fragment override; 222 and 224 are recognised only by the static handler.
		 */
		private const val CAMERA_PERMISSION = 223
		private const val GALLERY_PERMISSION = 225
		private const val READ_STORAGE_PERMISSION = 222
		private const val ACCESS_MEDIA_LOCATION = 224

		/**
		 * The alert context is stored in the arguments and read only when reporting an
		 * out-of-memory failure.
		 */
		@JvmStatic
		fun newInstance(alertContext: String?): PhotoPickerDialogFragment {
			val args = Bundle()
			args.putString(ALERT_CONTEXT_KEY, alertContext)

			val fragment = PhotoPickerDialogFragment()
			fragment.arguments = args
			return fragment
		}

		/**
		 * Returns null if decoding throws IOException, which getBitmapFromResult treats as a
		 * signal to decode unrotated.
		 */
		fun rotateImageUri(context: Context, imageUri: Uri?, degreesRotated: Int): Bitmap? {
			val image = try {
				MediaStore.Images.Media.getBitmap(context.contentResolver, imageUri)
			} catch (e: IOException) {
				e.printStackTrace()
				null
			}
			return rotateBitmap(image, degreesRotated)
		}

		/**
		 * BitmapFactory.decodeFile returns null for a null or unreadable path, and that null
		 * passes straight through.
		 */
		fun rotateImagePath(imagePath: String?, degreesRotated: Int): Bitmap? {
			val image = BitmapFactory.decodeFile(imagePath)
			return rotateBitmap(image, degreesRotated)
		}

		/**
		 * A 90-degree turn swaps the dimensions: 4000x3000 becomes 3000x4000. If createBitmap
		 * throws, the exception is recorded and the unrotated original is returned.
		 */
		private fun rotateBitmap(image: Bitmap?, degreesRotated: Int): Bitmap? {
			if (image == null) return null
			val matrix = Matrix()
			matrix.postRotate(degreesRotated.toFloat())
			return try {
				Bitmap.createBitmap(image, 0, 0, image.width, image.height, matrix, true)
			} catch (e: Exception) {
				Crashlytics.recordException(e)
				image
			}

		}

		/**
		 * Always true from TIRAMISU, where this permission is no longer granted and the camera and
		 * document picker need none.
		 */
		@JvmStatic
		fun checkStoragePermission(activity: Activity?): Boolean {
			if (activity == null) return false

			// Below TIRAMISU with the permission missing, this fires the request and returns
			// false. The caller must wait for the grant, which arrives under code 222, and then
			// try again.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(activity.applicationContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_STORAGE_PERMISSION)
				return false
			}
			return true
		}

		@JvmStatic
		fun checkStoragePermission(fragment: Fragment?): Boolean {
			if (fragment == null) return false

			// Because the request goes through the fragment, the grant arrives at that fragment's
			// onRequestPermissionsResult rather than the activity's.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				fragment.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_STORAGE_PERMISSION)
				return false
			}
			return true
		}

		/**
		 * Below Q this always returns true. From Q a null fragment gives false, and a missing
		 * grant triggers a request under code 224 and also gives false.
		 */
		fun checkMediaLocationPermission(fragment: Fragment?): Boolean {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				if (fragment == null) return false

				if (ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.ACCESS_MEDIA_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					fragment.requestPermissions(arrayOf(Manifest.permission.ACCESS_MEDIA_LOCATION), ACCESS_MEDIA_LOCATION)
					return false
				}
			}
			return true
		}

		@JvmStatic
		fun onRequestPermissionsResult(activity: Activity?, requestCode: Int, permissions: Array<out String?>, grantResults: IntArray): Boolean {
			when (requestCode) {
				CAMERA_PERMISSION -> {
					if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						return true
					} else {
						activity?.let { Toast.makeText(it, R.string.permission_not_allowed, Toast.LENGTH_SHORT).show() }
					}
				}
				READ_STORAGE_PERMISSION, ACCESS_MEDIA_LOCATION -> {
					if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						return true
					} else {
						activity?.let { Toast.makeText(it, R.string.permission_not_allowed, Toast.LENGTH_SHORT).show() }
					}
				}
			}
			return false
		}

	}
}
