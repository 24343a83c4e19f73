package com.ralrizo.pojo;

/**
 * A dealer spinner row: name, numeric dealer id and location.
 */
public class ModalDealer {

    private String name;
    private int id;
    private String location;

    public ModalDealer() {
    }

    public ModalDealer(String name, int id, String location) {
        this.name = name;
        this.id = id;
        this.location = location;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
