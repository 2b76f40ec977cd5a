/*
 * Ten strings set once by the constructor, in the order of its parameters. The class has no
 * getters, so a caller must pass each value in its matching position, since all ten share one
 * type.
 */
package com.synovel.models;

/**
 * The app's own details, as the server sends them with the settings.
 */
public class AppDetails {

    private String name, logo, description, version, author, contact, email, website, privacyPolicy, developedBy;

    public AppDetails(String name, String logo, String description, String version, String author, String contact,
                      String email, String website, String privacyPolicy, String developedBy) {
        this.name = name;
        this.logo = logo;
        this.description = description;
        this.version = version;
        this.author = author;
        this.contact = contact;
        this.email = email;
        this.website = website;
        this.privacyPolicy = privacyPolicy;
        this.developedBy = developedBy;
    }
}
