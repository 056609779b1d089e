// Part of the backend stand-in (stubs/server): the terminal area's paths.
package backend;

class TerminalRoutes {

    static void register(Backend b) {
    }
}
