package top.maxim.im.common.utils.dialog;

/**
 * The buttons of a confirm dialog (DialogUtils.showDialog).
 */
public class CommonDialog {

    public interface OnDialogListener {
        void onConfirmListener();

        void onCancelListener();
    }
}
