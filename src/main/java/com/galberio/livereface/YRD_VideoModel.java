package com.galberio.livereface;

/**
 * A video found in MediaStore: its display name, content URI and file path.
 */
public class YRD_VideoModel {
    String name;
    /**
     * The content URI, kept in string form.
     */
    String uri;
    String path;

    public YRD_VideoModel(String name, String uri, String path) {
        this.name = name;
        this.uri = uri;
        this.path = path;
    }
}
