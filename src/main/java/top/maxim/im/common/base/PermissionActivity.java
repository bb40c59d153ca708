package top.maxim.im.common.base;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

/**
 * Base of the screens that ask for runtime permissions (requests go through PermissionsMgr).
 */
public class PermissionActivity extends AppCompatActivity {

    /** True when every one of perms is granted. */
    public boolean hasPermission(String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
