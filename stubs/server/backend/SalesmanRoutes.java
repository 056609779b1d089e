// Part of the backend stand-in (stubs/server): the salesman area's paths.
package backend;

class SalesmanRoutes {

    static void register(Backend b) {
    }
}
