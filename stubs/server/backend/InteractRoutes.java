// Part of the backend stand-in (stubs/server): the interact area's paths.
package backend;

class InteractRoutes {

    static void register(Backend b) {
    }
}
