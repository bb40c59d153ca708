package top.maxim.im.common.bean;

/**
 * A quick reply offered under the input bar.
 */
public class CommonMessageBean {

    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    /** The reply's text, as the chip shows it. */
    public String getName() {
        return content;
    }
}
