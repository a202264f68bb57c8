/*
 * Chooses which branch ActivityRecognitionController takes in a(Bundle): START or STOP.
 */
package com.syranix.free.autoStart.activityDetection;

enum RecognitionAction {
	START, STOP
}
