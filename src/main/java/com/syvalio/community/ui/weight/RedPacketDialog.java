/*
 * Shows a modal red-packet card for one packet id, with the sender's name, avatar and subject.
 * Depending on canOpen, it shows either an open button or a detail link. The constructor only
 * stores these values. onCreate binds them to the dialog_hb views, and show then stretches the
 * window to full width and centers it. Clicks go through onClick: open sends the getHongBao
 * request for the current chat user, view forwards to onViewDetail, and close dismisses.
 * setCallback must be called before open or view is clicked, because both paths call the callback.
 */
package com.syvalio.community.ui.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

public class RedPacketDialog extends Dialog implements View.OnClickListener {
    private TextView tvOpen;
    private TextView tvName;
    private TextView tvSubject;
    private TextView tvHbSend;
    private TextView tvView;
    private ImageView ivIcon;
    private ImageView ivClose;
    private ImageView ivArrow;

    private RedPacketCallback callback;
    private String subject, name;
    private String note;
    private String redPacketId;
    private boolean canOpen = true;
    private String iconUrl;
    private Context context;

    /**
     * Returns this so it can be chained right after construction, as in new
     * RedPacketDialog(...).setCallback(cb).show().
     */
    public RedPacketDialog setCallback(RedPacketCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * onOpened gets the packet id once the open request finishes, whether it succeeds or fails.
     * onViewDetail gets the id when the detail link is clicked.
     */
    public interface RedPacketCallback {
        void onOpened(String redPacketId);
        void onViewDetail(String redPacketId);
    }

    /**
     * @param subject 红包主题
     * @param name 发送者名字
     * @param iconUrl 发送者头像
     * @param note 留言
     * @param redPacketId 红包id
     */
    public RedPacketDialog(@NonNull Context context,String subject,String name,String iconUrl,String note,String redPacketId) {
        // Delegates with canOpen set to true, so dialogs built this way always show the open
        // button.
        this(context,true,subject,name,iconUrl,note,redPacketId);
    }

    public RedPacketDialog(@NonNull Context context, boolean canOpen,String subject,String name,String iconUrl,String note,String redPacketId) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
        this.subject = subject;
        this.name = name;
        this.note = note;
        this.redPacketId = redPacketId;
        this.canOpen = canOpen;
        this.iconUrl = iconUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hb);

        tvOpen = (TextView) findViewById(R.id.tv_open);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSubject = (TextView) findViewById(R.id.tv_subject);
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        tvHbSend = (TextView) findViewById(R.id.tv_hb_send);
        tvView = (TextView) findViewById(R.id.tv_view);
        ivClose = (ImageView) findViewById(R.id.iv_close);
        ivArrow = (ImageView) findViewById(R.id.iv_arrow);

        tvOpen.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        tvView.setOnClickListener(this);
        tvName.setText(name);
        tvSubject.setText(subject);
        // An openable packet shows the sender line, the subject and the open button. Otherwise the
        // subject text is replaced by the snatch_over string, and the detail link and its arrow
        // are shown.
        if (canOpen) {
            tvHbSend.setVisibility(View.VISIBLE);
            tvSubject.setVisibility(View.VISIBLE);
            tvOpen.setVisibility(View.VISIBLE);
        } else {
            tvSubject.setVisibility(View.VISIBLE);
            tvView.setVisibility(View.VISIBLE);
            ivArrow.setVisibility(View.VISIBLE);
            tvSubject.setText(R.string.snatch_over);
        }

        ImageLoader.load(iconUrl,R.drawable.um_user,R.drawable.um_user,ivIcon);

    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), because that call runs onCreate on
        // first show. When there is no window, the null check skips both the resizing and the
        // outside-touch setting.
        super.show();
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.CENTER);
            // Taps outside the card do not dismiss it, so the close, open and view controls are
            // the on-screen ways out.
            setCanceledOnTouchOutside(false);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_open:
                openRedPacket();
                break;
            case R.id.tv_view:
                callback.onViewDetail(redPacketId);
                break;
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    private void openRedPacket() {
        // Sends the current chat user id, the login name and this packet's id. The result body is
        // ignored, and only completion or failure matters.
        ApiManager.getInstance().getHongBao(ChatManager.getInstance().getCurrentUserId(),ChatManager.getInstance().getLoginName(),redPacketId)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        callback.onOpened(redPacketId);
                        dismiss();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failure takes the same callback-and-dismiss path as success, then toasts
                        // the message that ErrorHandler derives from the throwable. onOpened alone
                        // therefore does not tell the caller whether the request succeeded.
                        callback.onOpened(redPacketId);
                        dismiss();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }
}
