/*
 * Which point PathOverlay.draw keeps the camera on, if any.
 */
package com.syranix.free.overlay;

public enum CenterMode {
	NONE, PositionAutoCenter, GhostAutoCenter
}
