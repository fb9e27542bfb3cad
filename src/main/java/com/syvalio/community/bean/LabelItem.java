/*
 * Plain label holding a title, content and extra text, plus an enabled flag that defaults to true
 * and that the constructor leaves unchanged.
 */
package com.syvalio.community.bean;

public class LabelItem {

    public String title;
    public String content;

    public LabelItem(String title, String content,String extra) {
        this.title = title;
        this.content = content;
        this.extra=extra;
    }

    public boolean enabled = true;
    public String extra;
}
