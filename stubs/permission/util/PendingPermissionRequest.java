// Stand-in for permission.util.PendingPermissionRequest (a small permission helper library of the
// original app that no registry serves; it matches PermissionsDispatcher's GrantableRequest): an action
// kept until the user has granted the permissions it needs.
package permission.util;

public interface PendingPermissionRequest {

    void grant();
}
