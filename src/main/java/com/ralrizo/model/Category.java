package com.ralrizo.model;

/**
 * A notification row: its name and description.
 */
public class Category {

    private String name;
    private String description;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
