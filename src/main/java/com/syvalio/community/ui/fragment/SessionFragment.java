/*
 * Keeps the on-screen list of recent chats in step with the stored recent-message table.
 * loadSessions reads the table, refills the shared list, refreshes the adapter and broadcasts the
 * unread total. Rows are bound by two injectors, one for the empty placeholder and one for chat
 * rows. Tapping a row either opens the chat or, for a pending friend request, shows a dialog to
 * accept or reject it. Loading waits until the fragment is first visible and afterwards follows
 * bus events.
 */
package com.syvalio.community.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garrevo.core.QDService;
import com.syvalio.community.R;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.chat.helper.MessageMapper;
import com.syvalio.community.dao.RecentMsgDao;
import com.syvalio.community.model.message.ChatMessage;
import com.syvalio.community.ui.activity.ChatActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.helper.EmptyViewHelper;
import com.syvalio.community.ui.model.EmptyItem;
import com.syvalio.community.util.DialogUtils;
import com.syvalio.community.util.ImageUrlUtils;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.ui.BasePresenter;
import com.selrivex.devkit.util.ImageLoader;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.util.ArrayList;
import java.util.List;


/**
 * The recent chats: each with its last message and unread count. The unread total goes to MainActivity's first
 * tab as event 74. The list is read again whenever messages arrive (31, 67), a friend request or its acceptance is
 * stored as a recent chat (64, 65), or a chat's unread mark changes (73).
 */
public class SessionFragment extends BaseMainFragment<BasePresenter> {

    /**
     * Typed as Object because it holds rows of both registered types, EmptyItem and ChatMessage;
     * loadSessions refills this same instance in place.
     */
    private final List<Object> sessions = new ArrayList<>();
    private SlimAdapter adapter;

    public static SessionFragment newInstance(Bundle bundle) {
        SessionFragment fragment = new SessionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        // There is no presenter: the data comes straight from RecentMsgDao.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_session;
    }

    @Override
    public int getTitleResId() {
        return R.string.tab_session;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // loadSessions calls notifyDataSetChanged on this adapter, so it must not run before
        // initView has built it.
        adapter = SlimAdapter.create()
                .register(R.layout.item_empty, new SlimInjector<EmptyItem>() {
                    @Override
                    public void onInject(EmptyItem data, IViewInjector injector) {
                        EmptyViewHelper.bindEmptyView(data, injector);
                    }
                })
                .register(R.layout.item_session, new SlimInjector<ChatMessage>() {
                    @Override
                    public void onInject(final ChatMessage session, IViewInjector injector) {
                        // A friend request is filed with the system chat type and no name: it shows the asker's account.
                        final boolean request = session.getChatType() == QDService.MSG_TYPE_SYSTEM;
                        // For a request the content becomes a fixed label instead of the message
                        // text. The unread badge disappears when the count is 0 rather than
                        // showing a zero.
                        injector.text(R.id.tv_title, request ? session.getChatId() : session.getChatName())
                                .text(R.id.tv_content, request ? getString(R.string.friend_request) : session.getMsgContent())
                                .text(R.id.tv_time, session.getTime())
                                .text(R.id.tv_count, String.valueOf(session.getUnreadCount()))
                                .visibility(R.id.tv_count, session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE)
                                .clicked(R.id.linear, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A request row never opens a chat; it only offers the
                                        // dialog to answer the request.
                                        if (request) {
                                            answerFriendRequest(session.getChatId());
                                            return;
                                        }
                                        openActivity(ChatActivity.class, ChatExtras.buildChatBundle(session.getChatId(),
                                                session.getChatName(), session.getChatType(), session.getAvatar(), false));
                                    }
                                });
                        ImageLoader.load(ImageUrlUtils.getFullUrl(session.getAvatar()), R.drawable.um_user, R.drawable.um_user,
                                (ImageView) injector.findViewById(R.id.iv_icon));
                    }
                })
                .attachTo(mRecyclerView);
        adapter.updateData(sessions);
    }

    @Override
    public void onFirstUserVisible() {
        // The first load waits until the fragment is first shown to the user; after that, only bus
        // events trigger reloads.
        loadSessions();
    }

    @Override
    public void onEvent(Result event) {
        int code = event.getCode();
        // Event 74, which loadSessions itself posts, is not in this set, so a reload never
        // triggers another reload.
        if (code == 31 || code == 67 || code == 73 || code == 64 || code == 65) {
            loadSessions();
        }
    }

    /**
     * OK records the friendship (AMF) and tells the asker with CheckOK; Cancel or Back tells them CheckFalse. Either
     * way the request leaves the list.
     */
    private void answerFriendRequest(final String account) {
        // The first listener rejects: it sends CheckFalse, drops the request and reloads directly.
        // The second listener accepts: after AMF and CheckOK it drops the request and posts event
        // 65, and the handler for 65 in onEvent does the reload.
        DialogUtils.showConfirmDialog(getActivity(), R.string.dialog_title_tip, R.string.agree_friend_request,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatManager.getInstance().resendMessage(MessageMapper.newCheckFalsePacket(account));
                        // deleteRecent is called with the same account the row shows as its chat
                        // id, which is how the row is removed.
                        RecentMsgDao.getInstance().deleteRecent(account);
                        loadSessions();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatManager.getInstance().notifyAddFriend(account, account);
                        ChatManager.getInstance().resendMessage(MessageMapper.newCheckOkPacket(account, account));
                        RecentMsgDao.getInstance().deleteRecent(account);
                        RxBus.getInstance().post(new Result(65));
                    }
                });
    }

    private void loadSessions() {
        List<ChatMessage> recent = RecentMsgDao.getInstance().queryRecentList();
        // The list is cleared before the null check, so a null query result leaves an empty list
        // and an unread total of 0.
        sessions.clear();
        int unread = 0;
        if (recent != null) {
            sessions.addAll(recent);
            for (ChatMessage session : recent) {
                // Sums every chat's unread count; for example, chats with 2, 0 and 5 unread post
                // event 74 carrying 7.
                unread += session.getUnreadCount();
            }
        }
        // Called after the list is refilled, so it sees the final contents, and before the adapter
        // is told to redraw.
        EmptyViewHelper.showEmptyView(sessions);
        adapter.notifyDataSetChanged();
        RxBus.getInstance().post(new Result(74, unread));
    }
}
