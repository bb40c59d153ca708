/*
 * Wraps a list of PhotoViewBean in one Serializable object. The setter keeps the reference it is
 * given, and the getter returns null until it is set.
 */
package top.maxim.im.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The photos that the photo view pages through.
 */
public class PhotoViewListBean implements Serializable {

    private List<PhotoViewBean> photoViewBeans;

    public List<PhotoViewBean> getPhotoViewBeans() {
        return photoViewBeans;
    }

    public void setPhotoViewBeans(List<PhotoViewBean> photoViewBeans) {
        this.photoViewBeans = photoViewBeans;
    }
}
