package com.mivirel.orbitsmarthome.nimbus.srp6;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Callback interface for SRP-6a {@code x} routines. It is Nimbus' interface of the same name, so
 * the routines here plug into its generator.
 */
public interface XRoutine extends com.nimbusds.srp6.XRoutine {


    /**
     * The {@code x = H(s | H(I | ":" | P))} routine. Note that a shared
     * or global digest instance may be passed as parameter, by a method
     * invoker, hence this method
     * <b>must not</b> allow the digest instance or its computations to
     * escape the scope of this routine.
     *
     * @param digest        The pre-allocated digest instance to use. Any
     *                      pre-existing inner or outer state is assumed to
     *                      have been reset. The digest must be left in
     *                      a reset state when this routine returns.
     * @param salt          The salt. Must be non-{@code null}.
     * @param username      byte array representation of username {@code I}. Must be non-
     *                      {@code null}.
     * @param password      The password {@code P}. Must not be {@code null}.
     *
     * @return The private key {@code x} value.
     */
    BigInteger computeX(final MessageDigest digest,
                        final byte[] salt,
                        final byte[] username,
                        final byte[] password);
}
