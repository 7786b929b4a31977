// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.util.adt.align;

/**
 * How the lines of a Text line up inside its width.
 */
public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
