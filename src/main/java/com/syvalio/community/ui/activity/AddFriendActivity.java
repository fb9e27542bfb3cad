/*
 * Shows another user's profile and lets the current user send a friend request. initViews takes
 * the peer id from the intent and looks it up in the local contact store. If the peer is already a
 * contact it hides the button, and in every case it fetches the profile from the server. When the
 * fetched avatar URL differs from the stored contact's avatar, or no contact exists, refresh and
 * pic are set. finish returns them with the login name as the activity result so the caller can
 * update its view.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.garrevo.core.ImMessage;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.dao.ContactDbManager;
import com.syvalio.community.dao.UserDao;
import com.syvalio.community.chat.helper.MessageMapper;
import com.syvalio.community.model.message.FriendInfo;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.util.ImageUrlUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

/**
 * 添加好友
 */

public class AddFriendActivity extends AppBaseActivity {
    @BindView(R.id.tv_name)
    TextView m_tvName;
    @BindView(R.id.iv_header)
    ImageView m_ivIcon;
    @BindView(R.id.tv_account)
    TextView m_tvAccount;
    @BindView(R.id.btn_sure)
    Button m_btnSure;

    /**
     * Null when the peer is not a local contact; this decides both whether the button is visible
     * and whether click sends a request.
     */
    private FriendInfo friendInfo;
    private String loginName;

    /**
     * Set only when the server returns a picture that differs from the stored one; otherwise it
     * stays false and pic stays null.
     */
    private boolean refresh;
    private String pic;

    @Override
    public void initViews() {
        loginName = ChatExtras.getChatId(getIntent());
        friendInfo = ContactDbManager.getInstance().getContact(loginName);
        if (friendInfo != null) {
            //已经是好友
            m_btnSure.setVisibility(View.GONE);
        }
        loadUserInfo();
    }


    @OnClick(R.id.btn_sure)
    public void click() {
        if (friendInfo == null) {
            // Builds a request packet for loginName and sends it through the chat manager. Nothing
            // waits for a reply; the toast only confirms the packet was sent.
            ImMessage message = MessageMapper.newCheckFriendPacket(loginName);
            ChatManager.getInstance().resendMessage(message);
            ToastUtils.showShort(this, getString(R.string.send_add_requset));
        }
        // Runs for existing contacts too, so the button always closes the screen.
        finish();
    }

    /**
     * Overridden so every call to finish hands refresh, pic and loginName back to the caller with
     * RESULT_OK.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("refresh", refresh);
        intent.putExtra("pic", pic);
        intent.putExtra("loginName", loginName);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    public void loadUserInfo() {
        showLoading();
        ApiManager.getInstance().getUserInfo(ChatManager.getInstance().getCurrentUserId(), loginName)
                .compose(RxSchedulers.applySchedulers())
                .as(bindUntilDestroy())
                .subscribe(new Consumer<HttpResult>() {
                    @Override
                    public void accept(HttpResult responseKeyBean) throws Exception {
                        hideLoading();
                        // The name comes from the intent, not the response; the account line shows
                        // the login name.
                        m_tvName.setText(ChatExtras.getChatName(getIntent()));
                        m_tvAccount.setText(loginName);
                        if (responseKeyBean != null) {
                            // Everything below, including saving the user, runs only when the
                            // response carries a picture.
                            if (responseKeyBean.getProp()
                                    .getPic() != null) {
                                String picUrl = ImageUrlUtils.getFullUrl(responseKeyBean
                                        .getProp()
                                        .getPic());
                                // Full URLs are compared on both sides. For example, a stored
                                // avatar path that resolves to the same full URL as the fetched
                                // one leaves refresh false and pic null.
                                if (friendInfo == null || !picUrl.equals(ImageUrlUtils
                                        .getFullUrl(friendInfo
                                                .getAvatar()))) {
                                    refresh = true;
                                    pic = picUrl;
                                }
                                ImageLoader.load(picUrl, R.drawable.um_user, R.drawable.um_user, m_ivIcon);
                                //保存用户信息
                                UserDao.getInstance()
                                        .saveUser("",
                                                loginName,
                                                responseKeyBean.getProp().getName(),
                                                responseKeyBean.getProp().getPic());
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        hideLoading();
                        ToastUtils.showShort(ErrorHandler.handle(e).message);
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_friend;
    }


}
