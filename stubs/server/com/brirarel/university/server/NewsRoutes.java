package com.brirarel.university.server;

/**
 * Part of the stand-in backend (not part of the project): the paths for news and their discussions.
 */
class NewsRoutes {

    static void register(StubServer server) {
    }
}
