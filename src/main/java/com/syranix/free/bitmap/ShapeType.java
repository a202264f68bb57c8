/*
 * Selects the mask cropToShape draws; anything but CIRCLE gives a rounded rectangle.
 */
package com.syranix.free.bitmap;

public enum ShapeType
{
	CIRCLE, ROUNDED_RECTANGLE;
}
