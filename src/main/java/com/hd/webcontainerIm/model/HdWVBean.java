/*
 * Pairs an object to inject into a WebView as a JavaScript interface with the name the page
 * reaches it by; both stay null until set.
 */
package com.hd.webcontainerIm.model;

/**
 * 注入 WebView 的 Js 接口对象及其名字
 */
public class HdWVBean {
    private Object jsInterfaceOj;
    private String name;

    public Object getJsInterfaceOj() {
        return jsInterfaceOj;
    }

    public void setJsInterfaceOj(Object jsInterfaceOj) {
        this.jsInterfaceOj = jsInterfaceOj;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
