package com.galberio.livereface.Toonity.fragments;

/**
 * Creations tab of the zombie cartoons.
 */
public class YRD_ZombieCreationFragment extends YRD_ToonCreationFragment {
    public YRD_ZombieCreationFragment() {
        // Lists DCIM/FaceMaskZombie, which is made if missing.
        super("FaceMaskZombie");
    }
}
