/*
 * Enumerates the two list kinds handled here: travelers and rides.
 */
package com.syranix.free.networkUsers;

enum NetworkUsersTab {
    TRAVELERS,
    RIDE;
}
