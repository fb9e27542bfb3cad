/*
 * Base for list-item beans, carrying two display flags and a public checked flag that is exposed
 * through Checkable.
 */
package com.syvalio.community.api.bean;

public class BaseBean implements Checkable {

    public boolean lineShow=true;

    public boolean isHideLine() {
        return hideLine;
    }

    public void setHideLine(boolean hideLine) {
        this.hideLine = hideLine;
    }

    /**
     * hideLine is separate from lineShow; setting one never changes the other.
     */
    private boolean hideLine;


    @Override
    public boolean isChecked() {
        return checked;
    }
    public boolean checked;
}
