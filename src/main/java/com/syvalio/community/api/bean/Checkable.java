/*
 * Contract for items that can report whether they are selected; BaseBean implements it.
 */
package com.syvalio.community.api.bean;

public interface Checkable {
    boolean isChecked();
}
