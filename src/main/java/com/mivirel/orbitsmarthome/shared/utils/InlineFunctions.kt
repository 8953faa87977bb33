/*
 * Helpers that run a lambda only when every nullable argument, or every member of a Pair or
 * Triple, is non-null, and return null otherwise, plus builders that pack nullable values into a
 * Pair or Triple only when the checked ones are non-null.
 */
package com.mivirel.orbitsmarthome.shared.utils

inline fun <T, T2, R> multiLet(obj1: T?, obj2: T2?, func: (T, T2) -> R): R? =
    if (obj1 != null && obj2 != null) func(obj1, obj2) else null

inline fun <T, T2, T3, R> multiLet(obj1: T?, obj2: T2?, obj3: T3?, func: (T, T2, T3) -> R?): R? =
    if (obj1 != null && obj2 != null && obj3 != null) func(obj1, obj2, obj3) else null

inline fun <T, T2, R> Pair<T?, T2?>.multiLet(func: (T, T2) -> R?): R? =
    if (first != null && second != null) {
        // The !! cannot throw, because both members were checked just above and a Pair's members
        // cannot change.
        func(first!!, second!!)
    } else {
        null
    }

inline fun <T, T2, T3, R> Triple<T?, T2?, T3?>.multiLet(func: (T, T2, T3) -> R?): R? =
    if (first != null && second != null && third != null) {
        func(first!!, second!!, third!!)
    } else {
        null
    }

/**
 * Only the pair and the third value are checked; A and B are unbounded, so first and second may
 * themselves still be null.
 */
fun <A, B, C : Any> Pair<A, B>?.asTriple(third: C?): Triple<A, B, C>? =
    if (this != null && third != null) Triple(first, second, third) else null

fun <A: Any, B: Any> A?.asPair(second: B?): Pair<A, B>? {
    if (this == null || second == null) return null
    return Pair(this, second)
}

/**
 * The same as [first]`.asPair(`[second]`)`.
 */
@JvmName("pairOf")
fun <A : Any, B : Any> asPair(first: A?, second: B?): Pair<A, B>? = first.asPair(second)

/**
 * The same as [pair]`.asTriple(`[third]`)`.
 */
@JvmName("tripleOf")
fun <A, B, C : Any> asTriple(pair: Pair<A, B>?, third: C?): Triple<A, B, C>? = pair.asTriple(third)
