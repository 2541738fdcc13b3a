// Stand-in for the PictureSelector library (com.luck.picture.lib): one chosen item, as a local
// file path.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
