/*
 * Wraps a Runnable so PushPermissions can call back when its step is done; invoke runs it at once,
 * on the caller's thread.
 */
package permissions;

/**
 * Told when the push permission request is over; runs the given action.
 */
public final class PermissionCallback {
    public final Runnable action;

    public PermissionCallback(Runnable action) {
        this.action = action;
    }

    public final void invoke() {
        action.run();
    }
}
