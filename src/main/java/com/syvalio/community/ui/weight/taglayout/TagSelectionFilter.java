/*
 * Decides for each position whether that tag may be selected.
 */
package com.syvalio.community.ui.weight.taglayout;

/**
 * 点击过滤器
 */
public interface TagSelectionFilter {
    boolean canSelect(int position);
}
