/*
 * Manages instant-messaging login and user lookups behind a lazily created singleton. loginLIMIIM
 * saves server URLs, credentials and a login flag through SharePreferenceUtils, sets connection
 * listeners on LIMIIMClient and then calls startIMService, which reads those saved values back to
 * start the socket service; loginOutLIMIIM clears the flag and stops it. User profiles are kept in
 * a static list that is restored from SharedPreferences as JSON when the instance is first created
 * and saved again after each network fetch. Chat-level user info is refreshed on a time window
 * stored in the WNChat database row, and group members are cached in a HashMap keyed by member id.
 * Most results reach callers through mainHandler on the main thread; getLIMIIMUser calls its
 * callback directly.
 */
package im.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chaos.net_utils.net.BaseListData;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.RpcService;
import com.chaos.rpc.WNIMMessageLoader;
import com.chaos.rpc.bean.WNIMGroupMemberBean;
import com.chaos.rpc.bean.WNIMUserBean;
import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.manager.UserManagerIF;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;
import com.fenmemex.im.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvenia.im.db.WNChat;
import com.zenvenia.im.tcp.LIMIIMClient;
import com.zenvenia.im.util.WNIMDBUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import top.maxim.im.common.utils.SharePreferenceUtils;

/**
 * 用户Manager
 */
public class UserManager implements UserManagerIF {

    /**
     * Set by the first getInstance call and returned by every later one.
     */
    protected static UserManager mUserManager;

    /**
     * User type codes kept as strings; they are public and non-final, so any code can reassign
     * them.
     */
    public static String USER_TYPE_LIMI = "7";
    public static String USER_TYPE_SHOP = "8";
    public static String USER_TYPE_RIDER = "9";
    public static String USER_TYPE_TAKEOUT = "10";
    public static String USER_TYPE_PLATFORM = "11";
    public static String USER_TYPE_DRIVER = "13";
    public static String USER_TYPE_GAME = "12";

    public static boolean mIsLogin = false;
    /**
     * Last connection state reported by the LIMIIMClient listeners; loginLIMIIM compares new
     * events against it so callers hear only about changes.
     */
    public static boolean mIsLoginLIMIIM = false;

    /**
     * Bound to the main looper so callbacks posted here run on the UI thread, whichever thread the
     * RxJava observer or database callback fires on.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    static public UserManager getInstance() {
        if (mUserManager == null) {
            mUserManager = new UserManager();
            // The restore runs only once, when the instance is created; if
            // IMServiceManager.mContext is still null then, restore returns an empty list and
            // earlier saved profiles are not loaded.
            wnimUserBeanList = restoreListFromSharedPreferences(IMServiceManager.mContext);
        }
        return mUserManager;
    }


    @Override
    public void add(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> iCallBack) {
        // addOpenIM reports success at once with an empty ResponseBean; addMTop has no body, so on
        // that branch the callback is never called.
        if (IMServiceManager.mIsOpenIm) {
            addOpenIM(userInfo, iCallBack);
        } else {
            addMTop(userInfo, iCallBack);
        }
    }

    /**
     * 登录LIMIIM系统
     *
     * @param iCallBack
     */
    public void loginLIMIIM(IMCallback<ResponseBean<UserInfo>> iCallBack) {
        // Uses the credentials and project held in IMServiceManager static fields; if any is null
        // the overload below reports onError and stores nothing.
        loginLIMIIM(
                IMServiceManager.mAccessToken,
                IMServiceManager.mLoginName,
                IMServiceManager.mOperatorNo,
                IMServiceManager.mDeviceId,
                IMServiceManager.mProject,
                iCallBack
        );
    }

    /**
     * 登录LIMIIM系统
     *
     * @param accessToken
     * @param loginName
     * @param operatorNo
     * @param deviceId
     * @param project
     * @param iCallBack
     */
    public void loginLIMIIM(String accessToken, String loginName, String operatorNo, String deviceId, RpcService.Project project, IMCallback<ResponseBean<UserInfo>> iCallBack) {

        // All five values are required; the error is posted to the main thread and the method
        // returns before any preference is written.
        if (accessToken == null || loginName == null || operatorNo == null || deviceId == null || project == null) {
            if (iCallBack != null) {
                mainHandler.post(() -> {
                    iCallBack.onError("loginWOWNOWIM params is null");
                });
            }
            return;
        }
        // The RPC base URLs, channel, language and user number are saved before any connection
        // attempt.
        SharePreferenceUtils.getInstance().putRpcBaseApiUrl(RpcService.getInstance().getmBaseServerUrl());
        SharePreferenceUtils.getInstance().putRpcBaseOpenUrl(RpcService.getInstance().getmBaseOpenWebServerUrl());
        SharePreferenceUtils.getInstance().putRpcBaseFirServerUrl(RpcService.getInstance().getmBaseFileServerUrl());
        SharePreferenceUtils.getInstance().putRpcServiceChannel(RpcService.mChannel.name());
        SharePreferenceUtils.getInstance().putLang(ChatManager.getInstance().lang);
        SharePreferenceUtils.getInstance().putUserNo(operatorNo);
        LIMIIMClient limiimClient = LIMIIMClient.INSTANCE;
        // A new connection is set up when the client is not connected or is connected as a
        // different operator; otherwise the caller just gets success.
        if (!limiimClient.getMConnectionSuccess() || !limiimClient.getMOperatorNo().equals(operatorNo)) {
            // Reports only transitions: if mIsLoginLIMIIM is false and the event is true, onSucc
            // is posted; a second true event finds the flag already true and posts nothing.
            // Failure works the same way in reverse.
            limiimClient.setConnectionSuccessListener(isSuccess -> {
                if (isSuccess) {
                    if (mIsLoginLIMIIM != isSuccess) {
                        SharePreferenceUtils.getInstance().putUserNo(operatorNo);
                        if (iCallBack != null) {
                            mainHandler.post(() -> {
                                iCallBack.onSucc(new ResponseBean<>());
                            });
                        }
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WOWNOWIMClient", "loginWOWNOWIM-setConnectionSuccessListener-WOWNOWIMClient connect success");
                        }
                    }
                } else {
                    if (mIsLoginLIMIIM != isSuccess) {
                        if (iCallBack != null) {
                            mainHandler.post(() -> {
                                iCallBack.onFail("WOWNOWIMClient connect fail");
                            });
                        }
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("WOWNOWIMClient", "loginWOWNOWIM-setConnectionSuccessListener-WOWNOWIMClient connect fail");
                        }
                    }
                }
                // Stored after the comparisons above, so the next event is compared against this
                // one.
                mIsLoginLIMIIM = isSuccess;
            });
            // Connection errors are always reported, and the flag is cleared so that a following
            // success event counts as a transition and reaches the callback.
            limiimClient.setConFailListener((String errorMessage) -> {
                if (iCallBack != null) {
                    mainHandler.post(() -> {
                        iCallBack.onError(errorMessage);
                    });
                }
                mIsLoginLIMIIM = false;
            });
            // Both values come from the project; appNo is parsed as an int below, and a
            // non-numeric value throws NumberFormatException before the remaining values are saved
            // or the service starts.
            String appId = RpcService.getAppId(project);
            String appNo = RpcService.getAppNo(project);

            SharePreferenceUtils.getInstance().putIpWN(IMServiceManager.LIMI_TCP_IP);
            SharePreferenceUtils.getInstance().putPortWN(IMServiceManager.LIMI_TCP_PORT);
            SharePreferenceUtils.getInstance().putTokenWN(accessToken);
            SharePreferenceUtils.getInstance().putLoginNameWN(loginName);
            SharePreferenceUtils.getInstance().putOperatorNoWN(operatorNo);
            SharePreferenceUtils.getInstance().putDeviceIdWN(deviceId);
            SharePreferenceUtils.getInstance().putAppIdWN(appId);
            SharePreferenceUtils.getInstance().putAppNoWN(Integer.parseInt(appNo));
            // The flag must be written before startIMService, which does nothing while it is
            // false.
            SharePreferenceUtils.getInstance().putIsLoginLIMIIM(true);
            startIMService(IMServiceManager.mContext);
        } else {
            // Already connected as the same operator: success is posted and the listeners and
            // saved values are left as they were.
            if (iCallBack != null) {
                mainHandler.post(() -> {
                    iCallBack.onSucc(new ResponseBean<>());
                });
            }
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("WOWNOWIMClient", "loginWOWNOWIM-WOWNOWIMClient already login");
            }
        }
    }

    /**
     * 启动服务
     */
    public void startIMService(Context mContext) {
        // Takes every connection value from preferences rather than arguments, so it can be called
        // on its own with just a Context to reuse what the last loginLIMIIM saved; with the flag
        // false it only logs in debug mode.
        if (SharePreferenceUtils.getInstance().getIsLoginLIMIIM()) {
            LIMIIMClient.INSTANCE.ensureSocketServiceRunning(
                    mContext,
                    SharePreferenceUtils.getInstance().getIpWN(),
                    SharePreferenceUtils.getInstance().getPortWN(),
                    SharePreferenceUtils.getInstance().getTokenWN(),
                    SharePreferenceUtils.getInstance().getLoginNameWN(),
                    SharePreferenceUtils.getInstance().getOperatorNoWN(),
                    SharePreferenceUtils.getInstance().getDeviceIdWN(),
                    SharePreferenceUtils.getInstance().getAppIdWN(),
                    SharePreferenceUtils.getInstance().getAppNoWN(),
                    IMServiceManager.mIsForegroundService
            );
        } else {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("UserManager", "startIMService-WOWNOWIMClient not login");
            }
        }
    }

    /**
     * 注销LIMIIM登录
     */
    public void loginOutLIMIIM() {
        // Clearing the saved flag first makes later startIMService calls do nothing; then the
        // client is disconnected, the state flag and login name reset, and the service stopped.
        SharePreferenceUtils.getInstance().putIsLoginLIMIIM(false);
        LIMIIMClient.INSTANCE.disconnect(false);
        mIsLoginLIMIIM = false;
        LIMIIMClient.INSTANCE.setMLoginName("");
        LIMIIMClient.INSTANCE.stopSocketServiceRunning(IMServiceManager.mContext);
    }

    @Override
    public void apply(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> iCallBack) {

    }

    @Override
    public void reject(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> iCallBack) {

    }

    @Override
    public void delete(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> iCallBack) {

    }

    @Override
    public void friendList(int pageIndex, int pageSize, UserInfo userInfo, IMCallback<ResponseList<UserInfo>> iCallBack) {

    }

    @Override
    public void search(UserInfo userInfo, IMCallback<ResponseList<UserInfo>> iCallBack) {

    }

    @Override
    public void isExit(UserInfo userInfo,
                       IMCallback<ResponseBean<UserInfo>> iCallBack) {

    }

    /**
     * Success is delivered synchronously on the caller's thread, not through mainHandler.
     */
    public void addOpenIM(UserInfo userInfo,
                          IMCallback<ResponseBean<UserInfo>> iCallBack) {
        if (iCallBack != null) {
            ResponseBean<UserInfo> responseBean = new ResponseBean<>();
            iCallBack.onSucc(responseBean);
        }
    }

    public void addMTop(UserInfo userInfo,
                        IMCallback<ResponseBean<UserInfo>> iCallBack) {

    }


    // 定义 SharedPreferences 文件名和键
    private static final String PREF_NAME = "WNIMUserBeanPrefs";
    /**
     * Key under which the whole profile list is stored as one JSON string.
     */
    private static final String KEY_WNIM_USER_LIST = "wnimUserBeanList";

    // 静态变量，用于存储 WNIMUserBean 对象
    private static List<WNIMUserBean> wnimUserBeanList = new ArrayList<>();

    /**
     * 用户
     *
     * @param operatorNo
     * @param iCallBack
     */
    public void findByOperatorNo(String operatorNo, IMCallback<ResponseBean<WNIMUserBean>> iCallBack) {

        // 查找，有的话直接返回
        if (!wnimUserBeanList.isEmpty()) {
            // Linear scan of the cached profiles; the first entry whose operatorNo equals the
            // argument is posted as success. Entries with a null operatorNo are skipped, and a
            // null argument never matches, so it always goes to the network.
            for (WNIMUserBean wnimUserBean : wnimUserBeanList) {
                if (wnimUserBean.getOperatorNo() != null) {
                    if (wnimUserBean.getOperatorNo().equals(operatorNo)) {
                        mainHandler.post(() -> {
                            ResponseBean<WNIMUserBean> responseBean = new ResponseBean<>();
                            responseBean.setData(wnimUserBean);
                            if (IMServiceManager.mIsLIMIIMDebug) {
                                Log.d("UserManager", "findByOperatorNo from cache" + wnimUserBean.getAvatar());
                            }
                            iCallBack.onSucc(responseBean);
                        });
                        // Stops here so no network request is made on a cache hit.
                        return;
                    }
                }
            }
        }

        // 没有则从接口获取
        Observer mObserver = new Observer<BaseResponse<WNIMUserBean>>() {

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponse<WNIMUserBean> response) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("UserManager", "findByOperatorNo onNext" + (response.getData() != null ? response.getData().getAvatar() : null));
                }
                // A non-null profile is appended to the cache and the whole list is saved again; a
                // null profile is not cached but is still delivered as a success whose data is
                // null.
                WNIMUserBean data = response.getData();

                if (data != null) {
                    wnimUserBeanList.add(data);
                    saveListToSharedPreferences(IMServiceManager.mContext, wnimUserBeanList);
                }
                mainHandler.post(() -> {
                    ResponseBean<WNIMUserBean> responseBean = new ResponseBean<>();
                    responseBean.setData(data);
                    iCallBack.onSucc(responseBean);
                });
            }

            @Override
            public void onError(Throwable e) {
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("UserManager", "findByOperatorNo onError");
                }
                // The Throwable's message is passed on; the cache is left unchanged.
                mainHandler.post(() -> {
                    iCallBack.onError(e.getMessage());
                });
            }

            @Override
            public void onComplete() {
            }
        };
        // The observer above handles the loader's result, and every callback it makes is posted to
        // the main thread.
        WNIMMessageLoader.Companion.getInstance().findByOperatorNo(operatorNo).subscribe(mObserver);
    }

    /**
     * 存储到缓存
     *
     * @param context
     * @param dataList
     */
    public static void saveListToSharedPreferences(Context context, List<WNIMUserBean> dataList) {
        // Null context or list is ignored and nothing is written.
        if (context == null || dataList == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // The entire list becomes one JSON string that overwrites the previous value; apply writes
        // to disk asynchronously.
        String json = gson.toJson(dataList);
        editor.putString(KEY_WNIM_USER_LIST, json);
        editor.apply();
    }

    /**
     * 从缓存中恢复
     *
     * @param context
     * @return
     */
    public static List<WNIMUserBean> restoreListFromSharedPreferences(Context context) {
        // Without a context there is nothing to read, so an empty list is returned.
        if (context == null) {
            return new ArrayList<>();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_WNIM_USER_LIST, null);
        if (json != null) {
            Gson gson = new Gson();
            Type savedType = new TypeToken<List<WNIMUserBean>>() {
            }.getType();
            // The TypeToken keeps the generic element type so Gson builds WNIMUserBean objects
            // instead of maps.
            return gson.fromJson(json, savedType);
        }

        return new ArrayList<>();
    }

    /**
     * 用户
     * 按时间间隔控制更新用户信息
     *
     * @param operatorNo
     * @param iCallBack
     */
    public void findByOperatorNo(String operatorNo, String chatId, IMCallback<ResponseBean<WNChat>> iCallBack) {

        // A null or empty operator number ends the call without invoking the callback.
        if (operatorNo == null || operatorNo.isEmpty()) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("UserManager", "findByOperatorNo op is null");
            }
            return;
        }
        // Holds the database chat found below so the network error path can fall back to it; the
        // holder lets the nested anonymous classes share one mutable slot.
        AtomicReference<WNChat> wnChatDb = new AtomicReference<>();
        // 不在限制内，或者没数据，就要调用接口获取
        WNIMDBUtil.findIMChat(chatId, new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object o) {
                // Only a chat whose userInfo is non-empty is kept as the fallback.
                if (o instanceof WNChat && ((WNChat) o).userInfo != null && !((WNChat) o).userInfo.isEmpty()) {
                    wnChatDb.set((WNChat) o);
                }
                // 有数据判断是否在限制内
                if (o instanceof WNChat && ((WNChat) o).userInfoUpdateTime != null && ((WNChat) o).userInfoUpdateTime != 0) {
                    // 处于限制内
                    if (System.currentTimeMillis() - ((WNChat) o).userInfoUpdateTime <= IMServiceManager.mTimeMillisUpdateUserInfo) {
                        // Inside the refresh window: if mTimeMillisUpdateUserInfo were 86,400,000
                        // and the row was updated 3,600,000 ms ago, 3,600,000 <= 86,400,000, so
                        // the stored row is returned with no request. This happens even when its
                        // userInfo is empty. A result that is not a WNChat, or has no update time,
                        // goes to the network.
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("UserManager", "findByOperatorNo userInfoUpdateTime <= System.currentTimeMillis() - 1000 * 60 * 60 * 24");
                        }
                        mainHandler.post(() -> {
                            ResponseBean<WNChat> responseBean = new ResponseBean<>();
                            responseBean.setData((WNChat) o);
                            iCallBack.onSucc(responseBean);
                        });
                        return;
                    }
                }
                // 没有则从接口获取
                Observer mObserver = new Observer<BaseResponse<WNIMUserBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseResponse<WNIMUserBean> response) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("UserManager", "findByOperatorNo onNext");
                        }
                        WNIMUserBean data = response.getData();
                        // The chat is read from the database again after the response rather than
                        // reusing the earlier result; its update time and user fields are
                        // overwritten and saved with addChat. With null data the row is returned
                        // unchanged.
                        WNIMDBUtil.findIMChat(chatId, new WNIMDBUtil.GetCallBack() {
                            @Override
                            public void result(Object o) {
                                // If this lookup does not return a WNChat, or reports an error, no
                                // callback is made for this request.
                                if (o instanceof WNChat) {
                                    if (data != null) {
                                        // 更新数据
                                        ((WNChat) o).userInfoUpdateTime = System.currentTimeMillis();
                                        ((WNChat) o).userInfo = data.getUserInfo();
                                        ((WNChat) o).userAppId = data.getAppId();
                                        ((WNChat) o).userMobile = data.getMobile();
                                        WNIMDBUtil.addChat((WNChat) o);
                                    }
                                    mainHandler.post(() -> {
                                        ResponseBean<WNChat> responseBean = new ResponseBean<>();
                                        responseBean.setData((WNChat) o);
                                        iCallBack.onSucc(responseBean);
                                    });
                                }
                            }

                            @Override
                            public void error(String s) {

                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("UserManager", "findByOperatorNo onError");
                        }
                        // On network failure a cached chat with user info is delivered as success;
                        // without one, the error message is posted.
                        if (wnChatDb.get() != null) {
                            mainHandler.post(() -> {
                                ResponseBean<WNChat> responseBean = new ResponseBean<>();
                                responseBean.setData(wnChatDb.get());
                                iCallBack.onSucc(responseBean);
                            });
                        } else {
                            mainHandler.post(() -> {
                                iCallBack.onError(e.getMessage());
                            });
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                };
                WNIMMessageLoader.Companion.getInstance().findByOperatorNo(operatorNo).subscribe(mObserver);
            }

            @Override
            public void error(String s) {
                // A database lookup error is posted to the caller before any network request is
                // made.
                mainHandler.post(() -> {
                    iCallBack.onError(s);
                });
            }
        });

    }

    /**
     * 用户
     */
    public HashMap<String, WNIMGroupMemberBean> mLimiIMUserHashMap = new HashMap<>();

    public void getLIMIIMUser(long group, String checkUserId, IMCallback<List<WNIMGroupMemberBean>> iCallBack) {

        // A cache hit needs a non-null callback and user id; it returns a one-element list
        // synchronously on the caller's thread.
        if (iCallBack != null && checkUserId != null && mLimiIMUserHashMap.containsKey(checkUserId)) {
            List<WNIMGroupMemberBean> list = new ArrayList<>();
            list.add(mLimiIMUserHashMap.get(checkUserId));
            iCallBack.onSucc(list);
            return;
        }

        Observer<BaseResponse<BaseListData<WNIMGroupMemberBean>>> limiJsUserObserver = new Observer<BaseResponse<BaseListData<WNIMGroupMemberBean>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<BaseListData<WNIMGroupMemberBean>> response) {
                // Expects the response to carry a non-null data object and list.
                List<WNIMGroupMemberBean> list = response.getData().getList();

                // An empty member list is reported as onFail, and nothing is cached.
                if (list.isEmpty()) {
                    if (iCallBack != null) {
                        iCallBack.onFail("Group members not found");
                    }
                    return;
                }

                // Every returned member is cached by member id; a later entry with the same id
                // replaces an earlier one.
                for (WNIMGroupMemberBean element : list) {
                    mLimiIMUserHashMap.put(element.getMemberId(), element);
                }

                if (iCallBack != null) {
                    // With a user id to check, only that member is returned; if the id is not
                    // among the fetched members, its profile is looked up by operator number and
                    // turned into a member entry.
                    if (checkUserId != null) {
                        if (mLimiIMUserHashMap.containsKey(checkUserId)) {
                            List<WNIMGroupMemberBean> checkedMembers = new ArrayList<>();
                            checkedMembers.add(mLimiIMUserHashMap.get(checkUserId));
                            iCallBack.onSucc(checkedMembers);
                            return;
                        } else {
                            // 查询用户信息
                            findByOperatorNo(checkUserId, new IMCallback<ResponseBean<WNIMUserBean>>() {
                                @Override
                                public void onSucc(ResponseBean<WNIMUserBean> responseBean) {
                                    // A profile with an empty nickname counts as not found.
                                    // Otherwise a member entry is built from checkUserId, the
                                    // group id as text, and the profile's nickname, avatar and app
                                    // id.
                                    if (responseBean.getData() != null && !responseBean.getData().getNickname().isEmpty()) {
                                        // 放入数据
                                        WNIMGroupMemberBean wnimGroupMemberBean = new WNIMGroupMemberBean(
                                                checkUserId,
                                                String.valueOf(group),
                                                checkUserId,
                                                responseBean.getData().getNickname(),
                                                responseBean.getData().getAvatar(),
                                                responseBean.getData().getAppId()
                                        );
                                        // An entry cached in the meantime is not overwritten, but
                                        // the newly built entry is still the one returned.
                                        if (!mLimiIMUserHashMap.containsKey(checkUserId)) {
                                            mLimiIMUserHashMap.put(checkUserId, wnimGroupMemberBean);
                                        }
                                        List<WNIMGroupMemberBean> checkedMembers = new ArrayList<>();
                                        checkedMembers.add(wnimGroupMemberBean);
                                        iCallBack.onSucc(checkedMembers);
                                    } else {
                                        iCallBack.onFail("User not found in group");
                                        return;
                                    }
                                }

                                @Override
                                public void onFail(String message) {
                                    // A lookup failure is passed on as onError, not onFail.
                                    iCallBack.onError(message);
                                }

                                @Override
                                public void onError(String message) {
                                    iCallBack.onError(message);
                                }
                            });
                        }
                        return;
                    }
                    // Without a user id to check, the whole fetched list is returned.
                    iCallBack.onSucc(list);
                }

            }

            @Override
            public void onError(Throwable e) {
                if (iCallBack != null) {
                    iCallBack.onError(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        };
        // The observer above handles the result; its callbacks run on whatever thread the loader's
        // observable emits on, since nothing here posts to mainHandler.
        WNIMMessageLoader.Companion.getInstance().groupMember(1, 10, group).subscribe(limiJsUserObserver);
    }


    /**
     * Callback with start, per-user update, completion and error steps; each update carries one
     * LIMIUser.
     */
    public interface UpdateUserCallBack {

        public void start();

        public void update(LIMIUser wnimUser);

        public void onComplete();

        public void onError(String e);
    }
}
