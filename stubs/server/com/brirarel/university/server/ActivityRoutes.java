package com.brirarel.university.server;

/**
 * Part of the stand-in backend (not part of the project): the paths for activities, sign-ups, tickets and their discussions.
 */
class ActivityRoutes {

    static void register(StubServer server) {
    }
}
