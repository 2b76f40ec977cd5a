/*
 * Holds an artist's id, name, image and thumb. MainActivity reads the id, name and image to build
 * the intent for the artist's song screen.
 */
package com.synovel.models;

public class Artist {

    private String id, name, image, thumb;

    public Artist(String id, String name, String image, String thumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
