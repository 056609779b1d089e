// Part of the backend stand-in (stubs/server): the active area's paths.
package backend;

class ActiveRoutes {

    static void register(Backend b) {
    }
}
