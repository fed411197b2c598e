/*
 * The two outcomes PermissionsManager reports to each waiting permission request.
 */
package com.dalvilix.wd.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
