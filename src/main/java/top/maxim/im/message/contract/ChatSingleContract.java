package top.maxim.im.message.contract;

/**
 * The single chat screen and its presenter.
 */
public interface ChatSingleContract {

    interface Model extends ChatBaseContract.Model {
    }

    interface View extends ChatBaseContract.View {

        void setPresenter(Presenter presenter);

        /** The title bar of a chat with a driver: name, car, avatar; onClick on its call icon. */
        void setHeadDriverView(String name, String driverInfo, String avatarUrl, Runnable onClick);
    }

    interface Presenter extends ChatBaseContract.Presenter {

        void sendInputStatus(String status);
    }
}
