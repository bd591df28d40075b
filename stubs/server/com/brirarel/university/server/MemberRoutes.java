package com.brirarel.university.server;

/**
 * Part of the stand-in backend (not part of the project): the paths for members: login, sign-up, codes, profile, follow.
 */
class MemberRoutes {

    static void register(StubServer server) {
    }
}
