/*
 * Holds a name with either a value or a tags-and-note pair. Each constructor leaves the fields of
 * the other pair null.
 */
package com.syvalio.community.ui.model;

public class LabeledText {
    public String name;

    public String value;

    public String tags;

    public String note;

    public LabeledText(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public LabeledText(String name, String tags, String note) {
        this.name = name;
        this.tags = tags;
        this.note = note;
    }
}
