package top.maxim.im.message.itemholder;

import android.view.View;
import android.view.ViewGroup;

/**
 * A chat row: it makes its view once, then is bound to each message it shows.
 */
public interface IItemChatFactory {

    View obtainView(ViewGroup parent);

    void bindData(Object message);

    void showChatExtra(boolean time, boolean readStatus);

    void onViewAttach();

    void onViewDetach();
}
