/*
 * Names the three visibility states the application derives from its activity-start counter.
 */
package com.lanreria.vegastower;

public enum ApplicationState {
	BACKGROUND, RETURNED_TO_FOREGROUND, FOREGROUND
}
