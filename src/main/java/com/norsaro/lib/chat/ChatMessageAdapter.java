/*
 * Turns a list of ChatUIMessage objects into ListView rows, choosing one of fifteen layouts from
 * each message's file type and from whether its sender id equals the current user id. getView asks
 * getItemViewType for a number, which both indexes layoutIds and picks the matching get...View
 * method. That method inflates and tags a ViewHolder only when no recycled row is given, then
 * hands the holder to a bind method. Every bind method except the tip one first runs bindCommon
 * for send state, time, name and avatar, then fills its own content views and sets click handlers
 * that forward to the public listener fields. Image, location and video rows start a background
 * lookup when a message has no local path, and mark the message with "0" so the lookup starts only
 * once.
 */
package com.norsaro.lib.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrevo.core.QDService;
import com.garrevo.crypto.DateUtils;
import com.garrevo.crypto.SegmentParser;
import com.norsaro.lib.chat.ChatUIMessage.MessageType;
import com.selrivex.devkit.util.AppUtils;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.VideoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMessageAdapter extends BaseAdapter {
    // 构造布局id数组
    private static final int[] layoutIds = {R.layout.item_chat_text_l, R.layout.item_chat_text_r,
            R.layout.item_chat_audio_l, R.layout.item_chat_audio_r,
            R.layout.item_chat_image_l, R.layout.item_chat_image_r,
            R.layout.item_chat_file_l, R.layout.item_chat_file_r,
            R.layout.item_chat_video_l, R.layout.item_chat_video_r,
            R.layout.item_chat_location_l, R.layout.item_chat_location_r,
            R.layout.item_tip, R.layout.item_chat_hb_l,
            R.layout.item_chat_hb_r};

    public static final String TAG = "ChatMessageAdapter";
    private String conversationId;
    private String userAvatar;
    /**
     * Compared with each message's sender id to choose left or right layouts. It stays null until
     * setCurrentUserId runs, and that setter maps null to an empty string.
     */
    private String currentUserId;
    private Context context;
    private LayoutInflater inflater;
    private List<ChatUIMessage> messages; //显示的消息
    private ListView listView;
    /**
     * Read once from AppUtils in the constructor. Text and file rows cap their bubble width as a
     * fraction of it.
     */
    private int screenWidth;
    private ChatLayout.ResendListener resendListener;
    private FileDownloadTask.DownloadCallback mediaListener;
    private String nickname;
    private Map<String, String> extras;
    private ImageBrowseListener imageBrowseListener;
    private ChatLayout.DownloadPathResolver downloadPathResolver;
    /**
     * Video cover frames keyed by message id. LruCache counts each entry as one unless sizeOf is
     * overridden, so this keeps at most 20 bitmaps and drops the least recently used one beyond
     * that.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Public click listeners, most of them also set through the setters below; the two avatar
     * listeners have no setter here and are assigned directly. Each is read when a click happens,
     * not when a row is bound, so a listener set later still takes effect on rows already on
     * screen.
     */
    public ContentListener contentClickListener;
    public LocationListener locationClickListener;
    public AvatarClickListener avatarClickListener;
    public AvatarLongClickListener avatarLongClickListener;
    public AudioListener audioClickListener;
    public FileListener fileClickListener;
    public VideoListener videoClickListener;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear
     * after notifyDataSetChanged. The ListView is kept only to hand on to MessagePathTask.
     */
    public ChatMessageAdapter(Context context, ListView listView, List<ChatUIMessage> messages) {
        this.context = context;
        this.listView = listView;
        // 初始化
        this.inflater = LayoutInflater.from(context);
        this.messages = messages;
        this.extras = new HashMap<>();
        screenWidth = AppUtils.screenWidth;
        bitmapCache = new LruCache<>(20);
    }

    public void setConversationId(String id) {
        this.conversationId = id;
    }

    /**
     * Must be called before the list lays out any row, because getItemViewType and bindAudio go
     * through isCurrentUser, which calls equals on this field. A null id becomes "", so only an
     * empty sender id would then match.
     */
    public void setCurrentUserId(String id) {
        if (id == null) {
            currentUserId = "";
        } else {
            currentUserId = id;
        }
    }

    /**
     * Null is stored as an empty string, the same way setNickname below treats a null name.
     */
    public void setUserAvatar(String avatar) {
        userAvatar = avatar == null ? "" : avatar;
    }

    public void setNickname(String name) {
        nickname = name == null ? "" : name;
    }

    /**
     * Returns the same list the adapter renders, so a caller that changes it has to call
     * notifyDataSetChanged afterwards.
     */
    public List<ChatUIMessage> getMessages() {
        return messages;
    }

    /**
     * 是否为当前用户自己发送的消息
     */
    public boolean isCurrentUser(String senderId) {
        // True only when the sender id equals currentUserId exactly. A null sender id gives false.
        return currentUserId.equals(senderId);
    }

    public void setDownloadPathResolver(ChatLayout.DownloadPathResolver downloadPathResolver) {
        this.downloadPathResolver = downloadPathResolver;
    }

    public void setMediaListener(FileDownloadTask.DownloadCallback mediaListener) {
        this.mediaListener = mediaListener;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift when messages are inserted or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type number chosen here and the layoutIds index used by the called method must
        // agree, because ListView only passes back a convertView that was created for the same
        // type. Any number other than 0 to 14 would match no branch and return convertView
        // unchanged.
        int type = getItemViewType(position);
        if (type == 0) {
            convertView = getTextLeftView(position, convertView, parent);
        } else if (type == 1) {
            convertView = getTextRightView(position, convertView, parent);
        } else if (type == 2) {
            convertView = getAudioLeftView(position, convertView, parent);
        } else if (type == 3) {
            convertView = getAudioRightView(position, convertView, parent);
        } else if (type == 4) {
            convertView = getImageLeftView(position, convertView, parent);
        } else if (type == 5) {
            convertView = getImageRightView(position, convertView, parent);
        } else if (type == 6) {
            convertView = getFileLeftView(position, convertView, parent);
        } else if (type == 7) {
            convertView = getFileRightView(position, convertView, parent);
        } else if (type == 8) {
            convertView = getVideoLeftView(position, convertView, parent);
        } else if (type == 9) {
            convertView = getVideoRightView(position, convertView, parent);
        } else if (type == 10) {
            convertView = getLocationLeftView(position, convertView, parent);
        } else if (type == 11) {
            convertView = getLocationRightView(position, convertView, parent);
        } else if (type == 12) {
            convertView = getTipView(position, convertView, parent);
        } else if (type == 13) {
            convertView = getRedPacketLeftView(position, convertView, parent);
        } else if (type == 14) {
            convertView = getRedPacketRightView(position, convertView, parent);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The right-hand "_r" layouts go to messages whose sender is the current user and the
        // left-hand "_l" layouts to everyone else, as bindAudio expects. TIP is the exception, with
        // one type for both sides. The number is also the index into layoutIds, so the pairing
        // here decides which layout each side gets.
        ChatUIMessage message = messages.get(position);

        boolean isCurrentUser = isCurrentUser(message.getSenderId());
        MessageType type = message.getFileType();

        if (type == MessageType.TEXT) {
            if (isCurrentUser) {
                return 1;
            } else {
                return 0;
            }
        } else if (type == MessageType.AUDIO) {
            if (isCurrentUser) {
                return 3;
            } else {
                return 2;
            }
        } else if (type == MessageType.IMAGE) {
            if (isCurrentUser) {
                return 5;
            } else {
                return 4;
            }
        } else if (type == MessageType.FILE) {
            if (isCurrentUser) {
                return 7;
            } else {
                return 6;
            }
        } else if (type == MessageType.VIDEO) {
            if (isCurrentUser) {
                return 9;
            } else {
                return 8;
            }
        } else if (type == MessageType.LOCATION) {
            if (isCurrentUser) {
                return 11;
            } else {
                return 10;
            }
        } else if (type == MessageType.TIP) {
            return 12;
        } else if (type == MessageType.RED_PACKET) {
            if (isCurrentUser) {
                return 14;
            } else {
                return 13;
            }
        }

        // Reached for any file type not handled above, including a null type, since every
        // comparison is by identity.
        throw new IllegalArgumentException("Invalid Type:" + type);
    }

    @Override
    public int getViewTypeCount() {
        // ListView sizes its recycle bins from this value, so it has to be 15, one more than the
        // largest number getItemViewType returns.
        return layoutIds.length;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    /**
     * One holder type serves every layout. Each inflate method fills only the fields its layout
     * uses and leaves the rest null, and the bind method for that layout reads only those fields.
     */
    static class ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvMessage;
        ImageView ivContent;
        ProgressBar progressView;
        ImageView ivState;
        TextView tvSendTime;
        View rlContent;
        View flContent;
        View viewHint;
        LinearLayout llTop;
        ImageView ivRedPacket;
        TextView tvTip;
        View vPoint;
    }

    /**
     * Inflates with attachToRoot false so the ListView can add the row itself. It then finds the
     * views that bindCommon and bindText use and stores the holder as the view's tag, which is how
     * a recycled row gets its holder back.
     */
    private View inflateTextHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.ivAvatar = contentView.findViewById(R.id.iv_avatar);
        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.tvMessage = contentView.findViewById(R.id.tv_message);
        holder.progressView = contentView.findViewById(R.id.progress_view);
        holder.ivState = contentView.findViewById(R.id.iv_state);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Audio rows put the horn image in ivContent, where bindAudio sets the animated or still
     * background. They take taps on fl_content and keep v_point as the marker bindAudio toggles on
     * others' messages.
     */
    private View inflateAudioHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.ivAvatar = contentView.findViewById(R.id.iv_avatar);
        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.tvMessage = contentView.findViewById(R.id.tv_message);
        holder.ivContent = contentView.findViewById(R.id.iv_horn);
        holder.progressView = contentView.findViewById(R.id.progress_view);
        holder.ivState = contentView.findViewById(R.id.iv_state);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        holder.flContent = contentView.findViewById(R.id.fl_content);
        holder.vPoint = contentView.findViewById(R.id.v_point);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Image rows need only ivContent besides the common views; they have no text view.
     */
    private View inflateImageHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.ivAvatar = contentView.findViewById(R.id.iv_avatar);
        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.ivContent = contentView.findViewById(R.id.iv_content);
        holder.progressView = contentView.findViewById(R.id.progress_view);
        holder.ivState = contentView.findViewById(R.id.iv_state);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * File rows show the name in tvMessage and take taps on rl_content.
     */
    private View inflateFileHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.ivAvatar = contentView.findViewById(R.id.iv_avatar);
        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.tvMessage = contentView.findViewById(R.id.tv_message);
        holder.progressView = contentView.findViewById(R.id.progress_view);
        holder.ivState = contentView.findViewById(R.id.iv_state);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        holder.rlContent = contentView.findViewById(R.id.rl_content);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Video rows use the cover image as ivContent, plus view_hint, which bindVideo shows once a
     * real local path exists.
     */
    private View inflateVideoHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.ivAvatar = contentView.findViewById(R.id.iv_avatar);
        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.ivContent = contentView.findViewById(R.id.iv_video_cover);
        holder.progressView = contentView.findViewById(R.id.progress_view);
        holder.ivState = contentView.findViewById(R.id.iv_state);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        holder.viewHint = contentView.findViewById(R.id.view_hint);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Location rows keep the message text in tvMessage and the iv_image view as ivContent, which
     * bindLocation loads from the local path.
     */
    private View inflateLocationHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.ivAvatar = contentView.findViewById(R.id.iv_avatar);
        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.tvMessage = contentView.findViewById(R.id.tv_message);
        holder.ivContent = contentView.findViewById(R.id.iv_image);
        holder.progressView = contentView.findViewById(R.id.progress_view);
        holder.ivState = contentView.findViewById(R.id.iv_state);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Tip rows have no avatar, name or state views, which is why bindTip does not go through
     * bindCommon.
     */
    private View inflateTipHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.tvMessage = contentView.findViewById(R.id.tv_message);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * These rows add ll_top and iv_red_packet, whose drawables bindRedPacket swaps according to
     * the clicked flag, and they take taps on rl_content.
     */
    private View inflateRedPacketHolder(ViewHolder holder, int layoutId, ViewGroup parent) {
        View contentView = inflater.inflate(layoutId, parent, false);
        holder.ivAvatar = contentView.findViewById(R.id.iv_avatar);
        holder.tvName = contentView.findViewById(R.id.tv_name);
        holder.tvMessage = contentView.findViewById(R.id.tv_message);
        holder.progressView = contentView.findViewById(R.id.progress_view);
        holder.ivState = contentView.findViewById(R.id.iv_state);
        holder.tvSendTime = contentView.findViewById(R.id.tv_send_time);
        holder.rlContent = contentView.findViewById(R.id.rl_content);
        holder.llTop = contentView.findViewById(R.id.ll_top);
        holder.ivRedPacket = contentView.findViewById(R.id.iv_red_packet);
        holder.tvTip = contentView.findViewById(R.id.tv_tip);
        contentView.setTag(holder);
        return contentView;
    }

    /**
     * Binds the views that every non-tip layout shares. Rows are recycled, so the time, name,
     * avatar and avatar handlers are set again on each call for the message now at this position.
     */
    private void bindCommon(final int position, ViewHolder holder) {
        ChatUIMessage message = (ChatUIMessage) getItem(position);
        // 1: 发送失败, 2: 发送成功, 3: 发送中, 0: 默认
        if (message.getSendState() == 1) {
            holder.progressView.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.VISIBLE);
        } else if (message.getSendState() == 2) {
            holder.progressView.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.GONE);
        } else if (message.getSendState() == 3) {
            holder.progressView.setVisibility(View.VISIBLE);
            holder.ivState.setVisibility(View.GONE);
        } else if (message.getSendState() == 0) {
            holder.progressView.setVisibility(View.GONE);
            holder.ivState.setVisibility(View.GONE);
        }
        // The listener is attached on every bind, but ivState is visible only in state 1, so in
        // practice the resend dialog opens only from failed messages.
        holder.ivState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(context.getResources().getString(R.string.chatlib_resend_tip));
                builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.chatlib_resend, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (resendListener != null) {
                            // The date and state are changed before notifyDataSetChanged so that
                            // the redrawn row shows the spinner for state 3; only after that is
                            // the message handed to the resend listener. Without a resend
                            // listener, the confirm button does nothing.
                            message.setSendDate(DateUtils.getGmtNow());
                            message.setSendState(3);
                            notifyDataSetChanged();
                            resendListener.onResend(message);
                        }
                    }
                });
                builder.show();
            }
        });
        // The send date holds the send time as a GMT date string, the same form DateUtils.getGmtNow
        // writes on resend. It is parsed only when the message is marked sent.
        if (message.sent) {
            holder.tvSendTime.setVisibility(View.VISIBLE);
            holder.tvSendTime.setText(com.selrivex.devkit.util.DateUtils.formatTime(DateUtils.parseGmtDate(message.getSendDate()).getTime()));
        } else {
            holder.tvSendTime.setVisibility(View.GONE);
        }

        // System messages get a fixed title and a fixed icon, loaded with an empty URL and the
        // same drawable as both placeholder and error image.
        if (message.getMsgType() == QDService.MSG_TYPE_SYSTEM) {//系统消息
            holder.tvName.setText(R.string.txt_system);
            ImageLoader.load("", R.drawable.ic_about_icon, R.drawable.ic_about_icon, holder.ivAvatar);
            // A recycled row drops the avatar handlers of the message it showed before.
            holder.ivAvatar.setOnClickListener(null);
            holder.ivAvatar.setOnLongClickListener(null);
        } else {
            // Other messages show the sender's name and avatar, and both avatar handlers report
            // this row's message and position.
            holder.tvName.setText(message.getSender());
            ImageLoader.load(message.getSenderAvatar(), R.drawable.icon_avatar_chatlib, R.drawable.icon_avatar_chatlib, holder.ivAvatar);
            holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (avatarClickListener != null) {
                        avatarClickListener.onAvatarClick(message, position);
                    }
                }
            });
            holder.ivAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (avatarLongClickListener != null) {
                        avatarLongClickListener.onAvatarLongClick(message, position);
                    }
                    // Returning true consumes the long press, so the plain click handler does not
                    // also fire when the finger lifts.
                    return true;
                }
            });
        }
    }

    private void bindText(int position, ViewHolder holder) {
        bindCommon(position, holder);
        ChatUIMessage message = (ChatUIMessage) getItem(position);
        // Caps the bubble at 60% of the screen width, truncated to whole pixels; on a 1080-pixel
        // screen that is 648.
        holder.tvMessage.setMaxWidth((int) (screenWidth * 0.6));
        // The message goes through EmojiUtil with a pattern that matches angle-bracketed spans,
        // and the returned SpannableString is shown as it is.
        SpannableString text = EmojiUtil.replaceEmoji(context, message.getMessage(), "<(\\S*?)[^>]*>", false);
        holder.tvMessage.setText(text);
        // A non-zero direction is used as a drawable resource id for the bubble background; zero
        // leaves the background untouched.
        if (message.direction != 0) {
            holder.tvMessage.setBackgroundResource(message.direction);
        }
    }

    private void bindAudio(final int position, ViewHolder holder, final View contentView) {
        bindCommon(position, holder);
        final ChatUIMessage message = (ChatUIMessage) getItem(position);
        // A length of 0 shows no text. Any other length is followed by "'s", so 12 shows as 12's.
        if (message.timeLength == 0) {
            holder.tvMessage.setText("");
        } else {
            holder.tvMessage.setText(message.timeLength + "'s");
        }
        // A tap goes first to the audio listener, together with the row view, and then to the
        // content listener. Either listener may be unset.
        holder.flContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioClickListener != null) {
                    audioClickListener.onAudioClick(message, position, contentView);
                }
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(message, position);
                }
            }
        });
        ImageView ivContent = holder.ivContent;
        // The sender's side picks the drawable pair: others' messages use the left animation and
        // still image, and the current user's messages use the right ones.
        boolean isOther = !isCurrentUser(message.getSenderId());
        AnimationDrawable animDrawable = (AnimationDrawable) AppUtils.getResources()
                .getDrawable(isOther ? R.drawable.anim_play_audio_left : R.drawable.anim_play_audio_right);
        Drawable pauseDrawable = AppUtils.getResources()
                .getDrawable(isOther ? R.drawable.chat_animation3 : R.drawable.chat_animation_white3);
        // The deleted flag selects the animation: when it is set, the row shows the animated
        // drawable and starts it. clearPlayingState clears the flag on all messages, so every
        // audio row goes back to the still image.
        if (message.deleted) {
            if (ivContent != null) {
                ivContent.setBackground(animDrawable);
            }
            if (animDrawable != null) {
                animDrawable.start();
            }
        } else {
            if (ivContent != null) {
                ivContent.setBackground(pauseDrawable);
            }
            if (animDrawable != null) {
                animDrawable.stop();
            }
        }

        // The v_point marker is handled only on others' rows. It hides once clicked is 1 and shows
        // for any other value.
        if (!isCurrentUser(message.getSenderId())) {
            if (message.clicked == 1) {
                holder.vPoint.setVisibility(View.GONE);
            } else {
                holder.vPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindImage(final int position, ViewHolder holder) {
        bindCommon(position, holder);
        final ChatUIMessage message = (ChatUIMessage) getItem(position);
        // TextUtils.isEmpty is true for null or "", which here means no lookup has started yet.
        // The row shows the loading image, the path becomes "0" and a MessagePathTask starts for
        // this position.
        if (TextUtils.isEmpty(message.getLocalPath())) {
            holder.ivContent.setImageResource(R.drawable.ic_loading);
            // Setting the marker before the task starts means a later rebind of the same message,
            // from a scroll or notifyDataSetChanged, takes the else branch and does not start a
            // second task.
            message.setLocalPath("0");
            new MessagePathTask(position, this, listView, downloadPathResolver).execute();
        } else {
            // While the path is still "0", the error image is shown and the load gets an empty
            // path. Any other value is loaded as the image path, with loading and error
            // placeholders.
            if ("0".equals(message.getLocalPath())) {
                ImageLoader.loadWithAppContext("", R.drawable.icon_error_img_chatlib, R.drawable.icon_error_img_chatlib, holder.ivContent);
            } else {
                ImageLoader.loadWithAppContext(message.getLocalPath(), R.drawable.ic_loading, R.drawable.icon_error_img_chatlib, holder.ivContent);
            }
            // The click handler is attached only once a path exists, and it passes the whole
            // message list together with this position.
            holder.ivContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageBrowseListener.onImageBrowse(messages, position);
                }
            });
        }
    }

    private void bindFile(final int position, ViewHolder holder) {
        bindCommon(position, holder);
        final ChatUIMessage message = (ChatUIMessage) getItem(position);
        final String url = message.getLocalPath();
        // File names are capped at half the screen width, for example 540 pixels on a 1080-pixel
        // screen.
        holder.tvMessage.setMaxWidth((int) (screenWidth * 0.5));
        // Without a local path, the name comes from the message, or from the generic attachment
        // string when the name is null. An empty name is still shown as empty.
        if (TextUtils.isEmpty(url)) {
            String name = message.getFileName();
            if (name != null) {
                holder.tvMessage.setText(name);
            } else {
                holder.tvMessage.setText(context.getResources().getString(R.string.message_attach));
            }
        } else {
            // With a local path, only the text after the last slash is shown: "/sdcard/docs/a.pdf"
            // gives "a.pdf". A path with no slash makes lastIndexOf return -1, so the whole string
            // is kept.
            int idx = url.lastIndexOf("/");
            String name = url.substring(idx + 1);
            holder.tvMessage.setText(name);
        }
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileClickListener.onFileClick(message, position);
            }
        });
    }

    private void bindVideo(final int position, final ViewHolder holder) {
        bindCommon(position, holder);
        final ChatUIMessage message = (ChatUIMessage) getItem(position);
        if (TextUtils.isEmpty(message.getLocalPath())) {//本地无缓存
            // The hint view stays hidden until a usable path exists, and the cover shows the
            // loading image while FileDownloadTask runs.
            holder.viewHint.setVisibility(View.GONE);
            holder.ivContent.setImageResource(R.drawable.ic_loading);
            // As with images, the "0" marker keeps rebinds from starting another download for the
            // same message. While the path stays "0", neither branch runs and the cover is left as
            // it is.
            message.setLocalPath("0");
            new FileDownloadTask(context, message, new FileDownloadTask.DownloadCallback() {
                @Override
                public void onSuccess(String path, ChatUIMessage downloaded) {
                    // On success, the path is stored on the captured message and the whole list is
                    // redrawn, so that message's row goes through the frame branch below on its
                    // next bind.
                    message.setLocalPath(path);
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure() {
                    holder.ivContent.setImageResource(R.drawable.icon_error_img_chatlib);
                }
            }, downloadPathResolver, false).execute();
        } else if (!"0".equals(message.getLocalPath())) {
            holder.viewHint.setVisibility(View.VISIBLE);
            // Frames are looked up by message id before extracting, because bind runs again every
            // time the row scrolls back into view.
            Bitmap bitmap = bitmapCache.get(message.getMsgId());
            if (bitmap == null) {
                bitmap = VideoUtils.extractFrame(message.getLocalPath());
                // A null frame is not cached, so extraction is tried again on the next bind, and
                // setImageBitmap(null) clears the cover in the meantime.
                if (bitmap != null) {
                    bitmapCache.put(message.getMsgId(), bitmap);
                }
            }
            holder.ivContent.setImageBitmap(bitmap);
        }
        // The click handler is attached in every case, including while the download is still
        // pending.
        holder.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoClickListener.onVideoClick(message, position);
            }
        });
    }

    private void bindLocation(final int position, ViewHolder holder) {
        bindCommon(position, holder);
        final ChatUIMessage message = (ChatUIMessage) getItem(position);
        holder.tvMessage.setText(message.getMessage());
        // Follows the same lookup rule as bindImage: an empty path marks the message with "0" and
        // starts one MessagePathTask, a real path is loaded, and "0" leaves the image untouched.
        if (TextUtils.isEmpty(message.getLocalPath())) {
            message.setLocalPath("0");
            new MessagePathTask(position, this, listView, downloadPathResolver).execute();
        } else if (!"0".equals(message.getLocalPath())) {
            ImageLoader.loadWithAppContext(message.getLocalPath(), R.drawable.ic_loading, R.drawable.icon_error_img_chatlib, holder.ivContent);
        }
        holder.ivContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // locationClickListener is called without a null check, so it must be set before a
                // location row can be tapped.
                locationClickListener.onLocationClick(message, position);
            }
        });
    }

    private void bindTip(final int position, ViewHolder holder) {
        // Only the message text is set. The tip holder has no avatar, state or name views, so
        // calling bindCommon here would fail on its null fields.
        final ChatUIMessage message = (ChatUIMessage) getItem(position);
        holder.tvMessage.setText(message.getMessage());
    }

    private void bindRedPacket(final int position, final ViewHolder holder) {
        bindCommon(position, holder);
        final ChatUIMessage message = (ChatUIMessage) getItem(position);
        // A clicked value of 1 switches both the header background and the icon to the _s
        // drawables; every other value shows the default pair.
        if (message.clicked == 1) {
            holder.llTop.setBackgroundResource(R.drawable.bg_hb_top_s);
            holder.ivRedPacket.setImageResource(R.drawable.red_packet_wars_s);
        } else {
            holder.llTop.setBackgroundResource(R.drawable.bg_hb_top);
            holder.ivRedPacket.setImageResource(R.drawable.red_packet_wars);
        }
        // The label is what SegmentParser.getFirstFieldOrDefault returns for the message body,
        // with the hb_subject string id passed as its default.
        holder.tvMessage.setText(SegmentParser.getFirstFieldOrDefault(message.getMessage(), R.string.hb_subject));
        // Taps go only to the content listener, which may be unset.
        holder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentClickListener != null) {
                    contentClickListener.onContentClick(message, position);
                }
            }
        });
    }


    /**
     * 展示文字信息部分
     *
     * @return contentView 填充后的item视图
     */
    public View getTextLeftView(int position, View contentView,
                                ViewGroup parent) {
        // Every get...View method follows this pattern: it inflates and tags a new holder only
        // when the ListView offers no recycled row, then reads the holder back from the tag in
        // both cases and binds. The layoutIds index used here must match the number
        // getItemViewType returns for this side and kind.
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateTextHolder(holder, layoutIds[0], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindText(position, holder);
        return contentView;
    }

    public View getTextRightView(int position, View contentView,
                                 ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateTextHolder(holder, layoutIds[1], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindText(position, holder);
        return contentView;
    }

    public View getAudioLeftView(int position, View contentView,
                                 ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateAudioHolder(holder, layoutIds[2], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        // The row view is passed on so the audio listener receives it with the tap.
        bindAudio(position, holder, contentView);
        return contentView;
    }

    public View getAudioRightView(int position, View contentView,
                                  ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateAudioHolder(holder, layoutIds[3], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindAudio(position, holder, contentView);
        return contentView;
    }

    public View getImageLeftView(int position, View contentView,
                                 ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateImageHolder(holder, layoutIds[4], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindImage(position, holder);
        return contentView;
    }

    public View getImageRightView(int position, View contentView,
                                  ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateImageHolder(holder, layoutIds[5], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindImage(position, holder);
        return contentView;
    }

    public View getFileLeftView(int position, View contentView,
                                ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateFileHolder(holder, layoutIds[6], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindFile(position, holder);
        return contentView;
    }

    public View getFileRightView(int position, View contentView,
                                 ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateFileHolder(holder, layoutIds[7], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindFile(position, holder);
        return contentView;
    }

    public View getVideoLeftView(int position, View contentView,
                                 ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateVideoHolder(holder, layoutIds[8], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindVideo(position, holder);
        return contentView;
    }

    public View getVideoRightView(int position, View contentView,
                                  ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateVideoHolder(holder, layoutIds[9], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindVideo(position, holder);
        return contentView;
    }

    public View getLocationLeftView(int position, View contentView,
                                    ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateLocationHolder(holder, layoutIds[10], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindLocation(position, holder);
        return contentView;
    }

    public View getLocationRightView(int position, View contentView,
                                     ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateLocationHolder(holder, layoutIds[11], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindLocation(position, holder);
        return contentView;
    }

    public View getTipView(int position, View contentView,
                           ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateTipHolder(holder, layoutIds[12], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindTip(position, holder);
        return contentView;
    }

    public View getRedPacketLeftView(int position, View contentView,
                                     ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateRedPacketHolder(holder, layoutIds[13], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindRedPacket(position, holder);
        return contentView;
    }

    public View getRedPacketRightView(int position, View contentView,
                                      ViewGroup parent) {
        if (contentView == null) {
            ViewHolder holder = new ViewHolder();
            contentView = inflateRedPacketHolder(holder, layoutIds[14], parent);
        }
        ViewHolder holder = (ViewHolder) contentView.getTag();
        bindRedPacket(position, holder);
        return contentView;
    }

    /**
     * Clears the deleted flag on every message, not just audio ones, then redraws so that
     * bindAudio stops each animation and sets each audio row back to the still image.
     */
    public void clearPlayingState() {
        for (ChatUIMessage message : messages) {
            message.deleted = false;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Content taps come only from audio and red packet rows; other kinds of rows report through
     * their own listeners.
     */
    public void setContentClickListener(ContentListener listener) {
        contentClickListener = listener;
    }

    public void setImageBrowseListener(ImageBrowseListener imageBrowseListener) {
        this.imageBrowseListener = imageBrowseListener;
    }

    public void setResendListener(ChatLayout.ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    public void setLocationClickListener(LocationListener listener) {
        locationClickListener = listener;
    }

    public void setAudioClickListener(AudioListener listener) {
        audioClickListener = listener;
    }

    public void setFileClickListener(FileListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    public void setVideoClickListener(VideoListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    /**
     * Receives the adapter's whole message list and the tapped position, rather than a single
     * message.
     */
    public interface ImageBrowseListener {
        void onImageBrowse(List<ChatUIMessage> messages, int position);
    }

    public interface ContentListener {
        void onContentClick(ChatUIMessage message, int position);
    }

    public interface LocationListener {
        void onLocationClick(ChatUIMessage message, int position);
    }

    public interface AvatarClickListener {
        void onAvatarClick(ChatUIMessage message, int position);
    }

    public interface AvatarLongClickListener {
        void onAvatarLongClick(ChatUIMessage message, int position);
    }

    /**
     * Besides the message and position, receives the tapped row view, passed down from
     * getAudioLeftView or getAudioRightView.
     */
    public interface AudioListener {
        void onAudioClick(ChatUIMessage message, int position, View v);
    }

    public interface FileListener {
        void onFileClick(ChatUIMessage message, int position);
    }

    public interface VideoListener {
        void onVideoClick(ChatUIMessage message, int position);
    }
}
