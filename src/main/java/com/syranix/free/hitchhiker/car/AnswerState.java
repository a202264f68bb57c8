/*
 * Server reply as the driver sees it: still waiting, accepted or refused.
 */
package com.syranix.free.hitchhiker.car;

public enum AnswerState
{
	Waiting, Positive, Negative
}
