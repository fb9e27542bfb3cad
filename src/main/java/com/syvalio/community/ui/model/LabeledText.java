package com.syvalio.community.ui.model;

public class LabeledText {
    public String name;

    public String value;

    public String summary;

    public String hint;

    public LabeledText(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public LabeledText(String name, String summary, String hint) {
        this.name = name;
        this.summary = summary;
        this.hint = hint;
    }
}
