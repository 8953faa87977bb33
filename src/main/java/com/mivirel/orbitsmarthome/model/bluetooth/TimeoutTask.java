/*
 * Runs one delayed timeout on an Android Handler and reports its outcome at most once per start.
 * startTimeout stores the callback and posts a delayed runnable. The timer firing or a call to
 * finished(boolean) clears that state through cancel, then posts SUCCESS, FAILED or TIMED_OUT to
 * the callback on the same handler. A new startTimeout needs the previous run to be finished or
 * cancelled first.
 */
package com.mivirel.orbitsmarthome.model.bluetooth;

import android.os.Handler;
import android.os.Looper;

import com.mivirel.orbitsmarthome.shared.Assert;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class TimeoutTask
{
	// --------------------------------------------------------------------------------------------
	// Static members
	// --------------------------------------------------------------------------------------------

	@Retention(RetentionPolicy.SOURCE)
	public @interface Status
	{
		int SUCCESS = 0;
		int FAILED = 1;
		int TIMED_OUT = 2;
	}

	public interface SuccessCallback
	{
		void onFinished(@Status int status);
	}

	public interface TimedOutCallback
	{
		void onTimedOut();
	}

	// --------------------------------------------------------------------------------------------
	// Members
	// --------------------------------------------------------------------------------------------

	private Runnable mTimedOut;
	private final Handler mHandler;
	private SuccessCallback mSuccessCallback;
	private boolean mIsRunning = false;

	// --------------------------------------------------------------------------------------------
	// Methods
	// --------------------------------------------------------------------------------------------

	public TimeoutTask(Handler handler)
	{
		mHandler = handler;
	}

	public TimeoutTask()
	{
		// The default handler uses the main looper, so the timer and all callbacks run on the main
		// thread.
		this((new Handler(Looper.getMainLooper())));
	}

	public void startTimeout(double timeoutInSeconds, final TimedOutCallback timedOutCallback)
	{
		// Adapts the timeout-only callback: SUCCESS and FAILED outcomes are dropped, and only
		// TIMED_OUT is forwarded.
		startTimeout(timeoutInSeconds, (@Status int status) -> {
			if (status == Status.TIMED_OUT) {
				timedOutCallback.onTimedOut();
			}
		});

	}

	public void startTimeout(double timeoutInSeconds, SuccessCallback successCallback)
	{
		if (timeoutInSeconds <= 0)
		{
			throw new IllegalArgumentException("Timeout must be defined (> 0)");
		}

		// Precondition: no run may be pending, because a second start would overwrite the stored
		// callback and timer.
		Assert.isNull(mSuccessCallback);

		mSuccessCallback = successCallback;

		mTimedOut = () -> finished(Status.TIMED_OUT);

		// Seconds become whole milliseconds by truncation, so 1.5 gives 1500 ms and 0.0004 gives 0
		// ms.
		mHandler.postDelayed(mTimedOut, (long)(timeoutInSeconds * 1000));

		mIsRunning = true;
	}

	public void finished(final boolean success)
	{
		finished(success ? Status.SUCCESS : Status.FAILED);
	}

	private void finished(@Status final int status) {

		// The callback is captured first because cancel nulls the field.
		final SuccessCallback successCallback = mSuccessCallback;

		cancel(); // cancel instantly to prevent stale values in mSuccessCallback or mTimedOut

		if (successCallback != null) {
			// The callback is posted rather than called, so it runs later on the handler's thread.
			// A repeated finished call finds no callback and reports nothing.
			mHandler.post(() -> successCallback.onFinished(status));
		}
	}

	public void cancel()
	{
		// Removing the pending timer keeps it from firing a TIMED_OUT after the task has already
		// finished.
		mHandler.removeCallbacks(mTimedOut);
		mSuccessCallback = null;
		mTimedOut = null;

		mIsRunning = false;
	}

	public boolean isRunning() {
		return mIsRunning;
	}
}
