package com.galberio.livereface.creation;

import android.content.Context;

/**
 * Lists the saved live-face videos, like the reface tab.
 */
public class YRD_LiveFaceVideoFragment extends YRD_ReFaceVideoFragment {

    public YRD_LiveFaceVideoFragment(Context hostContext) {
        super(hostContext);
    }

    public YRD_LiveFaceVideoFragment() {
    }

    @Override
    protected String folderPattern() {
        // Only the folder differs from the reface tab; everything else is inherited.
        return "%FaceMask/LiveFace%";
    }
}
