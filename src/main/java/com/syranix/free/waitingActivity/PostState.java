/*
 * Posting status of the autostart ride; PostRideTask records Posted or Fail_Post.
 */
package com.syranix.free.waitingActivity;

enum PostState {
	Not_Post,
	Posted,
	Fail_Post;
};
