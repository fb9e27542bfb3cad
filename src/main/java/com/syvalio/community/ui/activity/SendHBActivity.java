/*
 * Form for sending a red packet in a chat. Changes to the count and score fields switch the send
 * button on or off. A click checks that the score is not smaller than the count, then posts
 * addHongBao while a loading indicator is shown. On success the entered values and the returned id
 * go back to the caller joined with ';', with RESULT_OK, and the activity finishes.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.widget.Button;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.ui.BaseActivity;
import com.selrivex.devkit.util.NumberUtils;
import com.selrivex.devkit.util.ToastUtils;

public class SendHBActivity extends AppBaseActivity {

    @BindView(R.id.ct_num)
    AppCompatEditText m_editNum;
    @BindView(R.id.ct_price)
    AppCompatEditText m_editPrice;
    @BindView(R.id.ct_content)
    AppCompatEditText m_editContent;
    @BindView(R.id.btn_send)
    Button m_btnSend;

    private String subject;
    private int score;

    @Override
    public void initViews() {
        // The chat id read through ChatExtras is later sent as subject in addHongBao.
        subject = ChatExtras.getChatId(getIntent());
        score = ChatExtras.getChatType(getIntent());
    }

    /**
     * Both number fields share this handler; its arguments are ignored and the button state is
     * worked out again from the current texts.
     */
    @OnTextChanged({R.id.ct_num, R.id.ct_price})
    public void textChange(CharSequence str, int start, int before, int count) {
        updateSendButton();
    }

    /**
     * The button is enabled only when both the ct_num and ct_price fields are non-empty after
     * trimming; the message field is optional.
     */
    private void updateSendButton() {
        if (TextUtils.isEmpty(m_editNum.getText().toString().trim())
                || TextUtils.isEmpty(m_editPrice.getText().toString().trim())) {
            m_btnSend.setEnabled(false);
        } else {
            m_btnSend.setEnabled(true);
        }
    }


    @OnClick(R.id.btn_send)
    public void click() {
        String numStr = m_editNum.getText().toString().trim();
        String contentStr = m_editContent.getText().toString().trim();
        String priceStr = m_editPrice.getText().toString().trim();
        // An empty message falls back to the field's hint text.
        if (TextUtils.isEmpty(contentStr)) contentStr = m_editContent.getHint().toString().trim();
        int sendScore = NumberUtils.toInt(numStr);
        int priceScore = NumberUtils.toInt(priceStr);
        // 红包积分不小于需要积分
        if (priceScore >= sendScore) {
            sendRedPacket(contentStr, priceStr, numStr);
        } else {
            ToastUtils.showShort(this.getApplicationContext(), getString(R.string.less_red_packet_score));
        }
    }

    private void sendRedPacket(final String content, final String price, final String num) {
        showLoading();
        ApiManager.getInstance()
                .addHongBao(
                        ChatManager.getInstance().getCurrentUserId(),
                        ChatManager.getInstance().getLoginName(),
                        subject,
                        content,
                        subject,
                        price,
                        num,
                        "2",
                        "2"
                )
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .as(this.<HttpResult>bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult result) throws Exception {
                        hideLoading();
                        Intent intent = new Intent();
                        String id = result.getProp().gethBId();
                        // Example: message "Hi", score "10" and count "5" give "Hi;10;5;" followed
                        // by the id from getProp().
                        String s = content + ';' + price + ';' + num + ';' + id;
                        intent.putExtra("hb_subject", content);
                        intent.putExtra("hb_result", s);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The form stays open with its values, so the user can send again.
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(throwable).message);
                    }
                });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_send_hb;
    }

    /**
     * No transition is applied for results on this screen.
     */
    @Override
    public void applyTransition(Result result) {

    }

    @Override
    public boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return false;
    }

    @Override
    public BaseActivity.Options getOptions() {
        return null;
    }
}
