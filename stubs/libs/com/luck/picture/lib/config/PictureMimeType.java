// Stand-in for the PictureSelector library (com.luck.picture.lib): the media kinds a gallery can
// offer (only "all" is asked for: images and videos).
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private static final int ALL = 0;

    private PictureMimeType() {
    }

    public static int ofAll() {
        return ALL;
    }
}
