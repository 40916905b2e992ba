// Stand-in for the permissions library's PermissionRequest interface.
package b.a;

public interface a_2 {

    /** Proceed with the request. */
    void a();

    /** Cancel the request. */
    void b();
}
