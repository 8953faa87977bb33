/*
 * Lets mesh setup screens report that they are done, naming the finished screen with one of the
 * tag strings.
 */
package com.mivirel.orbitsmarthome.onboarding.pairing.mesh;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface OnMeshSetupScreenFinishedListener {
    void onMeshSetupScreenFinished(@MeshSetupScreenFragmentTag String tag);

    /**
     * SOURCE retention means the tag annotation is dropped at compile time and can't be read at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MeshSetupScreenFragmentTag{
        String HOSE_TAP_SETUP_SCREEN = "HOSE_TAP_SETUP_SCREEN";
        String SETUP_MESH_FRAGMENT_ONE = "SETUP_MESH_FRAGMENT_ONE";
        String SETUP_MESH_FRAGMENT_TWO = "SETUP_MESH_FRAGMENT_TWO";
        String SETUP_MESH_FRAGMENT_THREE = "SETUP_MESH_FRAGMENT_THREE";
        String SETUP_MESH_FRAGMENT_FOUR = "SETUP_MESH_FRAGMENT_FOUR";
    }

}
