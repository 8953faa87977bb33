/*
 * Click handlers for the flood sensor onboarding screens; each has an empty default, so
 * implementers override only the actions they use.
 */
package com.mivirel.orbitsmarthome.floodSensor.onBoarding.callback

interface FloodSensorOnBoardingCallback
{
	fun onClickRefresh() {}
	fun onImageClick() {}
	fun onClickNext() {}
	fun onClickUseCurrentLocation() {}
	fun onClickCountry() {}
	fun onClickAdvanced() {}
	fun onClickScanQRCode() {}
	fun onClickManualQRCode() {}
	fun onClickCancel() {}
}
