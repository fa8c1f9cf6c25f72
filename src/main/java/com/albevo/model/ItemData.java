/*
 * Immutable holder for one operator row; OperatorAdapter shows text and imageurl, and code
 * identifies the operator.
 */
package com.albevo.model;

/** An operator row: code, name and icon URL. */
public class ItemData {
    private final String code;
    private final String text;
    /**
     * Passed to Picasso only when it starts with "http".
     */
    private final String imageurl;

    public ItemData(String code, String text, String imageurl) {
        this.code = code;
        this.text = text;
        this.imageurl = imageurl;
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getImageurl() {
        return imageurl;
    }
}
