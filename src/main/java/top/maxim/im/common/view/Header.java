package top.maxim.im.common.view;

/**
 * The chat screen's title bar.
 */
public class Header {

    /** The size of the icons on the right of the title bar. */
    public enum TitleHeaderRightListStyle {
        Normal,
        Big
    }
}
