/*
 * Holds an UpdateController, a force flag and an integer code together as one immutable value.
 */
package app.update;

public final class CheckRequest {
    public final UpdateController state;
    public final int code;
    public final boolean force;

    public CheckRequest(UpdateController updateController, boolean force, int code) {
        this.state = updateController;
        this.force = force;
        this.code = code;
    }
}
