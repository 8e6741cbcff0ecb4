package com.galberio.livereface.creation;

import android.content.Context;

/**
 * Lists the saved image-swap pictures, like the swap tab.
 */
public class YRD_ImageswapnewFragment extends YRD_SwapImageFragment {

    public YRD_ImageswapnewFragment(Context hostContext) {
        super(hostContext);
    }

    public YRD_ImageswapnewFragment() {
    }

    @Override
    protected String folderPattern() {
        // Only the folder differs from the swap tab; everything else is inherited.
        return "%FaceMask/ImageSwap%";
    }
}
