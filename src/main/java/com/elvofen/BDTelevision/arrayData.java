/*
 * Mutable holder for one channel in the grid: its title, its stream or link address, its image
 * name and a numeric category that decides how a click opens it. Fields stay null or 0 until they
 * are set.
 */
package com.elvofen.BDTelevision;

public class arrayData {

    private String title;
    private String url;
    private String img;
    private int category;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
