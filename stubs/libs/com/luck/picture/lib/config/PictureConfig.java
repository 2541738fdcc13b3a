// Stand-in for the PictureSelector library (com.luck.picture.lib): selection constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** selectionMode: several items may be chosen. */
    public static final int MULTIPLE = 2;
    /** Request code of the gallery, returned in onActivityResult. */
    public static final int CHOOSE_REQUEST = 909;

    private PictureConfig() {
    }
}
