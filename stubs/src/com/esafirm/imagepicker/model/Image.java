/* Stand-in for the esafirm image picker (not served by Maven Central): the system picks one image. */
package com.esafirm.imagepicker.model;

public class Image {
    private final String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
