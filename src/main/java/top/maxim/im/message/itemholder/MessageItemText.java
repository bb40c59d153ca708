/*
 * Renders one text chat message row, on the left or the right, as a plain text bubble, a link card
 * or an order card, and handles translating its text. initView inflates the layout and wires the
 * translate label and the copy/cancel long-press dialog. bindData calls showTextV3 through
 * showText, which parses the message content JSON and decides what to draw. Translations go
 * through translate, which checks a local database via WNIMDBUtil, falls back to translateNet over
 * BaseLoader, and caches results in the shared ChatMessageAdapter.mTransMap, keyed by the message
 * id as a string. The label's tag, "1" or "2", records whether the original or the translation is
 * wanted, and showTextV3 reads it on each redraw.
 */
package top.maxim.im.message.itemholder;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chaos.net_utils.net.BaseResponse;
import com.chaos.rpc.BaseLoader;
import com.chaos.rpc.bean.TranslationBean;
import com.fenmemex.im.R;
import com.fenmemex.im.model.IMMessageCard;
import com.zenvenia.im.db.WNIMMessageTranslate;
import com.zenvenia.im.tcp.MessageRequest;
import com.zenvenia.im.util.WNIMDBUtil;

import im.manager.ChatManager;
import im.manager.IMServiceManager;
import im.manager.LIMIUser;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import top.maxim.im.common.utils.ScreenUtils;
import top.maxim.im.common.utils.ToastUtil;
import top.maxim.im.common.utils.dialog.CustomDialog;
import top.maxim.im.message.adapter.ChatMessageAdapter;
import top.maxim.im.message.interfaces.ChatActionListener;
import top.maxim.im.message.view.ChatBaseActivity;

/**
 * Row view for text messages. mItemPos, mMaxMessageV3, mItemView, mContext and post are not
 * declared here and come from MessageItemBaseView.
 */
public class MessageItemText extends MessageItemBaseView {

    /**
     * Message ids whose database or network translation is in flight for this row. translate
     * returns early for an id already listed, so one row never requests the same message twice at
     * once. Each row instance has its own list, so two rows bound to the same id can still both
     * request it.
     */
    private final List<Long> mTranslatingList = new ArrayList<>();
    /**
     * Adapter given at construction, kept here as well as being handed to the base constructor.
     */
    private RecyclerView.Adapter mAdapter;
    ConstraintLayout item_txt_all;
    private ConstraintLayout cl_card, cl_bg, cl_message_tran, cl_message;
    private View cl_card_order;
    private ImageView igv_cover, igv_icon_order, igv_close_order, igv_good_order, igv_lang_tran, igv_translate_original_line;
    private TextView mChatText, mChatTextNotification, mChatTextTran, txt_title, txt_content, txt_name_order, txt_status_order, txt_good_name, txt_order_time, txt_order_price, txt_order_send;
    private AppCompatTextView tvTranslated, tvTransilatOriginal;
    private Guideline alpha_guideline;

    /**
     * The row's side (mItemPos) is fixed at construction, so initView picks the layout once and a
     * row never changes sides.
     */
    public MessageItemText(Context context, ChatActionListener listener, int itemPos, RecyclerView.Adapter adapter) {
        super(context, listener, itemPos, adapter);
        this.mAdapter = adapter;
    }

    @Override
    public View initView(ViewGroup parent) {
        View view;

        // ITEM_LEFT uses the left-hand layout, and any other value uses the right-hand one.
        if (mItemPos == ITEM_LEFT) {
            view = View.inflate(mContext, R.layout.item_chat_text_left, parent);
        } else {
            view = View.inflate(mContext, R.layout.item_chat_text_right, parent);
        }
        item_txt_all = findViewById(R.id.item_txt_all);
        igv_lang_tran = view.findViewById(R.id.igv_lang_tran);
        cl_message_tran = view.findViewById(R.id.cl_message_tran);
        cl_message = view.findViewById(R.id.cl_message);
        mChatText = view.findViewById(R.id.txt_message);
        mChatTextNotification = view.findViewById(R.id.txt_message_notification);
        mChatTextTran = view.findViewById(R.id.txt_message_tran);
        tvTranslated = view.findViewById(R.id.tv_translated);
        tvTransilatOriginal = view.findViewById(R.id.tv_translate_original);
        igv_translate_original_line = view.findViewById(R.id.igv_translate_original_line);

        // The language icon opens the same copy dialog as a long press on the text.
        igv_lang_tran.setOnClickListener(v -> {
            longClickV2();
        });
        // An empty listener still makes the text clickable, so taps are consumed here instead of
        // reaching the parent.
        mChatText.setOnClickListener(v -> {
        });
        // Returning false leaves the long press unconsumed, so the view's default long-press
        // handling still runs after the dialog is shown.
        mChatText.setOnLongClickListener(v -> {
            longClickV2();
            return false;
        });

        // Tag "1" means the original is showing. With tag "1" and tvTranslated hidden, a tap
        // requests a translation; in manual mode showTextV3 hides tvTranslated when mTransMap has
        // no entry. Otherwise the tap flips the tag and redraws from the cached map, so switching
        // back and forth needs no new request.
        tvTransilatOriginal.setOnClickListener(v -> {
            String type = tvTransilatOriginal.getTag().toString();
            if (type.equals("1") && tvTranslated.getVisibility() == View.GONE) {
                // Maps the app UI language to a translation target code. Any value other than the
                // three listed keeps the English code; for example "km-KH" gives getLang_km().
                String lang = BaseLoader.Companion.getInstance().getLang_en();
                switch (ChatManager.getInstance().lang) {
                    case "km-KH":
                        lang = BaseLoader.Companion.getInstance().getLang_km();
                        break;
                    case "en-US":
                        lang = BaseLoader.Companion.getInstance().getLang_en();
                        break;
                    case "zh-CN":
                        lang = BaseLoader.Companion.getInstance().getLang_zh();
                        break;
                }
                // Outside the V3 view mode an empty id is passed, which transLateV2 rejects, so no
                // request is made.
                transLateV2(IMServiceManager.mIsLIMIIMView ? mMaxMessageV3.messageId.toString() : "", lang);
            } else {
                if (type.equals("1")) {
                    tvTransilatOriginal.setTag("2");
                } else {
                    tvTransilatOriginal.setTag("1");
                }
                showText();
            }
        });

        // Link-card views; showTextV3 fills them when the ex payload looks like a link card.
        cl_card = view.findViewById(R.id.cl_card);
        igv_cover = view.findViewById(R.id.igv_cover);
        txt_title = view.findViewById(R.id.txt_title);
        txt_content = view.findViewById(R.id.txt_content);
        cl_bg =
                view.findViewById(R.id.cl_bg);
        cl_bg.setBackgroundResource(R.drawable.item_order_list_select_bg);

        // Order-card views; filled only when the ex payload's type equals
        // IMMessageCard.TYPE_ORDER.
        cl_card_order = view.findViewById(R.id.cl_card_order);
        igv_icon_order = view.findViewById(R.id.igv_icon_order);
        igv_close_order = view.findViewById(R.id.igv_close_order);
        igv_good_order = view.findViewById(R.id.igv_good_order);
        txt_name_order = view.findViewById(R.id.txt_name_order);
        txt_status_order = view.findViewById(R.id.txt_status_order);
        txt_good_name = view.findViewById(R.id.txt_good_name);
        txt_order_time = view.findViewById(R.id.txt_order_time);
        txt_order_price = view.findViewById(R.id.txt_order_price);
        txt_order_send = view.findViewById(R.id.txt_order_send);
        alpha_guideline = view.findViewById(R.id.alpha_guideline);
        // Sets the guideline to 65.3% of the parent on every inflate.
        alpha_guideline.setGuidelinePercent(0.653f);

        return view;
    }

    @Override
    public void bindData() {
        fillView();
    }

    /**
     * Runs on every bind, so a recycled row gets fresh long-click handlers and content for its new
     * message. The card containers are guarded against being absent from the layout; the outer
     * item is not.
     */
    private void fillView() {
        if (cl_card_order != null) {
            cl_card_order.setOnLongClickListener(new ItemLongClickListener());
        }
        if (cl_card != null) {
            cl_card.setOnLongClickListener(new ItemLongClickListener());
        }
        item_txt_all.setOnLongClickListener(new ItemLongClickListener());
        showText();
    }

    private void transLate(String messageId, String language) {
        BaseLoader.Companion.getInstance().translation(mChatText.getText().toString(), language).subscribe(new Observer<BaseResponse<TranslationBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<TranslationBean> baseResponse) {
                String ret = "";
                try {
                    ret = baseResponse.getData().getData().getTranslations().get(0).getTranslatedText();
                } catch (Exception e) {

                }
                if (ret == null || ret.isEmpty()) {
                    return;
                }
                ChatMessageAdapter.mTransMap.put(messageId, ret);
                tvTransilatOriginal.setTag("2");
                showText();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Manual translation path. It translates the text currently in mChatText, which showTextV3 set
     * to the original because the tag was "1". It returns without doing anything when no chat
     * screen is registered in ChatBaseActivity.mInstacn or the id is empty. On success the result
     * goes into mTransMap, the tag becomes "2" and the row is redrawn, which then shows the
     * translation. Errors and failures leave the row unchanged.
     */
    private void transLateV2(String messageId, String language) {
        String content = mChatText.getText().toString();
        if (ChatBaseActivity.mInstacn == null || TextUtils.isEmpty(messageId)) {
            return;
        }
        // Long.parseLong throws for a non-numeric id; ids here come from messageId.toString().
        translate(ChatBaseActivity.mInstacn.mChatId, Long.parseLong(messageId), content, language, new TranslateCallBack() {
            @Override
            public void translate(String content) {
                ChatMessageAdapter.mTransMap.put(messageId, content);
                tvTransilatOriginal.setTag("2");
                showText();
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onFail(String e) {

            }
        });
    }

    /**
     * Resolves one translation with de-duplication and a database cache. The id is added to
     * mTranslatingList, the stored translation for (chatId, messageId, language) is read, and only
     * when none is stored is translateNet called; the new text is then written back. The result
     * reaches translateCallBack once the lookup finishes, and the id is removed from the in-flight
     * list on the success, failure, error and stored-row paths.
     */
    private void translate(long chatId, long messageId, String content, String language, TranslateCallBack translateCallBack) {
        if (IMServiceManager.mIsLIMIIMDebug) {
            Log.d("translate", messageId + "," + (IMServiceManager.mIsAutoTranslate ? "自动翻译开始" : "手动翻译开始") + "language:" + language + ",content:" + content);
        }
        // A duplicate request returns without invoking its callback, so the caller's views stay as
        // they are until the first request finishes.
        if (mTranslatingList.contains(messageId)) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("translate", "已经翻译中,messageId:" + messageId + ",content:" + content);
            }
            return;
        }
        mTranslatingList.add(messageId);
        WNIMDBUtil.GetCallBack callBack = new WNIMDBUtil.GetCallBack() {
            @Override
            public void result(Object data) {

                // post runs the handling on the view's UI thread, because the callbacks below
                // update views.
                MessageItemText.this.post(() -> {
                    // null means no stored translation exists for this chat, message and language.
                    if (data == null) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("translate", messageId + ",数据库为空需要网络请求翻译,content:" + content);
                        }
                        translateNet(content, language, new TranslateCallBack() {
                            @Override
                            public void translate(String content) {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("translate", messageId + ",网络请求翻译,content:" + content);
                                }
                                // Order: notify the caller, clear the in-flight mark, then store
                                // the text through another post. A later bind for the same id and
                                // language then gets a database hit instead of a network request.
                                translateCallBack.translate(content);
                                mTranslatingList.remove(messageId);
                                MessageItemText.this.post(() -> WNIMDBUtil.addMessageTranslate(chatId, messageId, language, content));
                            }

                            @Override
                            public void onFail(String e) {
                                translateCallBack.onFail(e);
                                if (mTranslatingList.contains(messageId)) {
                                    mTranslatingList.remove(messageId);
                                }
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("translate", messageId + ",网络翻译异常,e:" + e);
                                }
                            }

                            @Override
                            public void onError(String e) {
                                translateCallBack.onError(e);
                                if (mTranslatingList.contains(messageId)) {
                                    mTranslatingList.remove(messageId);
                                }
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("translate", messageId + ",网络翻译异常,e:" + e);
                                }
                            }
                        });
                    } else if (data instanceof WNIMMessageTranslate) {
                        if (IMServiceManager.mIsLIMIIMDebug) {
                            Log.d("translate", messageId + ",数据库存在，直接返回翻译,content:" + content);
                        }
                        translateCallBack.translate(((WNIMMessageTranslate) data).content);
                        if (mTranslatingList.contains(messageId)) {
                            mTranslatingList.remove(messageId);
                        }
                    }
                });

            }

            @Override
            public void error(String e) {

                if (mTranslatingList.contains(messageId)) {
                    mTranslatingList.remove(messageId);
                }
                translateCallBack.onError(e);
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("translate", messageId + ",数据库翻译异常,e:" + e);
                }
            }
        };
        WNIMDBUtil.getMessageTranslate(chatId, messageId, language, callBack);
    }

    /**
     * Requests a translation of content into language through BaseLoader and takes the first entry
     * of the response's translations list. An exception while walking that nested path, such as
     * missing data or an empty list, reports onFail with the exception message. A null or empty
     * text reports onFail("empty"), and a transport error reports onError.
     */
    private void translateNet(String content, String language, TranslateCallBack translateCallBack) {
        BaseLoader.Companion.getInstance().translation(content, language).subscribe(new Observer<BaseResponse<TranslationBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseResponse<TranslationBean> baseResponse) {
                String ret = null;
                try {
                    ret = baseResponse.getData().getData().getTranslations().get(0).getTranslatedText();
                } catch (Exception e) {
                    translateCallBack.onFail(e.getMessage());
                }
                if (ret == null || ret.isEmpty()) {
                    translateCallBack.onFail("empty");
                } else {
                    translateCallBack.translate(ret);
                }
            }

            @Override
            public void onError(Throwable e) {
                translateCallBack.onError(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Rendering happens only in the V3 view mode; otherwise a bind leaves the row's views as the
     * last render left them.
     */
    private void showText() {
        if (IMServiceManager.mIsLIMIIMView) {
            showTextV3();
        }
    }

    /**
     * Rebuilds the row from mMaxMessageV3 in a fixed order. It resets the views, parses text and
     * ex from the content JSON, chooses auto- or manual-translation display, and then, unless an
     * earlier return fires, switches to a link or order card when ex describes one. Resetting
     * first matters because rows are recycled and each branch below only shows what it needs.
     */
    private void showTextV3() {
        // Clears leftovers from the previously bound message before the null check, so a row with
        // no message shows an empty bubble.
        item_base_all_in.setVisibility(View.VISIBLE);
        mChatText.setCompoundDrawables(null, null, null, null);
        mChatText.setText("");
        if (mMaxMessageV3 == null) {
            return;
        }
        // Both sides end with the language icon hidden.
        if (mItemPos == ITEM_LEFT) {
            igv_lang_tran.setVisibility(View.GONE);
        } else {
            igv_lang_tran.setVisibility(View.GONE);
        }

        // Width values are LayoutParams constants, -1 MATCH_PARENT and -2 WRAP_CONTENT. The final
        // values leave both the bubble container and the outer item wrapping their content.
        FrameLayout item_text_ll = mItemView.findViewById(R.id.fl_message);
        ConstraintLayout.LayoutParams item_text_ll_lp = (ConstraintLayout.LayoutParams) item_text_ll.getLayoutParams();
        FrameLayout.LayoutParams item_txt_all_lp = (FrameLayout.LayoutParams) item_txt_all.getLayoutParams();
        item_txt_all_lp.width = -1;
        item_text_ll_lp.width = -2;
        item_text_ll.setLayoutParams(item_text_ll_lp);
        item_txt_all_lp.width = -2;
        item_txt_all.setLayoutParams(item_txt_all_lp);
        // Defaults: text bubble shown, both cards and the notification text hidden. The card step
        // at the end may swap these.
        mChatTextNotification.setVisibility(View.GONE);
        cl_message.setVisibility(View.VISIBLE);
        cl_card.setVisibility(View.GONE);
        cl_card_order.setVisibility(View.GONE);

        // content: the message text; msg: text to show directly without translating (empty if none)
        String content = "";
        String msg = "";
        if (!TextUtils.isEmpty(mMaxMessageV3.content)) {
            try {
                // Content is JSON such as {"text":"hi","ex":"{...}"}. Non-JSON content throws into
                // the empty catch and leaves both content and msg empty.
                JSONObject contentJSONObject = new JSONObject(mMaxMessageV3.content);
                content = contentJSONObject.optString("text", "");

                if (contentJSONObject.has("ex")) {
                    // ex is read with optString and parsed again. This works both when ex is an
                    // embedded JSON string and when it is a nested object, because optString
                    // returns the object's JSON text.
                    JSONObject exJSONObject = new JSONObject(contentJSONObject.optString("ex"));
                    // For voice calls msg gets the localized phone-call label. In single chats
                    // only msg changes, and only the auto-translate branch displays msg. In other
                    // chat types content changes too, so both display modes show the label.
                    if (exJSONObject.has("type") && exJSONObject.optString("type").equals("voiceCall")) {
                        msg = getResources().getString(R.string.im_message_type_phone_call);
                        if (mMaxMessageV3.chatType != MessageRequest.ChatType.SINGLE.getValue()) {
                            content = msg;
                        }
                    }

                    // Single chats with auto-translate only. The receiver's UI language is
                    // compared with the sender's ex.language. If they match, the original text is
                    // used as is; otherwise a pre-translated copy stored in ex under the
                    // receiver's language code is used when present. Example: a receiver on
                    // "km-KH" with ex {"language":"zh-CN","km-KH":"..."} gets msg from the "km-KH"
                    // key. Any UI language other than zh-CN and km-KH is treated as en-US.
                    if (IMServiceManager.mIsAutoTranslate
                            && mMaxMessageV3.chatType == MessageRequest.ChatType.SINGLE.getValue()
                            && exJSONObject.has("language")) {
                        String mLang = ChatManager.getInstance().lang;
                        if (Objects.equals(mLang, "zh-CN")) {
                            if (exJSONObject.optString("language").equals("zh-CN")) {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("translate", mMaxMessageV3.messageId + "," + "发送的语言和接收一致-中文:" + content);
                                }
                                msg = content;
                            } else {
                                if (exJSONObject.has("zh-CN")) {
                                    msg = exJSONObject.getString("zh-CN");
                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                        Log.d("translate", mMaxMessageV3.messageId + "," + "展示快捷回复的中文文案:" + msg);
                                    }
                                }
                            }
                        } else if (Objects.equals(mLang, "km-KH")) {
                            if (exJSONObject.optString("language").equals("km-KH")) {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("translate", mMaxMessageV3.messageId + "," + "发送的语言和接收一致-柬文:" + content);
                                }
                                msg = content;
                            } else {
                                if (exJSONObject.has("km-KH")) {
                                    msg = exJSONObject.getString("km-KH");
                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                        Log.d("translate", mMaxMessageV3.messageId + "," + "展示快捷回复的柬文文案:" + msg);
                                    }
                                }
                            }
                        } else {
                            if (exJSONObject.optString("language").equals("en-US")) {
                                if (IMServiceManager.mIsLIMIIMDebug) {
                                    Log.d("translate", mMaxMessageV3.messageId + "," + "发送的语言和接收一致-英文:" + content);
                                }
                                msg = content;
                            } else {
                                if (exJSONObject.has("en-US")) {
                                    msg = exJSONObject.getString("en-US");
                                    if (IMServiceManager.mIsLIMIIMDebug) {
                                        Log.d("translate", mMaxMessageV3.messageId + "," + "展示快捷回复的英文文案:" + msg);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        // In auto-translate single chats, a non-empty msg is shown as is and the method returns.
        // Otherwise the original text is shown with the translation views hidden, and a
        // translation is requested only for the other party's messages.
        if (IMServiceManager.mIsAutoTranslate && mMaxMessageV3.chatType == MessageRequest.ChatType.SINGLE.getValue()) {
            //单聊自动翻译
            if (!msg.isEmpty()) {
                //发送的语言和接收一致，直接收文本展示
                mChatText.setText(msg);
                // Returning here also skips the card step, so these messages always show as plain
                // text.
                tvTransilatOriginal.setVisibility(View.GONE);
                tvTranslated.setVisibility(View.GONE);
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("translate", mMaxMessageV3.messageId + "," + "自动翻译-发送的语言和接收一致:" + msg);
                }
                return;
            } else {
                // Clears the original/translation toggle that initView installed; this class does
                // not set it again for this row.
                tvTransilatOriginal.setOnClickListener(null);
                tvTransilatOriginal.setVisibility(View.GONE);
                tvTranslated.setVisibility(View.GONE);
                mChatText.setText(content);
            }

            // ITEM_RIGHT is the right-hand layout used for your own messages. Returning here also
            // skips card rendering, so in auto-translated single chats your own cards show as
            // plain text.
            if (mItemPos == ITEM_RIGHT) {
                //自己发的，不用翻译
                if (IMServiceManager.mIsLIMIIMDebug) {
                    Log.d("translate", mMaxMessageV3.messageId + "," + "自己发的不用翻译:" + content);
                }
                return;
            } else {

                // Reuses the in-memory translation when one exists and the tag says translation.
                // Here the translation appears in tvTransilatOriginal below the original text
                // rather than replacing it.
                if (ChatMessageAdapter.mTransMap.containsKey("" + mMaxMessageV3.messageId) && tvTransilatOriginal.getTag().toString().equals("2")) {
                    if (IMServiceManager.mIsLIMIIMDebug) {
                        Log.d("translate", mMaxMessageV3.messageId + "," + "内存已经存在翻译，不用触发数据或者网络翻译:" + content);
                    }
                    tvTransilatOriginal.setVisibility(View.VISIBLE);
                    // In this mode the translation sits without the separator line that manual
                    // mode shows.
                    igv_translate_original_line.setVisibility(View.GONE);
                    tvTransilatOriginal.setText(ChatMessageAdapter.mTransMap.get("" + mMaxMessageV3.messageId));
                } else {

                    // Same mapping as in the tap handler: UI language to translation target,
                    // defaulting to English.
                    String lang = BaseLoader.Companion.getInstance().getLang_en();
                    switch (ChatManager.getInstance().lang) {
                        case "km-KH":
                            lang = BaseLoader.Companion.getInstance().getLang_km();
                            break;
                        case "en-US":
                            lang = BaseLoader.Companion.getInstance().getLang_en();
                            break;
                        case "zh-CN":
                            lang = BaseLoader.Companion.getInstance().getLang_zh();
                            break;
                    }

                    // Without an active chat screen there is no chat id for the database key, so
                    // nothing is requested and the row keeps the original text.
                    if (ChatBaseActivity.mInstacn == null) {
                        return;
                    }
                    // The row may be rebound to another message before the result arrives.
                    // Capturing the id lets the callback cache the result under the right key and
                    // skip view updates when the row now shows a different message. Example: a
                    // request for id 10 returns after the row is rebound to id 11; the text is
                    // cached under "10" and the views are left untouched.
                    final Long requestMessageId = mMaxMessageV3.messageId;
                    translate(ChatBaseActivity.mInstacn.mChatId, requestMessageId, content, lang, new TranslateCallBack() {
                        @Override
                        public void translate(String textStr) {
                            ChatMessageAdapter.mTransMap.put(requestMessageId.toString(), textStr);
                            if (mMaxMessageV3 == null || !requestMessageId.equals(mMaxMessageV3.messageId)) {
                                return;
                            }
                            tvTransilatOriginal.setTag("2");
                            tvTransilatOriginal.setText(textStr);
                            tvTransilatOriginal.setVisibility(View.VISIBLE);
                            igv_translate_original_line.setVisibility(View.GONE);
                        }

                        // On error or failure only the translation label is hidden; the original
                        // text stays.
                        @Override
                        public void onError(String e) {
                            tvTransilatOriginal.setVisibility(View.GONE);

                        }

                        @Override
                        public void onFail(String e) {
                            tvTransilatOriginal.setVisibility(View.GONE);

                        }
                    });
                }
            }
        } else {
            //手动翻译
            tvTranslated.setVisibility(ChatMessageAdapter.mTransMap.containsKey("" + mMaxMessageV3.messageId) ? View.VISIBLE : View.GONE);
            // Manual mode. With a cached translation and tag "2", the bubble shows the translation
            // and the label offers the original; otherwise the bubble shows the original and the
            // label offers a translation. tvTranslated, set just above, is visible whenever a
            // cached translation exists, and that is also what makes the tap handler toggle
            // instead of requesting.
            if (ChatMessageAdapter.mTransMap.containsKey("" + mMaxMessageV3.messageId) && tvTransilatOriginal.getTag().toString().equals("2")) {
                mChatText.setText(ChatMessageAdapter.mTransMap.get("" + mMaxMessageV3.messageId));
                tvTransilatOriginal.setText(mContext.getString(R.string.view_original_text));
                igv_translate_original_line.setVisibility(View.VISIBLE);
            } else {
                mChatText.setText(content);
                tvTransilatOriginal.setText(mContext.getString(R.string.see_a_translation));
                igv_translate_original_line.setVisibility(View.VISIBLE);
            }
        }

        // Parses the content a second time, keeping ex as raw text for card detection.
        String extension = "";
        if (!TextUtils.isEmpty(mMaxMessageV3.content)) {
            try {
                JSONObject contentJSONObject = new JSONObject(mMaxMessageV3.content);
                extension = contentJSONObject.optString("ex", "");
            } catch (Exception e) {

            }
        }
        if (!TextUtils.isEmpty(extension)) {
            if (IMServiceManager.mIsLIMIIMDebug) {
                Log.d("showText", "extension:" + extension);
            }
            // Detection is by substring on the raw ex text, so the four words may appear anywhere,
            // as keys or as values. The fields are read from ex.data before any view is set. A
            // missing field throws into the empty catch, leaving the card visible with whatever it
            // showed before.
            if (extension.contains("image") && extension.contains("title") && extension.contains("content") && extension.contains("link")) {
                igv_lang_tran.setVisibility(View.GONE);
                cl_message.setVisibility(View.GONE);
                cl_card.setVisibility(View.VISIBLE);
                try {
                    JSONObject contentJSONObject = new JSONObject(extension);
                    JSONObject dataJSONObject = contentJSONObject.getJSONObject("data");
                    String image = dataJSONObject.getString("image");
                    String title = dataJSONObject.getString("title");
                    String contentMessage = dataJSONObject.getString("content");
                    String link = dataJSONObject.getString("link");
                    // Glide.with(this) ties the image request to this view.
                    Glide.with(this).load(image).into(igv_cover);
                    txt_title.setText(title);
                    txt_content.setText(contentMessage);
                    // The click handler receives both the link and the whole ex text.
                    String cardExtension = extension;
                    cl_card.setOnClickListener(v -> {
                        ChatManager.getInstance().onClickMesageCard(link, cardExtension);
                    });
                } catch (JSONException e) {

                }
            } else if (extension.contains("type")) {
                String type = "";
                try {
                    JSONObject contentJSONObject = new JSONObject(extension);
                    type = contentJSONObject.optString("type", "");
                } catch (JSONException e) {

                }
                if (type.equals(IMMessageCard.TYPE_ORDER)) {
                    igv_lang_tran.setVisibility(View.GONE);
                    cl_message.setVisibility(View.GONE);
                    cl_card_order.setVisibility(View.VISIBLE);
                    // The card's close icon and send label stay hidden in a message row.
                    igv_close_order.setVisibility(View.GONE);
                    txt_order_send.setVisibility(View.GONE);
                    try {
                        JSONObject contentJSONObject = new JSONObject(extension);
                        JSONObject dataJSONObject = contentJSONObject.getJSONObject("data");
                        //头像
                        String storeLogo = dataJSONObject.getString("storeLogo");
                        // CenterCrop then RoundedCorners with a 360 px radius. An image crop up to
                        // 720 px on its shorter side comes out fully rounded.
                        Glide.with(mContext).load(storeLogo).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(360))).into(igv_icon_order);
                        //名字
                        String storeName = dataJSONObject.getString("storeName");
                        txt_name_order.setText(storeName);
                        //状态
                        String orderStatusDesc = dataJSONObject.getString("orderStatusDesc");
                        txt_status_order.setText(orderStatusDesc);
                        //产品图片
                        String goodsIcon = dataJSONObject.getString("goodsIcon");
                        // Product image corners use 8 dp, converted to pixels for the current
                        // screen.
                        Glide.with(mContext).load(goodsIcon).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(8)))).into(igv_good_order);
                        //产品描述
                        String goodsDesc = dataJSONObject.getString("goodsDesc");
                        txt_good_name.setText(goodsDesc);
                        //订单时间
                        String orderTime = dataJSONObject.getString("orderTime");
                        txt_order_time.setText(orderTime);
                        //总价
                        String total = dataJSONObject.getString("total");
                        txt_order_price.setText(total);
                        // link is read last, so a missing field anywhere above skips the click
                        // handler too.
                        String link = dataJSONObject.getString("link");
                        String cardExtension = extension;
                        cl_card_order.setOnClickListener(v -> {
                            ChatManager.getInstance().onClickMesageCard(link, cardExtension);
                        });
                    } catch (JSONException e) {

                    }
                }
            }
        }
    }

    /**
     * Callback shape for a sync flow. waitToSy takes a start time and returns a boolean,
     * completeSy receives the data, updateSy receives an LIMIUser, and error receives a message.
     */
    public interface SyNotificationCallBack {

        boolean waitToSy(String startTime);

        void completeSy(Object mData);

        void updateSy(LIMIUser msg);

        void error(String e);
    }

    /**
     * translate receives the resulting text. onError carries transport or database-read errors,
     * and onFail carries responses without usable text.
     */
    public interface TranslateCallBack {
        void translate(String content);

        void onError(String e);

        void onFail(String e);
    }

    /**
     * Builds a dialog with a Copy entry, a divider and a Cancel entry. Copy puts mChatText's
     * current text on the clipboard, which is the translation when manual mode is showing it. The
     * text view's context must be an Activity, because it is cast for showDialog.
     */
    private void longClickV2() {
        CustomDialog customDialog = new CustomDialog();
        LinearLayout linearLayout = new LinearLayout(mChatText.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        // Shared layout params: each entry is full width and wraps its height.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView textViewCopy = new TextView(mChatText.getContext());
        textViewCopy.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15));
        textViewCopy.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textViewCopy.setTextColor(mChatText.getContext().getResources().getColor(R.color.color_333333));
        textViewCopy.setBackgroundColor(mChatText.getContext().getResources().getColor(R.color.color_white));
        textViewCopy.setText(mContext.getResources().getString(R.string.message_base_copy));
        textViewCopy.setGravity(Gravity.CENTER);
        textViewCopy.setOnClickListener(v -> {
                    customDialog.dismiss();

                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // "txt" is only the clip label; the clip holds the displayed text.
                    ClipData clip = ClipData.newPlainText("txt", mChatText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showVerboseToast(mContext.getString(R.string.message_base_copy_success));
                }
        );
        linearLayout.addView(textViewCopy, linearParams);

        ImageView line1 = new ImageView(mChatText.getContext());
        line1.setBackgroundResource(R.drawable.line_bg);
        linearLayout.addView(line1, linearParams);

        TextView textViewJb = new TextView(mChatText.getContext());
        // Cancel has no bottom padding, unlike Copy.
        textViewJb.setPadding(ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), ScreenUtils.dp2px(15), 0);
        textViewJb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textViewJb.setTextColor(mChatText.getContext().getResources().getColor(R.color.color_black));
        textViewJb.setBackgroundColor(mChatText.getContext().getResources().getColor(R.color.color_white));
        textViewJb.setText(mContext.getResources().getString(R.string.cancel));
        textViewJb.setGravity(Gravity.CENTER);
        textViewJb.setOnClickListener(v -> {
                    customDialog.dismiss();

                }
        );
        linearLayout.addView(textViewJb, linearParams);

        customDialog.setCustomView(linearLayout);
        customDialog.showDialog((Activity) mChatText.getContext());
    }

}
