package com.galberio.livereface;

/**
 * Image-swap list: the same online list as reface; only the output folder set by the main screen
 * differs.
 */
public class AI_FACE_ThemeCategoryActivity extends YRD_Theme_List2 {
}
