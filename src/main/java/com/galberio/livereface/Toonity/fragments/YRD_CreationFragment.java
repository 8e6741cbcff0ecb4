package com.galberio.livereface.Toonity.fragments;

/**
 * Creations tab of the saved cartoons.
 */
public class YRD_CreationFragment extends YRD_ToonCreationFragment {
    public YRD_CreationFragment() {
        // Lists DCIM/FaceMaskToonify, which is made if missing.
        super("FaceMaskToonify");
    }
}
