package top.maxim.im.message.contract;

import java.util.List;

import top.maxim.im.common.bean.CommonMessageBean;
import top.maxim.im.common.bean.TitleHeaderBean;

/**
 * The group chat screen and its presenter.
 */
public interface ChatGroupContract {

    interface Model extends ChatBaseContract.Model {
    }

    interface View extends ChatBaseContract.View {

        void setPresenter(Presenter presenter);

        void setHeadTitleLeft(String title);

        /** The members' avatars in the title bar. */
        void setHeadList(List<TitleHeaderBean> list);

        /** The bar that invites customer service; onClick runs when it is tapped. */
        void showInviteCustomer(boolean show, Runnable onClick);

        void showInviteCustomerV2(boolean show, Runnable onClick);

        /** Quick replies under the input bar; null clears them. */
        void setReplyList(List<CommonMessageBean> list);

        void showBottomChip(boolean show, boolean rider, boolean customerService);

        void showOrderDetail(String orderNo);

        /** Members mentioned with @, put into the input box. */
        void insertInAt(List<String> names);
    }

    interface Presenter extends ChatBaseContract.Presenter {

        void setGroupAck(boolean ack);

        void onChatAtMember();
    }
}
