package com.mivirel.orbitsmarthome.nimbus.srp6;

/**
 * Nimbus' verifier generator over the routines of this package: a 16-byte random salt and
 * {@code v = g^x mod N}, with x from the routine set by setXRoutine.
 */
public class SRP6VerifierGenerator extends com.nimbusds.srp6.SRP6VerifierGenerator {

    public SRP6VerifierGenerator(final SRP6CryptoParams config) {
        super(config, new SRP6Routines());
    }
}
