/*
 * Lists three program choices: basic, advanced, or none selected.
 */
package com.mivirel.orbitsmarthome.onboarding.setup.hosetap

enum class SelectedProgramType {
    BASIC,
    ADVANCED,
    NONE
}
