/*
 * Mutable holder for one call from the web page to native code: the setters take what the page
 * sent, and a nested ParamsBean carries the answer that goes back under the callback key.
 */
package com.hd.webcontainerIm.model;

/**
 * 网页调用 native 的一次请求：业务名、业务参数、回调 key，以及返回给网页的结果
 */
public class HdJsBean {
    private String action;
    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String param;
    private String callbackKey;
    /**
     * Declared with the raw ParamsBean type, so data read through this getter comes back as
     * Object.
     */
    private ParamsBean paramsBean;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getCallbackKey() {
        return callbackKey;
    }

    public void setCallbackKey(String callbackKey) {
        this.callbackKey = callbackKey;
    }

    public ParamsBean getParamsBean() {
        return paramsBean;
    }

    public void setParamsBean(ParamsBean paramsBean) {
        this.paramsBean = paramsBean;
    }

    /**
     * 返回给网页的结果（Gson 转成 {"code","msg","data"}）
     */
    public static class ParamsBean<T> {
        /**
         * A String, so Gson writes the code as a JSON string rather than a number.
         */
        private String code;
        private String msg;
        private T data;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
