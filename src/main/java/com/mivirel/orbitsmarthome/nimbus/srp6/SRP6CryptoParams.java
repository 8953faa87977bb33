package com.mivirel.orbitsmarthome.nimbus.srp6;

/**
 * The SRP-6a group of the setup-code verifier: the 3072-bit prime with generator 5 and SHA-512,
 * the group a "Pair-Setup" verifier is checked against (Nimbus' own default is 512-bit SHA-1).
 */
public class SRP6CryptoParams extends com.nimbusds.srp6.SRP6CryptoParams {

    private static final SRP6CryptoParams INSTANCE = new SRP6CryptoParams();

    private SRP6CryptoParams() {
        super(N_3072, g_large, "SHA-512");
    }

    public static SRP6CryptoParams getInstance() {
        return INSTANCE;
    }
}
