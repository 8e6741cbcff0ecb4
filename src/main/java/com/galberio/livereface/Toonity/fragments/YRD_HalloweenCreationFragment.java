package com.galberio.livereface.Toonity.fragments;

/**
 * Creations tab of the halloween cartoons.
 */
public class YRD_HalloweenCreationFragment extends YRD_ToonCreationFragment {
    public YRD_HalloweenCreationFragment() {
        // Lists DCIM/FaceMaskHalloween, which is made if missing.
        super("FaceMaskHalloween");
    }
}
