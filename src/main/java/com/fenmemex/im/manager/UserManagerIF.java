/*
 * Declares friend operations on UserInfo parties, each answering asynchronously through an
 * IMCallback: single results arrive as a ResponseBean, and friendList and search return a
 * ResponseList.
 */
package com.fenmemex.im.manager;

import com.fenmemex.im.callback.IMCallback;
import com.fenmemex.im.model.ResponseBean;
import com.fenmemex.im.model.ResponseList;
import com.fenmemex.im.model.UserInfo;

/**
 * Friends of the IM user.
 */
public interface UserManagerIF {

    void add(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> callback);

    void apply(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> callback);

    void reject(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> callback);

    void delete(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> callback);

    void isExit(UserInfo userInfo, IMCallback<ResponseBean<UserInfo>> callback);

    /**
     * Paged by pageIndex and pageSize, unlike search, which returns its list without paging.
     */
    void friendList(int pageIndex, int pageSize, UserInfo userInfo, IMCallback<ResponseList<UserInfo>> callback);

    void search(UserInfo userInfo, IMCallback<ResponseList<UserInfo>> callback);
}
