package com.brirarel.university.server;

/**
 * Part of the stand-in backend (not part of the project): the paths for the home page, slides and hot keywords.
 */
class MainRoutes {

    static void register(StubServer server) {
    }
}
