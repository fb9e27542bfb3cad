/*
 * Lets the signed-in user view their account, rename themselves and replace their avatar.
 * initViews fills the screen from ChatManager and starts tracking edits to the name box. The done
 * button then either closes the screen when nothing changed, or sends the new name and returns it
 * to the caller along with any avatar URL already uploaded. Tapping the head row asks for camera
 * permission and opens the image chooser. The picked and cropped file comes back through
 * onActivityResult to onSuccess, which uploads it at once and stores the new URL locally and in
 * ChatManager.
 */
package com.syvalio.community.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;

import butterknife.BindView;
import butterknife.OnClick;

import com.syvalio.community.ApiManager;
import com.syvalio.community.R;
import com.syvalio.community.api.bean.HttpResult;
import com.syvalio.community.api.client.RxSchedulers;
import com.syvalio.community.chat.ChatManager;
import com.syvalio.community.dao.UserDao;
import com.syvalio.community.common.ImageSelector;
import com.syvalio.community.error.handler.ErrorHandler;
import com.syvalio.community.util.DialogUtils;
import com.syvalio.community.util.ImageUrlUtils;
import com.syvalio.community.util.PermissionUtils;
import com.syvalio.community.ui.base.AppBaseActivity;
import com.syvalio.community.ui.helper.EditTextHelper;
import com.selrivex.devkit.util.LogUtil;
import com.selrivex.devkit.util.ImageLoader;
import com.selrivex.devkit.util.ToastUtils;

import java.io.File;

public class UserInfoActivity extends AppBaseActivity implements ImageSelector.ResultCallback {

  @BindView(R.id.linear_head)
  LinearLayout m_llHead;

  @BindView(R.id.iv_icon)
  ImageView m_ivHead;

  @BindView(R.id.tv_account)
  TextView m_ivAccout;

  @BindView(R.id.edit_account_name)
  AppCompatEditText m_editName;

  @BindView(R.id.btn_done)
  Button m_btnSure;
  private ImageSelector imagePicker;
  /**
   * Set only after an avatar upload succeeds; otherwise it stays null and the result intent gets
   * no "pic" extra.
   */
  private String avatarUrl;
  /**
   * Null until the user edits the name box, then the box's full current text; null means there is
   * no rename to send.
   */
  private String editedName;
  /**
   * Baseline compared against editedName; it starts as the empty string and nothing here assigns
   * it.
   */
  private String originalName = "";

  @Override
  public int getLayoutId() {
    return R.layout.activity_user_info;
  }

  @Override
  public void initViews() {
    // The stored avatar path is turned into a full URL before loading, with um_user as both
    // placeholder and error image.
    ImageLoader.load(ImageUrlUtils.getFullUrl(ChatManager.getInstance().getAvatarUrl()), R.drawable.um_user, R.drawable.um_user, m_ivHead);
    m_ivAccout.setText(ChatManager.getInstance().account);
    m_editName.setText(ChatManager.getInstance().getUserName());
    EditTextHelper.moveCursorToEnd(m_editName);
    // init image selector
    imagePicker = new ImageSelector(this);
    imagePicker.setCrop(true);
    imagePicker.setCallback(this);
    // Registered after the setText call above, so pre-filling the current name does not count as
    // an edit and editedName stays null.
    m_editName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        editedName = s.toString();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  @OnClick({R.id.linear_head, R.id.btn_done})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.linear_head:
        pickAvatar();
        break;
      case R.id.btn_done:
        // The text is trimmed before the check, so a name made only of spaces is rejected like an
        // empty one.
        if (TextUtils.isEmpty(m_editName.getText().toString().trim())) {
          ToastUtils.showShort(this, getString(R.string.account_name_empty));
          return;
        }
        // An edit that lands back on originalName counts as no change. Example: typing "Ann" gives
        // editedName "Ann", which differs from "", so updateUserInfo runs; never touching the box
        // leaves null, and the screen finishes with no result set.
        if (editedName != null && editedName.equals(originalName)) {
          editedName = null;
        }
        if (editedName == null) {
          finish();
        } else {
          updateUserInfo(editedName, null, true);
        }
        break;
    }
  }

  private void pickAvatar() {
    PermissionUtils.requestPermissions(this, new PermissionUtils.PermissionCallback() {
              @Override
              public void onPermissionResult(boolean granted) {
                if (granted) {
                  UserInfoActivity.this.imagePicker.showChooser();
                } else {
                  DialogUtils.showConfirmDialog(UserInfoActivity.this, R.string.dialog_title_tip, R.string.app_grant_permissions3, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                      },
                      new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          // The second dialog listener re-enters pickAvatar and asks for the
                          // permission again; the first listener does nothing.
                          pickAvatar();
                        }
                      });
                }
              }
            },
        Manifest.permission.CAMERA);

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Forwarded so the selector can handle its own result and report back through onSuccess or
    // onError.
    imagePicker.onActivityResult(requestCode, resultCode, data);
  }

  private void uploadAvatar(File file) {
    showLoading();
    ApiManager.getInstance().uploadImageWithText(ChatManager.getInstance().getLoginName(), file)
        .compose(RxSchedulers.applySchedulers())
        .as(this.bindUntilDestroy())
        .subscribe(new Consumer<HttpResult>() {
          @Override
          public void accept(HttpResult result) throws Exception {
            // Both callbacks hide the loading indicator first, so it does not stay up once the
            // request ends.
            hideLoading();
            // The returned URL is used as is, unlike initViews, which passes the stored path
            // through getFullUrl.
            avatarUrl = result.getProp().getUrl();
            ImageLoader.load(avatarUrl, R.drawable.um_user, R.drawable.um_user, m_ivHead);
            ToastUtils.showShort(getApplicationContext(), getString(R.string.userinfo_update_success));
            ChatManager.getInstance().setPic(avatarUrl);
            // Updates the local user record by login name with only the new avatar, passing null
            // for the other fields.
            UserDao.getInstance().updateUser(null, ChatManager.getInstance().getLoginName(), null, avatarUrl);
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            hideLoading();
            ToastUtils.showShort(ErrorHandler.handle(throwable).message);
          }
        });
  }

  /**
   * The request is built from the editedName field and a null fourth argument, not from the name
   * and remark parameters.
   */
  private void updateUserInfo(final String name, final String remark, final boolean finishOnSuccess) {
    showLoading();
    ApiManager.getInstance()
        .updateUserInfo(
            ChatManager.getInstance().getCurrentUserId(),
            ChatManager.getInstance().getLoginName(),
            editedName,
            null)
        .compose(RxSchedulers.applySchedulers())
        .as(this.bindUntilDestroy())
        .subscribe(new Consumer<HttpResult>() {
          @Override
          public void accept(HttpResult result) throws Exception {
            hideLoading();
            ToastUtils.showShort(getApplicationContext(), getString(R.string.userinfo_update_success));
            // A result is handed back only with finishOnSuccess; each extra is added on its own
            // test, so the caller may get either, both or neither.
            if (finishOnSuccess) {
              Intent data = new Intent();
              if (!TextUtils.isEmpty(avatarUrl)) {
                data.putExtra("pic", avatarUrl);
              }
              if (!TextUtils.isEmpty(editedName) && !editedName.equals(originalName)) {
                data.putExtra("name", editedName);
              }
              UserInfoActivity.this.setResult(RESULT_OK, data);
              finish();
            }
          }
        }, new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            hideLoading();
            ToastUtils.showShort(ErrorHandler.handle(throwable).message);
          }
        });
  }

  @Override
  public void onSuccess(int requestCode, String path) {
    LogUtil.log("Path", path);
    // Each picked image is uploaded right away, before the user presses done.
    uploadAvatar(new File(path));
  }

  @Override
  public void onError(Exception e) {
    ToastUtils.showShort(this, e.getMessage());
    e.printStackTrace();
  }
}
