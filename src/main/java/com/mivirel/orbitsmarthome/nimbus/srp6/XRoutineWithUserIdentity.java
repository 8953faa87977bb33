/*
 * Computes the SRP-6a private key x using the caller's digest. It first hashes the username, a
 * colon byte and the password, then hashes the salt followed by that inner hash. The result is
 * read as a BigInteger through BigIntegerUtils. Each digest() call resets the digest, so it is
 * left reset.
 */
package com.mivirel.orbitsmarthome.nimbus.srp6;

import java.math.BigInteger;
import java.security.MessageDigest;

public class XRoutineWithUserIdentity implements XRoutine {


    @Override
    public BigInteger computeX(final MessageDigest digest,
                                final byte[] salt,
                                final byte[] username,
                                final byte[] password) {
        byte[] innerH;

        digest.update(username);

        // H( username | ":" | password )
        digest.update((byte)':');
        digest.update(password);
        innerH = digest.digest();

        // H( s | H( username | ":" | password ) )
        digest.update(salt);
        return BigIntegerUtils.INSTANCE.bigIntegerFromBytes(digest.digest(innerH));
    }

    @Override
    public String toString() {
        return "H(s | H(I | \":\" | P))";
    }

}
