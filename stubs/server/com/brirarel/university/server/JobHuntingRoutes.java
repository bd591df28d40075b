package com.brirarel.university.server;

/**
 * Part of the stand-in backend (not part of the project): the paths for CVs (job hunting).
 */
class JobHuntingRoutes {

    static void register(StubServer server) {
    }
}
