/*
 * Holds four strings for an online theme item: a file path, a file size, an image path and a music
 * path. The four-argument constructor sets them and the getters read them back, while the
 * no-argument constructor leaves all four null.
 */
package com.galberio.livereface.model;

public class AI_FACE_ModelThemeOnline {
    String filepath,fileSize,imagePath,musicPath;

    public AI_FACE_ModelThemeOnline(String filepath,String fileSize,String imagePath, String musicPath) {
        super();
        this.filepath = filepath;
        this.fileSize = fileSize;
        this.imagePath = imagePath;
        this.musicPath = musicPath;
    }
    public AI_FACE_ModelThemeOnline(){

    }

    public String getFilepath() {
        return filepath;
    }
    public String getFileSize() {
        return fileSize;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getMusicPath() {
        return musicPath;
    }
}
