/*
 * Empty type with no fields or methods beyond those inherited from Object.
 */
package com.syvalio.community.ui.model;

public class Placeholder {
}
