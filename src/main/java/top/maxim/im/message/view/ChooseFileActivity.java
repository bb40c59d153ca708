/*
 * Trampoline activity that opens the system content picker for any openable file and hands the
 * picker's result code and data back to the caller, then closes.
 */
package top.maxim.im.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user choose a file with the system's picker and returns its content Uri as the
 * result's data.
 */
public class ChooseFileActivity extends Activity {

    private static final int PICK = 1;

    public static void openChooseFileActivity(Context context, int requestCode) {
        ((Activity) context).startActivityForResult(new Intent(context, ChooseFileActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on first creation. After recreation the earlier picker request is still
        // pending, so a second picker is not opened.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code and data are passed through unchanged, cancel and null data included, and any
        // requestCode is accepted.
        setResult(resultCode, data);
        finish();
    }
}
