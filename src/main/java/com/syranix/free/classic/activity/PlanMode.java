package com.syranix.free.classic.activity;

/**
 * The two tabs of the ride-sharing plan screen. currentTab holds one of them.
 */
enum PlanMode {
    COTRAVELERS, SEARCH
}
