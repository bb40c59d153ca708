package top.maxim.im.common.utils.permissions;

import java.util.List;

/**
 * Receives the outcome of a PermissionsMgr request: the permissions granted and those denied.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted(List<String> permissions);

    public abstract void onDenied(List<String> permissions);
}
