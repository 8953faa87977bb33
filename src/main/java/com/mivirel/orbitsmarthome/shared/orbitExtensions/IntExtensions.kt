/*
 * Reports whether an integer is even; negatives work too, since -3 % 2 is -1, giving false.
 */
package com.mivirel.orbitsmarthome.shared.orbitExtensions

/**
 * 判断是否为偶数
 */
fun Int.isEven(): Boolean {
    return this % 2 == 0
}
