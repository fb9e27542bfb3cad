/*
 * Shows one conversation in a ChatLayout and handles that layout's callbacks; the chat id, type,
 * name and avatar come from the launching intent through ChatExtras. initViews registers the
 * callbacks, prepends the first ten stored messages and clears the unread state. For group and
 * one-to-one chats it also fetches peer info, and that request shows or hides the input footer.
 * Footer actions start pickers and other screens under fixed request codes, and onActivityResult
 * turns each result into a message in the layout. Sending, history and downloads go through
 * ChatManager and the DAOs, RxBus events arrive in applyTransition, and finish records the last
 * message before closing.
 */
package com.syvalio.community.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.garrevo.core.ImMessage;
import com.garrevo.core.QDService;
import com.garrevo.crypto.SegmentParser;
import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.dao.MessageDao;
import com.syvalio.community.dao.RecentMsgDao;
import com.syvalio.community.dao.TeamDao;
import com.syvalio.community.dao.UserDao;
import com.syvalio.community.chat.helper.MessageMapper;
import com.syvalio.community.common.PathUtils;
import com.syvalio.community.common.ImageSelector;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.helper.ChatExtras;
import com.syvalio.community.ui.weight.RedPacketDialog;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.util.PushManager;
import com.norsaro.lib.chat.ChatFooterLayout;
import com.norsaro.lib.chat.ChatLayout;
import com.norsaro.lib.chat.ChatMessageAdapter;
import com.norsaro.lib.chat.ChatUIMessage;
import com.selrivex.devkit.event.Result;
import com.selrivex.devkit.event.RxBus;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.ToastUtils;
import com.sjkj.amaplocation.AMAPLocationActivity;
import com.sjkj.amaplocation.AMAPShowActivity;
import com.sjkj.amaplocation.SelectedLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import zhou.tools.fileselector.FileSelectorActivity;
import zhou.tools.fileselector.model.Config;

/**
 * initViews registers this instance with mChattingLayout for the sending, history, download,
 * footer and tap callbacks implemented below.
 */
public class ChatActivity extends AppBaseActivity implements View.OnClickListener
      , ChatFooterLayout.OnCapabilityItemClickListener
      , ChatLayout.LocationClickListener
      , ChatLayout.ImageClickListener
      , ChatLayout.MessageSendListener
      , ChatLayout.DownloadPathResolver
      , ChatLayout.HistoryLoadListener
      , ChatLayout.ResendListener
      , ChatLayout.VideoClickListener
      , ChatMessageAdapter.AvatarClickListener
      , ChatMessageAdapter.ContentListener {
    /**
     * Camera target created in onCameraClick and read back when request code 1 returns; it stays
     * null until the camera has been opened once.
     */
    private File photoFile;
    /**
     * Uri handed to the camera app for photoFile: a FileProvider content Uri on API 24 and above,
     * and a file Uri below that.
     */
    private Uri photoUri;

    @BindView(R.id.chatting_layout)
    ChatLayout mChattingLayout;
    @BindView(R.id.container)
    ViewGroup mContainer;
    @BindView(R.id.tv_unread_msg)
    TextView m_tvUnReadMsg;

    /**
     * Set only for chats that are neither group nor one-to-one, from ChatExtras.isChatSystem; when
     * it is true the footer is hidden so no reply can be typed.
     */
    private boolean isFromNotification;

    /**
     * Routes bus events by code. Code 31 carries an ImMessage, 34 and 35 carry a ChatUIMessage
     * that the layout swaps in for its shown copy, 68 refreshes the unread badge and 78 closes the
     * screen; other codes are ignored.
     */
    @Override
    public void applyTransition(Result ev) {
      switch (ev.getCode()) {
        case 31:
          onEventReceiveNewMessage((ImMessage) ev.getData());
          break;

        case 34:
        case 35:
          mChattingLayout.updateMessage((ChatUIMessage) ev.getData());
          break;

        case 68:
          refreshUnreadCount();
          break;

        case 78:
          finish();
          break;

        default:
          break;
      }
    }

    @Override
    public void initViews() {
      // Only group chats keep the default footer; every other type has it reset before the
      // callbacks are attached.
      if (ChatExtras.getChatType(getIntent()) != QDService.MSG_TYPE_GROUP) {
        mChattingLayout.resetFooter();
      }
      mChattingLayout.attachActivity(this);
      mChattingLayout.setOnChattingMessageSendListener(this);
      mChattingLayout.setDownloadPathResolver(this);
      mChattingLayout.setOnLoadHistoryListener(this);
      mChattingLayout.setOnCapabilityItemClickListener(this);
      mChattingLayout.setOnMsgImageClickListener(this);
      mChattingLayout.setOnLocationClickListener(this);
      mChattingLayout.setOnResendMsgClickListener(this);
      mChattingLayout.setOnItemMessageClickListener(this);
      mChattingLayout.setOnHeadImageClickListener(this);
      mChattingLayout.setOnVideoClickListener(this);
      // The intent's avatar goes through ImageUrlUtils.getFullUrl before the layout uses it as the
      // base avatar URL.
      mChattingLayout.setBaseAvatarUrl(ImageUrlUtils.getFullUrl(ChatExtras.getChatAvatar(getIntent())));
      mChattingLayout.setBaseCacheDir(PathUtils.getDefaultPath());

      LogUtil.log("ChatId", ChatExtras.getChatId(getIntent()));
      LogUtil.log("ChatName", ChatExtras.getChatName(getIntent()));
      LogUtil.log("UnReandMsgCount", ""+ChatManager.getInstance().getUnreadCount(ChatExtras.getChatId(getIntent())));

      setTitle(ChatExtras.getChatName(getIntent()));
      setChatHeader(ChatManager.getInstance().getLoginName()
          , ChatManager.getInstance().getUserName()
          , ChatManager.getInstance().getAvatarUrl());

      setChatInfo(ChatExtras.getChatId(getIntent()), ChatExtras.getChatName(getIntent()), ChatExtras.getChatAvatar(getIntent()));

      // Loads the page at start index 0 with size 10 and prepends it; later pages come through
      // loadHistory when the layout asks for history.
      addMessages(ChatManager.getInstance().listMessages(ChatExtras.getChatId(getIntent())
            , ChatExtras.getChatType(getIntent()), 0, 10));

      refreshUnreadCount();

      // Clears the stored unread count for this chat and then posts Result code 73 on RxBus;
      // scrolling and clearing notifications follow.
      RecentMsgDao.getInstance().clearUnread(ChatExtras.getChatId(getIntent()));
      RxBus.getInstance().post(new Result(73));
      mChattingLayout.scrollToBottom();
      PushManager.getInstance().clearNotifications();

      // Group and one-to-one chats fetch peer details from the server, and the footer's final
      // visibility depends on how that request ends.
      if (ChatExtras.getChatType(getIntent()) == QDService.MSG_TYPE_GROUP) {
        loadGroupInfo();
      } else if (ChatExtras.getChatType(getIntent()) == QDService.MSG_TYPE_CHAT) {
        loadSingleInfo();
      } else {
        isFromNotification = ChatExtras.isChatSystem(getIntent());
        if (isFromNotification) {
          mChattingLayout.hideFooterView();
        }
      }
    }

    @Override
    public void finish() {
      // saveLastMessage runs before super.finish, while mChattingLayout still holds the messages
      // it reads.
      saveLastMessage();
      // Repeats the clean-up from initViews, so it also applies to anything that arrived while
      // the screen was open.
      RecentMsgDao.getInstance().clearUnread(ChatExtras.getChatId(getIntent()));
      PushManager.getInstance().clearNotifications();
      super.finish();
    }

    /**
     * Hides the badge when ChatManager reports zero unread messages for this chat. A count of 3
     * shows the badge with R.string.unread_msg_count formatted with 3.
     */
    private void refreshUnreadCount() {
      int count = ChatManager.getInstance().getUnreadCount(ChatExtras.getChatId(getIntent()));
      if (count == 0) {
        m_tvUnReadMsg.setVisibility(View.GONE);
      } else {
        m_tvUnReadMsg.setVisibility(View.VISIBLE);
        m_tvUnReadMsg.setText(String.format(getString(R.string.unread_msg_count), count));
      }
    }

    private void saveLastMessage() {
      // Returns early when the layout field has already been nulled, which
      // ChatActivity_ViewBinding.unbind does.
      if (mChattingLayout == null) {
        return;
      }
      String chat_id = ChatExtras.getChatId(getIntent());

      // Group chats report the id of the layout's last message to ChatManager together with the
      // chat's item type; an empty layout sends nothing.
      if (ChatExtras.getChatType(getIntent()) == QDService.MSG_TYPE_GROUP) {
        String itemType = ChatManager.getInstance().getItemType(chat_id);

        if (mChattingLayout.getLastMessage() != null) {
          String msgId = mChattingLayout.getLastMessage().getMsgId();
          ChatManager.getInstance().updateUmItem(itemType, chat_id, msgId);
        }
      } else {
        String itemType = ChatManager.getInstance().getItemType(chat_id);
        // Other chat types send the command only while the unread count for this chat is above
        // zero.
        if (ChatManager.getInstance().getUnreadCount(chat_id) > 0) {
          ChatManager.getInstance().removeUnreadMark(itemType, chat_id);
        }
      }
    }

    @Override
    public int getLayoutId() {
      return R.layout.activity_chat;
    }

    /**
     * Passes its three arguments unchanged to setSelfInfo; initViews supplies login name, user
     * name and avatar URL in that order.
     */
    public void setChatHeader(String header, String avatar, String sign) {
      mChattingLayout.setSelfInfo(header, avatar, sign);
    }

    /**
     * initViews supplies chat id, chat name and chat avatar in that order.
     */
    public void setChatInfo(String jid, String header, String info) {
      mChattingLayout.setPeerInfo(jid, header, info);
    }

    /**
     * Used for camera and gallery images; file and video results call the same layout method
     * directly.
     */
    public void sendMediaMessage(String mediaPath, ChatUIMessage.MessageType fileType) {
      mChattingLayout.addMessage(mediaPath, fileType);
    }

    /**
     * Appends one incoming message; the index the layout returns is not used.
     */
    public void addMessage(ChatUIMessage msg) {
      mChattingLayout.addMessageAndGetIndex(msg);
    }

    /**
     * Prepends a list; in this class it is used only for the first page in initViews.
     */
    public void addMessages(List<ChatUIMessage> msgList) {
      mChattingLayout.prependMessages(msgList);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
      }
    }

    /**
     * Request code 2; onActivityResult turns the picked image's Uri into a path.
     */
    @Override
    public void onGalleryClick() {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_PICK);
      intent.setType("image/*");
      startActivityForResult(intent, 2);
    }

    @Override
    public void onCameraClick() {
      // The file is named by the current time in milliseconds plus .jpg and placed by
      // PathUtils.getFilePath.
      photoFile = new File(PathUtils.getFilePath(System.currentTimeMillis() + ".jpg"));
      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // From API 24 on, file Uris may not be shared with other apps, so a FileProvider content Uri
      // with authority packageName + .fileprovider is used and read permission is granted.
      if (Build.VERSION.SDK_INT >= 24) {
        photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      } else {
        photoUri = Uri.fromFile(photoFile);
      }
      // EXTRA_OUTPUT makes the camera write the image to photoUri, so the result intent is not
      // read for request code 1.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
      startActivityForResult(intent, 1);
    }

    @Override
    public void onVideoChatClick() {

    }

    @Override
    public void onAudioChatClick() {

    }

    @Override
    public void onRedPacketClick() {
      // Request code 3; SendHBActivity receives the chat type bundle, and its result is added as a
      // red packet message.
      openActivityForResult(SendHBActivity.class, 3, ChatExtras.buildChatTypeBundle(getIntent()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 1 && resultCode == RESULT_OK) {
        //拍照返回
        String filePath;
        // The content Uri used from API 24 on has no file path, so the File itself supplies the
        // path; below that, the file Uri's encoded path is used.
        if (Build.VERSION.SDK_INT >= 24) {
          filePath = String.valueOf(photoFile);
        } else {
          filePath = photoUri.getEncodedPath();
        }
        LogUtil.log("拍照返回图片路径:", filePath);
        sendMediaMessage(filePath, ChatUIMessage.MessageType.IMAGE);

      } else if (requestCode == 2 && resultCode == RESULT_OK) {
        //相册返回
        String filePath = ImageSelector.PathResolver.getPathFromUri(this, data.getData());
        LogUtil.log("相册返回图片路径:", filePath);
        sendMediaMessage(filePath, ChatUIMessage.MessageType.IMAGE);
      } else if (requestCode == 3 && resultCode == RESULT_OK) {
        // ChatExtras extracts the red packet result string, which the layout turns into a red
        // packet message.
        String hbResult = ChatExtras.getHbResult(data);
        mChattingLayout.addRedPacketMessage(hbResult);
      }
  else if (requestCode == 4 && resultCode == RESULT_OK) {
        if (data != null) {
          // AMAP_RESULT carries the SelectedLocation chosen in AMAPLocationActivity; a missing
          // result intent or extra sends nothing.
          SelectedLocation addressInfo = (SelectedLocation) data.getSerializableExtra("AMAP_RESULT");
          if (addressInfo != null)
            mChattingLayout.addLocationMessage(addressInfo.getLatitude(), addressInfo.getLongitude(), addressInfo.getAddress(), addressInfo.getDescription(), ChatUIMessage.MessageType.LOCATION, R.color.colorBg);
        }
      }
      //选择发送文件
      else if (requestCode == 20 && resultCode == RESULT_OK) { //文件发送
        ArrayList<String> paths = data.getStringArrayListExtra("result");
        // Only a selection of exactly one path is sent as a file; an empty or multi-path result is
        // ignored.
        if (paths != null && paths.size() == 1) {
          String file = paths.get(0);
          //发送一个文件
          mChattingLayout.addMessage(file, ChatUIMessage.MessageType.FILE);
        }
      } else if (requestCode == 5 && resultCode == RESULT_OK) {
        Log.d("RQ_VIDEO_RECORDER", "success1");
        // 视频录制返回信息
        String strVideoPath = data.getStringExtra("VIDEO_FILEPATH");
        Log.d("RQ_VIDEO_RECORDER", strVideoPath);
        // Sends the path from the recorder's VIDEO_FILEPATH extra as a video message.
        mChattingLayout.addMessage(strVideoPath,ChatUIMessage.MessageType.VIDEO);

      }
      // 头像更新返回
      else if(requestCode == 6 && resultCode == RESULT_OK){
        // Request code 6 comes back from AddFriendActivity, opened in onAvatarClick. When refresh
        // is set, the returned loginName and pic go to the layout's updateMessageField.
        if(data.getBooleanExtra("refresh",false)){
          String newpic = data.getStringExtra("pic");
          String msgDeliverID = data.getStringExtra("loginName");
          mChattingLayout.updateMessageField(msgDeliverID,newpic);
        }

      }

    }


    @Override
    public void onFileClick() {

      // Request code 20; the selector starts at external storage with root "/" and returns its
      // choice as the "result" string list.
      Intent intent = new Intent(getApplicationContext(), FileSelectorActivity.class);
      Config config = new Config();
      config.startPath = Environment.getExternalStorageDirectory().getPath();
      config.rootPath = "/";
      intent.putExtra("fileConfig", config);
      startActivityForResult(intent, 20);
    }

    @Override
    public void onRecordVideoClick() {
      // Request code 5; VideoActivity returns the recorded file path.
      startActivityForResult(new Intent(this,VideoActivity.class),5);
    }

    @Override
    public void onShareLocationClick() {
      // Request code 4; the chosen place comes back as AMAP_RESULT.
      startActivityForResult(new Intent(this, AMAPLocationActivity.class), 4);
    }

    @Override
    public void onLocationClick(double latitude, double longitude, String address) {
      // Opens the map viewer with the tapped message's coordinates and address as AMAP_ extras.
      Intent intent = new Intent(this, AMAPShowActivity.class);
      intent.putExtra("AMAP_LATITUDE", latitude);
      intent.putExtra("AMAP_LONGITUDE", longitude);
      intent.putExtra("AMAP_ADDRESS", address);
      startActivity(intent);
    }

    /**
     * Builds the preview list from the local paths of IMAGE messages only, in list order, and
     * opens it at the clicked message's path. Example: messages [image a, text, image b] with
     * position 2 give urls [a, b] and index 1. If two images share a path, the first match wins,
     * and a path not in the list gives -1.
     */
    @Override
    public void onImageClick(List<ChatUIMessage> messages, int position) {
      ArrayList<String> imageUrls = new ArrayList<>();
      for (ChatUIMessage message : messages) {
        if (message.getFileType() == ChatUIMessage.MessageType.IMAGE) {
          imageUrls.add(message.getLocalPath());
        }
      }
      Bundle bundle = new Bundle();
      bundle.putStringArrayList("image_urls", imageUrls);
      bundle.putInt("image_index", imageUrls.indexOf(messages.get(position).getLocalPath()));
      openActivity(PreviewImageActivity.class, bundle);
    }

    @Override
    public String resolveDownloadPath(ChatUIMessage message) {
      // Downloads the attachment through ChatManager, records the local path against the message
      // id in MessageDao and returns that path to the layout.
      String attachPath = ChatManager.getInstance().downloadAttachment(message);
      MessageDao.getInstance().updateAttachLocal(message.getMsgId(), attachPath);
      return attachPath;
    }

    @Override
    public List<ChatUIMessage> loadHistory(int startIndex, int pageSize) {
      String chatId = ChatExtras.getChatId(getIntent());
      // While the unread count is above zero, this calls sendReadCount with read count 10 and that
      // count, and returns null instead of a page. startIndex and pageSize are ignored on this
      // path.
      if (ChatManager.getInstance().getUnreadCount(chatId) > 0) {

        String itemType = ChatManager.getInstance().getItemType(chatId);
        String firstIndex = ChatManager.getInstance().getFirstIndex(chatId);
        int unReadMsgCount = ChatManager.getInstance().getUnreadCount(chatId);
        ChatManager.getInstance().sendReadCount(itemType, chatId, 10, unReadMsgCount, firstIndex);

        // Both paths block the calling thread for one second before returning; an interrupt ends
        // the wait and only prints its stack trace.
        try {
          Thread.sleep(1000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        return null;
      }
      // With no unread messages, returns the stored page at startIndex with pageSize for this chat
      // and type.
      List<ChatUIMessage> messages = ChatManager.getInstance()
              .listMessages(ChatExtras.getChatId(getIntent()), ChatExtras.getChatType(getIntent()), startIndex, pageSize);
      try {
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      return messages;
    }

    @Override
    public void onResend(ChatUIMessage message) {
      // Resend and first send use the same ChatManager call and differ only in the last argument:
      // true here, false in onMessageSent.
      ChatManager.getInstance().sendMessage(message, ChatExtras.getChatType(getIntent()), true);
    }

    @Override
    public void onMessageSent(ChatUIMessage message) {
      ChatManager.getInstance().sendMessage(message, ChatExtras.getChatType(getIntent()), false);

    }

    public void onEventReceiveNewMessage(ImMessage message) {
      // Group messages are matched by talkId and others by senderId against this chat's id;
      // messages for other chats are ignored here.
      String fromUser = message.isGroupMessage() ? message.talkId : message.senderId;
      if (fromUser.equals(ChatExtras.getChatId(getIntent()))) {
        // The message added is the latest one stored for this chat, not the event's own message.
        // Nothing is added if no message is stored.
        ChatUIMessage latestMsg = MessageDao.getInstance().queryLatestMsg(ChatExtras.getChatId(getIntent()), ChatExtras.getChatType(getIntent()));
        if (latestMsg == null) {
          return;
        }
        // Converts the stored message to an ImMessage to check its origin again and to send the
        // read receipt, then converts it back for the layout.
        ImMessage friendMsg = MessageMapper.toPacket(latestMsg, latestMsg.getMsgType());
        String currFrom = friendMsg.isGroupMessage() ? friendMsg.talkId : friendMsg.senderId;
        if (currFrom.equals(ChatExtras.getChatId(getIntent()))) {
          ChatManager.getInstance().sendMessageRead(friendMsg);
          ChatUIMessage chatMsg = MessageMapper.fromPacket(friendMsg);
          addMessage(chatMsg);
        }
      }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.chat_menu, menu);
      return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

      // menu_add opens the member list for groups and ChatSettingActivity under request code 11
      // for one-to-one chats; other chat types do nothing.
      if (item.getItemId() == R.id.menu_add) {
        if (ChatExtras.getChatType(getIntent()) == QDService.MSG_TYPE_GROUP) {
          openActivity(TeamUserListActivity.class, ChatExtras.buildChatInfoBundle(getIntent()));
        } else if (ChatExtras.getChatType(getIntent()) == QDService.MSG_TYPE_CHAT) {
          Bundle bundle = new Bundle();
          bundle.putString("chat_id", ChatExtras.getChatId(getIntent()));
          bundle.putString("chat_name", ChatExtras.getChatName(getIntent()));
          openActivityForResult(ChatSettingActivity.class, 11, bundle);
        }
      }
      return super.onOptionsItemSelected(item);
    }



  @Override
  public void onContentClick(final ChatUIMessage message, int position) {
    // A red packet opens a RedPacketDialog built from the message text's first field, or
    // R.string.hb_subject, and its fourth field, plus the sender's name, full avatar URL and id.
    if (message.getFileType() == ChatUIMessage.MessageType.RED_PACKET) {
      // clicked 1 uses the constructor with the extra false argument; in this dialog only
      // onViewDetail acts, and it opens HBDetailsActivity.
      if (message.clicked == 1) { //已读
        RedPacketDialog redPacketDialog = new RedPacketDialog(this, false
            , SegmentParser.getFirstFieldOrDefault(message.getMessage(), R.string.hb_subject)
            , message.getSender(), ImageUrlUtils.getFullUrl(message.getSenderAvatar()), message.getSenderId()
            , SegmentParser.getFourthField(message.getMessage()));
        redPacketDialog.setCallback(new RedPacketDialog.RedPacketCallback() {
          @Override
          public void onViewDetail(String msgId) {
            Bundle bundle = new Bundle();
            bundle.putString("hb_id", msgId);
            openActivity(HBDetailsActivity.class, bundle);
          }

          @Override
          public void onOpened(String msgId) {
          }
        });

        redPacketDialog.show();
      } else if (message.clicked == 0) { //未读
        RedPacketDialog redPacketDialog = new RedPacketDialog(this
            , SegmentParser.getFirstFieldOrDefault(message.getMessage(), R.string.hb_subject)
            , message.getSender(), ImageUrlUtils.getFullUrl(message.getSenderAvatar()), message.getSenderId(),
            SegmentParser.getFourthField(message.getMessage()));
        redPacketDialog.setCallback(new RedPacketDialog.RedPacketCallback() {
          @Override
          public void onViewDetail(String msgId) {
          }

          @Override
          public void onOpened(final String msgId) {
            // Marks the packet opened in memory, redraws the list and persists the flag, so the
            // next tap takes the clicked == 1 branch.
            message.clicked = 1;
            mChattingLayout.notifyAdapter();
            MessageDao.getInstance().markClicked(message.getMsgId());

            Bundle bundle = new Bundle();
            bundle.putString("hb_id", msgId);
            openActivity(HBDetailsActivity.class, bundle);
          }
        });

        redPacketDialog.show();
      }
    }
    //audio
   else if (message.getFileType() == ChatUIMessage.MessageType.AUDIO) {
      // Only the first tap on an audio message changes state: clicked goes from 0 to 1 both in
      // memory and in MessageDao.
      if (message.clicked == 0) {
        message.clicked = 1;
        mChattingLayout.notifyAdapter();
        MessageDao.getInstance().markClicked(message.getMsgId());
      }
    }

  }



    @Override
    public void onAvatarClick(ChatUIMessage message, int position) {
      // Request code 6; the sender's id, name and avatar go to AddFriendActivity, and its refresh
      // result updates avatars in onActivityResult.
      Bundle bundle = ChatExtras.buildChatBundleBasic(message.getSenderId(), message.getSender(), message.getSenderAvatar());
      openActivityForResult(AddFriendActivity.class, 6, bundle);
    }

    private void loadGroupInfo() {
      // Queries the team by current user and chat id. Success shows the footer and caches the
      // name, logo and community id in TeamDao under the chat id. Failure hides the footer and
      // toasts ErrorHandler's message.
      ApiManager.getInstance().getTeamInfo(ChatManager.getInstance().getCurrentUserId(), ChatExtras.getChatId(getIntent()))
          .compose(RxSchedulers.applySchedulers())
          .as(bindUntilDestroy())
          .subscribe(new io.reactivex.functions.Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult res) throws Exception {
              mChattingLayout.showFooterView();

              TeamDao.getInstance().saveTeam(ChatExtras.getChatId(getIntent())
                  , res.getProp().getName(), res.getProp().getLogo(), res.getProp().getCommunityId());
            }
          }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
              mChattingLayout.hideFooterView();
              ToastUtils.showShort(ErrorHandler.handle(e).message);
            }
          });
    }

    private void loadSingleInfo() {
      // Same flow for a one-to-one peer: success shows the footer and stores name and picture in
      // UserDao under the chat id.
      ApiManager.getInstance().getUserInfo(ChatManager.getInstance().getCurrentUserId(), ChatExtras.getChatId(getIntent()))
          .compose(RxSchedulers.applySchedulers())
          .as(bindUntilDestroy())
          .subscribe(new io.reactivex.functions.Consumer<HttpResult>() {
            @Override
            public void accept(HttpResult res) throws Exception {
              mChattingLayout.showFooterView();
              UserDao.getInstance().saveUser("", ChatExtras.getChatId(getIntent())
                  , res.getProp().getName(), res.getProp().getPic());
            }
          }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
              mChattingLayout.hideFooterView();
              ToastUtils.showShort(ErrorHandler.handle(e).message);
            }
          });
    }

    @Override
    public void onVideoClick(String url) {
      // Passes the tapped video's url to PlayVideoActivity.
      Bundle bundle = new Bundle();
      bundle.putString("url", url);
      openActivity(PlayVideoActivity.class, bundle);
    }
}
