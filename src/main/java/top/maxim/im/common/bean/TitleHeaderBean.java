package top.maxim.im.common.bean;

/**
 * One member avatar in a group chat's header: a drawable, or an image url when the drawable is 0,
 * with an optional label under it.
 */
public class TitleHeaderBean {

    private final int drawableRes;

    private final String url;

    private final String label;

    public TitleHeaderBean(int drawableRes, String url, String label) {
        this.drawableRes = drawableRes;
        this.url = url;
        this.label = label;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public String getUrl() {
        return url;
    }

    public String getLabel() {
        return label;
    }
}
