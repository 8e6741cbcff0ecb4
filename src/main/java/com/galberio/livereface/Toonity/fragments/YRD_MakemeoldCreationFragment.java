package com.galberio.livereface.Toonity.fragments;

/**
 * Creations tab of the make-me-old results.
 */
public class YRD_MakemeoldCreationFragment extends YRD_ToonCreationFragment {
    public YRD_MakemeoldCreationFragment() {
        // Lists DCIM/FaceMaskMakeMeOld, which is made if missing.
        super("FaceMaskMakeMeOld");
    }
}
