package top.maxim.im.common.bean;

/**
 * A member of a call, shown by its avatar.
 */
public class PhoneCallBean {

    private String icon;

    public String getIcon() {
        return icon;
    }
}
