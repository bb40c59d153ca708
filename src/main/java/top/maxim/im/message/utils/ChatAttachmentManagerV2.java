/*
 * Downloads the attachment of an IM message (picture 102, sound 103, video 104 or file 105) into a
 * temp directory and reports progress, finish and failure to listeners registered by client
 * message ID. downLoad checks the message's element for a remote URL and an existing local file,
 * then downLoadMsg admits the message into a shared list, trims it and decides whether a transfer
 * may start now. downLoadMsgReady issues an OkHttp call tagged with the message ID. Whether a
 * message is downloading is read from the dispatcher's queued and running calls, not from the
 * list. Finish and failure remove the message from the list and start the next waiting one.
 */
package top.maxim.im.message.utils;

import android.text.TextUtils;
import android.util.Log;

import im.manager.IMServiceManager;

import io.openim.android.sdk.models.FileElem;
import io.openim.android.sdk.models.Message;
import io.openim.android.sdk.models.PictureElem;
import io.openim.android.sdk.models.SoundElem;
import io.openim.android.sdk.models.VideoElem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import top.maxim.im.message.interfaces.MsgAttachmentCallbackV2;
import top.maxim.im.message.view.ChatBaseActivity;

/**
 * 附件下载管理器
 * 消息类型: 102 图片, 103 语音, 104 视频, 105 文件
 */
public final class ChatAttachmentManagerV2 {
    private static final String TAG = ChatAttachmentManagerV2.class.getSimpleName();

    /**
     * Cap on transfers in flight at once; downLoadMsg compares the number of entries with active
     * dispatcher calls against it, and goonDownLoadPQ uses the literal 4.
     */
    private static final int mMaxDownLoadCount = 4;//最大持续下载量 常量
    /**
     * Cap on list length; when reached, downLoadMsg drops entries from the tail before adding the
     * new one at the front.
     */
    private static int mMaxCount = 10;//下载PQ最大队列数量
    /**
     * Created lazily in getInstance, so isDownloading and downLoadMsgReady depend on getInstance
     * having run first.
     */
    private static OkHttpClient mOkHttpClient;
    /**
     * Newest entries go in at index 0; removal is by Message equality, and downLoadMsg,
     * onFinishCallback and onFail change it while holding the singleton's monitor.
     */
    private static ArrayList<Message> mDownLoadPQ;//到队列里面进行处理.异常,等待
    private static final ChatAttachmentManagerV2 manager = new ChatAttachmentManagerV2();
    /**
     * createPath appends file names to this with no separator, so a value without a trailing
     * separator puts files beside the directory rather than inside it.
     */
    public static String mTempPath = "";

    private ChatAttachmentManagerV2() {
    }

    /**
     * 获取实例
     *
     * @return
     */
    public static ChatAttachmentManagerV2 getInstance() {

        // The first call builds the shared client with a 20 second connect timeout and library
        // defaults for everything else.
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        if (mDownLoadPQ == null)
            mDownLoadPQ = new ArrayList<>();
        return manager;
    }

    /**
     * Keyed by client message ID; registering again under the same ID replaces the earlier
     * listener, and callbacks for an ID with no listener are dropped.
     */
    private final HashMap<String, MsgAttachmentCallbackV2> mListeners = new HashMap<>();

    public void registerListener(String token, MsgAttachmentCallbackV2 lis) {
        mListeners.put(token, lis);
    }

    /**
     * Removing a listener does not cancel its download; it only silences later callbacks for that
     * ID.
     */
    public void unRegisterListener(String token) {
        mListeners.remove(token);
    }

    /**
     * 下载进度回调
     *
     * @param msg
     * @param progress
     */
    public void onProgressCallback(Message msg, int progress) {
        if (msg != null) {
            String id = msg.getClientMsgID();
            MsgAttachmentCallbackV2 listener = mListeners.get(id);
            if (listener != null && ChatBaseActivity.mInstacn != null) {
                // Progress arrives on an OkHttp worker thread, so the callback is posted to the
                // input bar view to run on that view's thread; without the chat activity instance
                // it is skipped.
                ChatBaseActivity.mInstacn.mInputBar.post(() -> {
                    listener.onProgress(id, progress);
                });
            }
        }
    }

    public void onStartCallback(Message msg) {
        if (msg != null) {
            String id = msg.getClientMsgID();
            MsgAttachmentCallbackV2 listener = mListeners.get(id);
            if (listener != null) {
                // Unlike the other callbacks, this calls the listener directly on the caller's
                // thread.
                listener.onStart(id);
            }
        }
    }

    /**
     * 下载完成回调
     *
     * @param msg
     */
    public void onFinishCallback(Message msg) {
        if (msg != null) {
            // Removal and promotion of the next waiting message use the same lock as downLoadMsg,
            // so a finishing transfer and a new admission cannot interleave on the list.
            synchronized (manager) {
                mDownLoadPQ.remove(msg);
                goonDownLoadPQ();
            }
            String id = msg.getClientMsgID();
            MsgAttachmentCallbackV2 listener = mListeners.get(id);
            if (listener != null && ChatBaseActivity.mInstacn != null) {
                ChatBaseActivity.mInstacn.mInputBar.post(() -> {
                    listener.onFinish(id);
                });
            }
        }
    }

    /**
     * 下载失败回调
     *
     * @param msg
     */
    private void onFail(Message msg) {
        // The message is always removed and cancelled, and the next queued one started. The
        // listener is notified only when one is registered for this ID.
        synchronized (manager) {
            mDownLoadPQ.remove(msg);
            goonDownLoadPQ();
        }
        // Cancelling by tag stops any call still queued or running for this ID, for example when
        // the failure came from a bad status code.
        cancelTag(msg.getClientMsgID());
        if (mListeners.get(msg.getClientMsgID()) != null) {
            String id = msg.getClientMsgID();
            MsgAttachmentCallbackV2 listener = mListeners.get(id);
            if (listener != null && ChatBaseActivity.mInstacn != null && ChatBaseActivity.mInstacn.mInputBar != null) {
                ChatBaseActivity.mInstacn.mInputBar.post(() -> {
                    listener.onFail(id);
                });
            }
        }
        return;
    }

    /**
     * 下载附件
     *
     * @param msg
     */

    public void downLoad(Message msg) {
        // Passing true lets an existing picture source path count as already downloaded.
        downLoad(msg, true);
    }

    public void downLoad(Message msg, boolean isdownlocal) {
        if (msg == null) return;
        //图片
        if (msg.getContentType() == 102) {
            PictureElem pictureElem = msg.getPictureElem();
            if (pictureElem == null) {
                onFail(msg);
                return;
            }
            // A picture whose source URL names a file that exists locally is finished at once by
            // calling the registered listener directly, without posting; a listener must be
            // registered for this ID.
            if (pictureElem.getSourcePicture() != null && pictureElem.getSourcePicture().getUrl() != null && new File(pictureElem.getSourcePicture().getUrl()).exists()) {
                mListeners.get(msg.getClientMsgID()).onFinish(msg.getClientMsgID());
                return;
            }
            if (pictureElem.getSourcePicture() == null || TextUtils.isEmpty(pictureElem.getSourcePicture().getUrl())) {
                onFail(msg);
                return;
            }
            if (pictureElem.getSourcePath() != null && !TextUtils.isEmpty(pictureElem.getSourcePath())) {
                //存在本地文件
                File file = new File(pictureElem.getSourcePath());
                // Only the picture branch honours isdownlocal; with false an existing source path
                // is ignored and the picture goes through downLoadMsg, where a saved temp file can
                // still end it early.
                if (file.exists() && isdownlocal == true) {
                    onFinishCallback(msg);
                    return;
                }
                //不存在本地文件
                downLoadMsg(msg);
                return;
            }
            downLoadMsg(msg);
            return;
        }//视频
        else if (msg.getContentType() == 104) {
            VideoElem videoElem = msg.getVideoElem();
            if (videoElem == null) {
                onFail(msg);
                return;
            }
            // A missing remote URL fails before the local path is looked at, so a video with only
            // a local path is reported as failed.
            if (videoElem.getVideoUrl() == null || TextUtils.isEmpty(videoElem.getVideoUrl())) {
                onFail(msg);
                return;
            }
            if (videoElem.getVideoPath() != null && !TextUtils.isEmpty(videoElem.getVideoPath())) {
                //存在本地文件
                File file = new File(videoElem.getVideoPath());
                if (file.exists()) {
                    onFinishCallback(msg);
                    return;
                }
                //不存在本地文件
                downLoadMsg(msg);
                return;
            }
            downLoadMsg(msg);
            return;
        }//语音留言
        else if (msg.getContentType() == 103) {
            SoundElem soundElem = msg.getSoundElem();
            if (soundElem == null) {
                onFail(msg);
                return;
            }
            // As with video, the remote URL is required even when a local sound path is set.
            if (soundElem.getSourceUrl() == null || TextUtils.isEmpty(soundElem.getSourceUrl())) {
                onFail(msg);
                return;
            }
            if (soundElem.getSoundPath() != null && !TextUtils.isEmpty(soundElem.getSoundPath())) {
                //soundPath如果不等于空 判断是否能找到对应文件
                File file = new File(soundElem.getSoundPath());
                if (file.exists()) {
                    onFinishCallback(msg);
                    return;
                }
                //如果找不到
                downLoadMsg(msg);
                return;
            }
            downLoadMsg(msg);
            return;
        }//文件
        else if (msg.getContentType() == 105) {
            FileElem fileElem = msg.getFileElem();
            if (fileElem == null) {
                onFail(msg);
                return;
            }
            // As with video and sound, the remote URL is required before the local file path is
            // checked.
            if (fileElem.getSourceUrl() == null || TextUtils.isEmpty(fileElem.getSourceUrl())) {
                onFail(msg);
                return;
            }
            if (fileElem.getFilePath() != null && !TextUtils.isEmpty(fileElem.getFilePath())) {
                //filePath不为空 判断是否能找到文件
                File file = new File(fileElem.getFilePath());
                if (file.exists()) {
                    onFinishCallback(msg);
                    return;
                }
                downLoadMsg(msg);
                return;
            }
            downLoadMsg(msg);
            return;
        }//其他格式.例如不传文件
        else {
            // Any other content type, such as plain text, is reported through onFail.
            onFail(msg);
            return;
        }
    }

    /**
     * 判断时候需要下载附件，是否能进入队列列表（mDownLoadPQ）
     * 如果可以进入，调用 downLoadMsgReady 准备下载
     *
     * @param msg
     */
    private void downLoadMsg(Message msg) {
        // An attachment already saved under the temp path ends here with a finish notification,
        // and an ID with a live OkHttp call is not queued a second time.
        if (checkAttachmentExit(msg)) return;
        if (isDownloading(msg.getClientMsgID())) return;
        synchronized (manager) {
            //判断当前PQ数量和最大可PQ数量
            if (mDownLoadPQ.size() >= mMaxCount) {
                int i = 0;
                Iterator<Message> Minit = mDownLoadPQ.iterator();
                while (Minit.hasNext()) {
                    Message old = Minit.next();
                    i++;
                    if (i >= mMaxCount) {
                        cancelTag(old.getClientMsgID());
                        Minit.remove();
                    }
                }
            }

            //判断当前PQ数量大于最大持续下载
            boolean canStart = true;
            // The dispatcher is checked only when the list holds at least 4 messages; if 4 of them
            // have active calls, the new message is queued but not started and waits for
            // goonDownLoadPQ.
            if (mDownLoadPQ.size() >= mMaxDownLoadCount) {
                int i = 0;
                Iterator<Message> Nnit = mDownLoadPQ.iterator();
                while (Nnit.hasNext()) {
                    if (isDownloading(Nnit.next().getClientMsgID()))
                        i++;
                    if (i == mMaxDownLoadCount) {
                        canStart = false;
                        break;
                    }
                }
            }
            //加入到队列
            if (!mDownLoadPQ.contains(msg)) {
                mDownLoadPQ.add(0, msg);
                if (canStart)
                    downLoadMsgReady(msg);
            }
        }
    }


    /**
     * 检测附件是否存在
     *
     * @param msg
     * @return
     */

    private boolean checkAttachmentExit(Message msg) {
        String fileUrl = "";
        // The URL is chosen by content type and the elements are read without null checks, so
        // callers must have passed downLoad's checks; other types leave the URL empty and return
        // false.
        if (msg.getContentType() == 102) {
            fileUrl = msg.getPictureElem().getSourcePicture().getUrl();
        } else if (msg.getContentType() == 104) {
            fileUrl = msg.getVideoElem().getVideoUrl();
        } else if (msg.getContentType() == 103) {
            fileUrl = msg.getSoundElem().getSourceUrl();
        } else if (msg.getContentType() == 105) {
            fileUrl = msg.getFileElem().getSourceUrl();
        }
        // The path is the message ID plus the URL's extension, so one message always maps to one
        // file and an existing file acts as a cache.
        String savepath = createPath(fileUrl, msg.getClientMsgID());
        if (TextUtils.isEmpty(fileUrl))
            return false;
        File file = new File(savepath);
        // A saved file counts only while some listener (for any ID) is registered; then the
        // element's local path is set to it and the listener is told on the UI post.
        if (file.exists() && !mListeners.isEmpty()) {
            String path = file.getPath();
            if (msg.getContentType() == 102) {
                msg.getPictureElem().setSourcePath(path);
            } else if (msg.getContentType() == 104) {

                msg.getVideoElem().setVideoPath(path);
            } else if (msg.getContentType() == 103) {

                msg.getSoundElem().setSoundPath(path);
            } else if (msg.getContentType() == 105) {

                msg.getFileElem().setFilePath(path);
            }
            if (ChatBaseActivity.mInstacn != null) {
                ChatBaseActivity.mInstacn.mInputBar.post(() -> {
                    // Checked again inside the posted runnable because the activity or the
                    // listener may be gone by the time it runs.
                    if (ChatBaseActivity.mInstacn != null && ChatBaseActivity.mInstacn.mInputBar != null && mListeners.get(msg.getClientMsgID()) != null)
                        mListeners.get(msg.getClientMsgID()).onFinish(msg.getClientMsgID());
                });
            }
            return true;
        }
        return false;
    }

    /**
     * 继续下载
     */
    private void goonDownLoadPQ() {
        // This counts in-flight queue entries. When fewer than 4 are active, it starts the first
        // non-null entry from index 0 that is not already downloading. It starts at most one
        // download per call.
        if (mDownLoadPQ == null || mDownLoadPQ.isEmpty()) return;
        int c = 0;
        for (Message msg : mDownLoadPQ) {
            if (isDownloading(msg.getClientMsgID()))
                c++;
        }
        if (c < 4) {
            // The bound i <= mMaxDownLoadCount covers positions 0 through 4, so a waiting message
            // further down the list is not started by this call.
            for (int i = 0; i <= mMaxDownLoadCount && i < mDownLoadPQ.size(); i++) {
                Message msg = mDownLoadPQ.get(i);
                if (msg != null && !isDownloading(msg.getClientMsgID())) {
                    downLoadMsgReady(msg);
                    return;
                }
            }
        }
    }

    /**
     * 下载消息的准备工作
     *
     * @param msg
     */
    private void downLoadMsgReady(Message msg) {
        // Without the chat activity instance no request is made and no failure is reported, so the
        // message stays in the list.
        if (ChatBaseActivity.mInstacn == null) {
            return;
        }
        if (checkAttachmentExit(msg)) return;
        String url = "";
        if (msg.getContentType() == 102) {
            url = msg.getPictureElem().getSourcePicture().getUrl();
        } else if (msg.getContentType() == 104) {
            url = msg.getVideoElem().getVideoUrl();
        } else if (msg.getContentType() == 103) {
            url = msg.getSoundElem().getSourceUrl();
        } else if (msg.getContentType() == 105) {
            url = msg.getFileElem().getSourceUrl();
        }
        String savepath = createPath(url, msg.getClientMsgID());
        try {
            // The message-ID tag is what lets isDownloading and cancelTag find this call; the URL
            // passes through IMServiceManager.changeRemoteUrl before the request is built.
            Request request = new Request.Builder().tag(msg.getClientMsgID()).url(IMServiceManager.changeRemoteUrl(url)).build();
            String finalUrl = url;
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The partial file is deleted so checkAttachmentExit will not later treat it
                    // as a complete download.
                    String savepath = createPath(finalUrl, msg.getClientMsgID());
                    try {
                        new File(savepath).delete();
                    } catch (Exception e2) {
                    }
                    onFail(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    //回调
                    if (response.code() != 200) {
                        response.close();
                        onFail(msg);
                        return;
                    }
                    byte[] buffer = new byte[2048];
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        //删除
                        try {
                            // Any file already at this path is removed before the new body is
                            // written.
                            new File(savepath).delete();
                        } catch (Exception e3) {
                        }
                        //存储下载路径
                        Log.w("downLoadApk", "存储下载目录：" + savepath);
                        is = response.body().byteStream();
                        long total = response.body().contentLength();

                        File file = new File(savepath);
                        Log.w("downLoadApk", "最终路径：" + file);
                        fos = new FileOutputStream(file);
                        long sum = 0;
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                            sum += len;
                            // Worked example: after 1024 of 4096 bytes, 1024 / 4096 * 100 gives
                            // 25; the value is reported after every chunk of up to 2048 bytes.
                            int progress = (int) (sum * 1.0f / total * 100);
                            onProgressCallback(msg, progress);
                        }
                        fos.flush();
                        File ff = new File(savepath);
                        // Finishing needs the file to exist and at least one listener to be
                        // registered; otherwise the method returns without onFinishCallback or
                        // onFail and the message stays in the list.
                        if (ff.exists() && !mListeners.isEmpty()) {
                            String path = ff.getPath();
                            if (msg.getContentType() == 102) {
                                msg.getPictureElem().setSourcePath(path);
                            } else if (msg.getContentType() == 104) {
                                msg.getVideoElem().setVideoPath(path);
                            } else if (msg.getContentType() == 103) {
                                msg.getSoundElem().setSoundPath(path);
                            } else if (msg.getContentType() == 105) {
                                msg.getFileElem().setFilePath(path);
                            }
                            onFinishCallback(msg);
                            return;
                        }
                        return;
                    } catch (Exception e) {
                    } finally {
                        // The streams are closed on every path out of the try block, and close
                        // errors are ignored.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                    // Reached only after an exception while reading or writing; both success paths
                    // return earlier.
                    onFail(msg);
                    return;
                }
            });
        } catch (Exception e) {
            // An error while building or enqueuing the request, such as a malformed URL, is
            // reported through onFail.
            e.printStackTrace();
            onFail(msg);
        }
    }


    private String createPath(String url, String msgID) {
        String dir = mTempPath;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        String name = msgID + lastName(url);
        // Slashes and backslashes are replaced so an extension taken from a URL cannot add
        // subdirectories.
        return dir + name.replace('/', '_').replace('\\', '_');
    }

    /**
     * 获取文件后缀名
     *
     * @param file 文件url
     */
    public String lastName(String file) {
        // Examples: a/b.c/d splits into a/b and c/d and returns .c/d; x. splits into x alone,
        // which the string does not end with, so it returns nothing; ... splits into no parts and
        // returns nothing.
        String[] types = file.split("\\.");
        if (types.length == 0) {
            return "";
        }
        String type = types[types.length - 1];
        if (file.endsWith(type)) {
            return "." + type;
        }
        return "";
    }

    /**
     * 取消下载
     *
     * @param tag
     */
    public void cancelTag(Object tag) {
        // A null tag is ignored, since the loops below call equals on it.
        if (tag == null) {
            return;
        }
        OkHttpClient mOkHttpClient = ChatAttachmentManagerV2.mOkHttpClient;

        if (mOkHttpClient != null) {
            // Queued and running calls are both checked; cancelling a call makes OkHttp invoke its
            // onFailure, which leads to onFail for that message.
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * 判断是否在下载数组里面
     *
     * @param tag
     * @return
     */
    public boolean isDownloading(Object tag) {
        // Queued calls are checked first and running ones only if none matched; the tag must be
        // non-null and the client already created by getInstance.
        boolean isdown = false;
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                isdown = true;
                break;
            }
        }
        if (isdown)
            return true;
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                isdown = true;
                break;
            }
        }
        return isdown;
    }
}
