/*
 * Checks and requests Android runtime permissions. requestPermissionsIfNecessaryForResult splits
 * the asked permissions into granted and missing. With nothing missing it calls onGranted at once.
 * Otherwise it finds or adds a RequestFragment under one tag, which asks the system only for the
 * missing ones. In onRequestPermissionsResult the fragment merges the earlier granted list with
 * the answers before calling the action. The fragment keeps the pending action and granted list
 * until the answer arrives, so a second request through the same Activity replaces those of the
 * first.
 */
package top.maxim.im.common.utils.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. A request asks only for what is missing, through a fragment without a
 * view added to the Activity, so the Activity need not pass its results on. The action hears
 * once of the granted permissions and once of the denied ones (each only when there are some).
 */
public class PermissionsMgr {

    private static final String FRAGMENT_TAG = "PermissionsMgr";

    /**
     * Created lazily under the class lock in getInstance; the class has no instance fields, so the
     * one instance carries no state.
     */
    private static PermissionsMgr sInstance;

    public static synchronized PermissionsMgr getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionsMgr();
        }
        return sInstance;
    }

    /**
     * Returns true for an empty array and stops at the first permission that is not granted.
     */
    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // With nothing missing no fragment is added, and onGranted is still called, with an empty
        // list when the permissions array was empty.
        if (missing.isEmpty()) {
            if (action != null) action.onGranted(granted);
            return;
        }
        FragmentManager fm = activity.getFragmentManager();
        // Reuses the fragment left by an earlier request, so the Activity holds at most one under
        // this tag.
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            // Runs the add now so the fragment is attached before request calls
            // requestPermissions, which needs an attached fragment.
            fm.executePendingTransactions();
        }
        fragment.request(missing.toArray(new String[0]), granted, action);
    }

    /** Asks for the permissions and hands the answer to the waiting action. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x7e11;
        private List<String> mGranted;
        private PermissionsResultAction mAction;

        void request(String[] permissions, List<String> alreadyGranted, PermissionsResultAction action) {
            mGranted = alreadyGranted;
            mAction = action;
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Ignores other request codes, and any answer after the action was already used,
            // because mAction is cleared below.
            if (requestCode != REQUEST_CODE || mAction == null) {
                return;
            }
            List<String> granted = new ArrayList<>(mGranted);
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                // A permission with no matching entry in grantResults counts as denied: for
                // permissions {CAMERA, RECORD_AUDIO} and grantResults {GRANTED}, CAMERA is granted
                // and RECORD_AUDIO denied.
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
            PermissionsResultAction action = mAction;
            // Cleared before calling out, so one request answers its action at most once.
            mAction = null;
            if (!granted.isEmpty()) action.onGranted(granted);
            if (!denied.isEmpty()) action.onDenied(denied);
        }
    }
}
