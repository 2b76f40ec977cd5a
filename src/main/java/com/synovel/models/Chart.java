/*
 * Holds a chart's id, name, image and thumb, each set once by the constructor.
 */
package com.synovel.models;

public class Chart {

    private String id, name, image, thumb;

    public Chart(String id, String name, String image, String thumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
    }
}
