package com.malmstein.fenster.controller;

/**
 * Replacement for the Fenster player's controller listener (not served): told when the controls
 * are shown or hidden.
 */
public interface FensterPlayerControllerVisibilityListener {
    void onControlsVisibilityChange(boolean visible);
}
