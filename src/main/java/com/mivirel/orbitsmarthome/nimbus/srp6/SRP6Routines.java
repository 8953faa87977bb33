package com.mivirel.orbitsmarthome.nimbus.srp6;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Each instance seeds its own SecureRandom, which the one-argument salt method uses. Callers can
 * pass their own generator instead. The routines not written here come from Nimbus' class.
 */
public class SRP6Routines extends com.nimbusds.srp6.SRP6Routines implements Serializable {

    // Data
    // ---------------------------------------------------------------------------------------------

    /**
     * The random number generator (RNG) to use for random salt generation.
     */
    protected SecureRandom random = new SecureRandom();


    // Constructors
    // ---------------------------------------------------------------------------------------------

    /**
     * Empty package-private constructor.
     */
    SRP6Routines() {}


    // Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Generates a random salt value {@code s} of the specified length.
     *
     * @param numBytes The number of bytes in the generated salt.
     *
     * @return The salt value as a byte[] array.
     */
    public byte[] generateRandomSalt(final int numBytes) {
        // Delegates to the two-argument overload, so both overloads follow the same length rules.
        return generateRandomSalt(numBytes, random);
    }


    /**
     * Generates a random salt value {@code s} of the specified length,
     * using the specified random number generator (RNG).
     *
     * @param numBytes The number of bytes in the generated salt.
     * @param random   The RNG to use. Must not be {@code null}.
     *
     * @return The salt value as a byte[] array.
     */
    public byte[] generateRandomSalt(final int numBytes,
                                     final SecureRandom random) {

        // A negative numBytes throws NegativeArraySizeException. Zero gives an empty salt without
        // touching the generator.
        byte[] salt = new byte[numBytes];
        random.nextBytes(salt);
        return salt;
  }
    /**
     * Computes the private key {@code x = H(s | H(P))}.
     *
     * @param digest    The digest to use. Any previous inner or outer values
     *                  are assumed to have been reset. After this method
     *                  returns the digest is also reset for a
     *                  subsequent re-use.
     * @param salt      The salt {@code s} to use. Must be non-null.
     * @param password  The user password {@code P} as a byte array.
     *                  Must not be {@code null}.
     *
     * @return The private key {@code x} value.
     */
    public BigInteger computeX(final MessageDigest digest,
                               final byte[] salt,
                               final byte[] password) {
        byte[] innerH;

        // digest(password) finishes the inner hash and resets the digest. Because of that reset,
        // the salt update below starts a new hash rather than extending the password hash.
        innerH = digest.digest(password);

        // Salt must be fed before the inner hash to get x = H(s | H(P)). Swapping these two
        // updates changes x, and it would no longer match verifiers stored earlier.
        digest.update(salt);
        digest.update(innerH);
        // This second digest() resets the instance again, which leaves it reusable as the contract
        // requires.
        return BigIntegerUtils.INSTANCE.bigIntegerFromBytes(digest.digest());
    }
    /**
     * Computes the password verifier {@code v = g^x % N}.
     *
     * @param N The precomputed large safe prime {@code N} value. Must be
     *          non-{@code null}.
     * @param g The precomputed field generator {@code g}. Must be
     *          non-{@code null}.
     * @param x The private key {@code x} value computed previously via
     *          {@link #computeX}.
     *
     * @return The password verifier {@code v} as a BigInteger.
     */
    public BigInteger computeVerifier(final BigInteger N,
                                      final BigInteger g,
                                      final BigInteger x) {
        // v = (g^x % N)
        return g.modPow(x, N);
    }
}
