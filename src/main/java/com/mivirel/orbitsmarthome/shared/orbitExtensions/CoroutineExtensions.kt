package com.mivirel.orbitsmarthome.shared.orbitExtensions

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] in a coroutine on the main (UI) thread. It is bound to no lifecycle.
 */
fun launchUI(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(Dispatchers.Main).launch(block = block)

/**
 * Runs [block] in a coroutine on the IO threads, for blocking network and file work.
 */
fun launchIO(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(Dispatchers.IO).launch(block = block)

/**
 * Runs [block] in a coroutine on the default (computation) threads.
 */
fun launchDefault(block: suspend CoroutineScope.() -> Unit): Job =
    CoroutineScope(Dispatchers.Default).launch(block = block)
