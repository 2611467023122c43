/*
 * Asks for one runtime permission per call through a shared instance. A permission that is already
 * granted is answered at once. Otherwise a fragment with no view is attached to the activity; it
 * asks the system and turns the answer into accept, reject or alwaysReject. The permission and the
 * callback travel only in that fragment's fields.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, String permission, PermissionCallBack callBack) {
        // Already granted: accept runs synchronously on the caller's thread and no fragment is
        // created.
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.accept(permission);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.callBack = callBack;
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "PermissionManager").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        private String permission;
        private PermissionCallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The request code is always 1; the system routes the answer back to the fragment that
            // asked.
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The fragment removes itself before calling back, so each request leaves nothing
            // attached.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callBack.accept(permission);
            } else if (shouldShowRequestPermissionRationale(permission)) {
                callBack.reject(permission);
            } else {
                callBack.alwaysReject(permission);
            }
        }
    }
}
