package com.synovel.models;

/** A playlist: the API's playlists use this model, their pid as id. */
public class ChartItem {

    private String id, name, image, thumb;

    public ChartItem(String id, String name, String image, String thumb) {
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
