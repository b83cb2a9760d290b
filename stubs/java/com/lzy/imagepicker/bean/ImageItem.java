/*
 * Stand-in for the ImagePicker library's com.lzy.imagepicker.bean.ImageItem (no Maven registry
 * serves that library): one picked picture, its file path and size in bytes.
 */
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {

    public String path;
    public long size;

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
