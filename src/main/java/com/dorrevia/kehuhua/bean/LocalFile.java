/*
 * Plain holder for a file path and a display name, set and read through getters and setters with
 * no checks.
 */
package com.dorrevia.kehuhua.bean;

/**
 * 本地选中的待上传文件: 路径和显示的文件名
 */
public class LocalFile {

    private String path;
    private String name;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
