package com.brirarel.university.server;

/**
 * Part of the stand-in backend (not part of the project): the paths for recruitments and part-time jobs.
 */
class RecruitmentRoutes {

    static void register(StubServer server) {
    }
}
