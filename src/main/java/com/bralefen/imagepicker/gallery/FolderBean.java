package com.bralefen.imagepicker.gallery;

/**
 * One folder (media bucket) of the phone's pictures: its name, its newest picture and its bucket id.
 * The first folder of the list stands for all pictures and has no id.
 */
public class FolderBean {
    private String name;
    private String image;
    private String folderId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
