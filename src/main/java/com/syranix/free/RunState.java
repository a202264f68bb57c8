/*
 * Declares the three run states Running, Stop and Save; the shown code gives them no extra
 * behavior.
 */
package com.syranix.free;

enum RunState {
  Running, Stop, Save
}
