package com.bridarex.inspeccao;

/**
 * One row of the inspections checklist: its name and the number shown as its icon.
 */
public class ItemDetails {

    private String name;
    private int imageNumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }
}
