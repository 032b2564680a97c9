/*
 * Profile screen for the current user. It shows the nickname, signature, mobile-dependent rows, a
 * growth rank taken from stored sign-in days and the avatar, and lets the user edit them. Nickname
 * and signature edits use reusable bottom dialogs, and saveProfileField writes the changed user
 * back through the DAO off the main thread. An avatar change goes from the permission check to a
 * chooser, then to the album or camera result, which Rx maps to a path; uploadHeadImage shows the
 * local file and posts it as multipart data. The user field is shared by all of these, and
 * updateUserInfo replaces it; onCreate subscribes UserUpdateAction to SelectableUser events.
 */
package com.lormevio.accounting.ledger;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.ui.JZImageView;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.HttpUtils;
import com.lormevio.accounting.util.ImageTransforms;
import com.lormevio.accounting.util.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 用户中心
 */
public class UserCenterActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Profile being shown and edited. It is set from the app's current user in onCreate and
     * mutated by saveProfileField before it is persisted.
     */
    User user;

    /**
     * Assigned in applyActivityBackground and used as the lookup root for every cached view, so
     * that method must run before showUser.
     */
    private View rootView;
    /**
     * Created on the first showHeadImageChooser call and reused on every later call.
     */
    private Dialog headImageDialog;
    EditText nameEdit;
    EditText signatureEdit;
    /**
     * Each edit dialog is built once on its first open and kept, so later opens reuse the same
     * dialog, edit text and listeners.
     */
    Dialog nameDialog;
    Dialog signatureDialog;
    /**
     * Request codes that onActivityResult uses to recognise camera and album results; a result
     * with any other code goes to the superclass.
     */
    private static final int REQUEST_TAKE_PICTURE = 16;
    private static final int REQUEST_PICK_IMAGE = 17;
    /**
     * Request code passed with the storage permission request in pickHeadImage.
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        // The user must be fetched before showUser reads it, and applyActivityBackground must set
        // rootView before any view lookup.
        this.user = JZApp.fetchCurrentUser();
        applyActivityBackground();
        showUser(user);
        // Registered through addSubscription, so it is kept with the screen's other Rx
        // subscriptions.
        addSubscription(JZApp.getAppState().toObservable(SelectableUser.class).subscribe(new UserUpdateAction(this)));

    }


    /**
     * Finds the root view, installs the toolbar and routes clicks on six profile rows to onClick.
     */
    private void applyActivityBackground() {
        rootView = findViewById(R.id.user_center);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewCache.findCachedView(rootView, R.id.change_pwd).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.log_out).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.self_signature).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.user_image).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.real_name).setOnClickListener(this);
        ViewCache.findCachedView(rootView, R.id.gesture_pwd).setOnClickListener(this);
    }

    /**
     * Fills every profile row from the given user: the mobile-dependent rows, the nickname or a
     * placeholder, the signature or a placeholder, logout visibility, the rank label and the
     * avatar.
     */
    private void showUser(final User user) {
        final TextView realNameTextView = (TextView) ViewCache.findCachedView(rootView, R.id.real_name);
        final TextView mobileNumberTextView = (TextView) ViewCache.findCachedView(rootView, R.id.phone_number);
        // Without a mobile number, the bind and change-password rows are both hidden; with one,
        // both are shown again, so a redraw after binding brings them back.
        if (TextUtils.isEmpty(user.getMobileNo())) {
            ViewCache.findCachedView(rootView, R.id.bind_mobile).setVisibility(View.GONE);
            ViewCache.findCachedView(rootView, R.id.change_pwd).setVisibility(View.GONE);
        } else {
            ViewCache.findCachedView(rootView, R.id.bind_mobile).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.change_pwd).setVisibility(View.VISIBLE);
        }
        TextView selfSignature = (TextView) ViewCache.findCachedView(rootView, R.id.self_signature);
        if (!TextUtils.isEmpty(user.getRealName())) {
            // The stored name is filtered by removeInvalidChars before display; an empty name
            // shows placeholder text instead.
            realNameTextView.setText(AppUtils.removeInvalidChars(user.getRealName()));
        } else {
            realNameTextView.setText("起个名吧");
        }
        mobileNumberTextView.setText(user.getMobileNo());
        selfSignature.setText(TextUtils.isEmpty(user.getUserSignature()) ? "啥也不留" : user.getUserSignature());
        // Logout is shown only for a registered user, and that flag is read from the app's current
        // user rather than from the parameter.
        ViewCache.findCachedView(rootView, R.id.log_out).setVisibility(JZApp.fetchCurrentUser().isUserRegistered() ? View.VISIBLE : View.GONE);
        // Recomputes the rank label from stored sign-in days.
        unsubscribeAll();
        loadUserIcon(user);
    }


    /**
     * Only swaps the field; the rows change on the next showUser call, for example through
     * refreshViews.
     */
    final void updateUserInfo(User user) {
        this.user = user;
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        showUser(user);
    }

    /**
     * Maps the stored signDays value to a rank label using fixed day bands.
     */
    private void unsubscribeAll() {
        // A missing or empty value counts as 0; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int days = Integer.valueOf(TextUtils.isEmpty(AppUtils.getString(this, "signDays")) ? "0" : AppUtils.getString(this, "signDays"));
        // Bands: 0–7, 8–30, 31–50, 51–100, 101–180, 181–300, 301–450 and 451–599, with 600 and up
        // taking the last label. A negative count also gets the last label, because every band
        // starts at 0 or more. Example: 45 days fails the first two bands and lands in 31–50.
        TextView tv_treerank = (TextView) ViewCache.findCachedView(rootView, R.id.tree_rank);
        //等级
        tv_treerank.setText(days >= 0 && days <= 7 ? "种子" : days >= 8 && days <= 30 ? "树苗" : days >= 31
                && days <= 50 ? "小树" : days >= 51 && days <= 100 ? "壮树" : days >= 101 && days <= 180
                ? "大树" : days >= 181 && days <= 300 ? "银树" : days >= 301 && days <= 450 ? "金树" : days >= 451
                && days <= 599 ? "钻石树" : "皇冠树");
    }

    @Override
    public void onClick(View v) {
        // Handles both the profile rows and the two buttons inside the avatar chooser dialog,
        // because showHeadImageChooser registers this activity as their listener too.
        switch (v.getId()) {
            //修改头像
            case R.id.user_image:
                pickHeadImage();
                break;
            //昵称
            case R.id.real_name:
                showNameDialog();
                break;
            //个性签名
            case R.id.self_signature:
                showSignatureDialog();
                break;
            case R.id.change_pwd:
                Intent intent = new Intent(this, ChangePwdActivity.class);
                // Passes the user field as an extra, so User has to be Serializable or Parcelable
                // for this putExtra call.
                intent.putExtra("user", user);
                startActivity(intent);
                break;
            case R.id.gesture_pwd:
                startActivity(new Intent(this, GestureActivity.class));
                break;
            case R.id.log_out:
                showLogoutDialog();
                break;
            case R.id.from_album:
                // The album pick is limited to images and wrapped in a chooser; its result comes
                // back with REQUEST_PICK_IMAGE.
                final Intent albumIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                albumIntent.setType("image/*");
                final Intent chooooser = Intent.createChooser(albumIntent, "选择图片源");
                startActivityForResult(chooooser, REQUEST_PICK_IMAGE);
                // The chooser dialog closes as soon as the picker starts, so it is gone when the
                // user returns.
                dismissHeadImageChooser();
                break;
            case R.id.take_picture:
                // No output location is supplied, so the camera returns its picture inside the
                // result Intent.
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PICTURE);
                dismissHeadImageChooser();
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation dialog with only a positive button; ClearDialogClickListener handles the
     * confirm.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(this).setTitle("温馨提示").setMessage("退出登录后，后续记账请重新登录同个账号哦。").
                setPositiveButton("确定", new ClearDialogClickListener(this)).
                show();

    }

    /**
     * Builds the signature dialog once as a full-width sheet at the bottom of the screen. Every
     * call then shows it if it is hidden, attaches the key listener and opens the keyboard.
     */
    private void showSignatureDialog() {
        if (signatureDialog == null) {
            signatureDialog = new Dialog(this, R.style.dialog2);
            signatureDialog.setContentView(R.layout.view_signature_dialog);
            final Window signatureDialogWindow = signatureDialog.getWindow();
            WindowManager.LayoutParams params = signatureDialogWindow.getAttributes();
            signatureDialogWindow.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            signatureDialogWindow.setAttributes(params);
            signatureEdit = (EditText) signatureDialog.findViewById(R.id.edit_signature);
            final TextView editLimit = (TextView) signatureDialog.findViewById(R.id.left_words);
            signatureEdit.setHint("请输入个性签名");
            // Prefills the field user's signature and places the cursor at its end.
            if (!TextUtils.isEmpty(user.getUserSignature())) {
                signatureEdit.setText(user.getUserSignature());
                signatureEdit.setSelection(user.getUserSignature().length());
            }
            //设置字数限制
            if (signatureEdit.isFocusable()) {
                // Remaining count against a 20-character limit, floored at 0. Example: a
                // 25-character signature shows 0 and a 5-character one shows 15.
                int count = 20 - signatureEdit.getText().toString().length();
                editLimit.setText("剩余" + (count < 0 ? 0 : count) + "个字");
            }
            // The watcher is given editLimit so that it can update the counter as the text
            // changes.
            signatureEdit.addTextChangedListener(new SignatureTextWatcher(this, editLimit));
            signatureDialog.findViewById(R.id.cancel_signature).setOnClickListener(new SignatureCancelClickListener(this));
            signatureDialog.findViewById(R.id.make_sure_signature).setOnClickListener(new SignatureSaveClickListener(this));
            // Overwrites the earlier prefill with the app's current user signature, so that value
            // is the one shown if the two differ.
            signatureEdit.setText(JZApp.fetchCurrentUser().getUserSignature());
            signatureEdit.setSelection(signatureEdit.length());
            signatureDialog.setCanceledOnTouchOutside(false);
            signatureDialog.setCancelable(true);
        }
        if (!signatureDialog.isShowing()) {
            signatureDialog.show();
        }
        // Set on every call so that onKey can dismiss the dialog on a back key release.
        signatureDialog.setOnKeyListener(this);
        AppUtils.showKeyboardDelayed(signatureEdit);
    }

    /**
     * Same bottom-sheet pattern as the signature dialog and the same layout, with the label
     * changed to the nickname and a 10-character counter.
     */
    private void showNameDialog() {
        if (nameDialog == null) {
            nameDialog = new Dialog(this, R.style.dialog2);
            nameDialog.setContentView(R.layout.view_signature_dialog);
            final Window nameDialogWindow = nameDialog.getWindow();
            WindowManager.LayoutParams params = nameDialogWindow.getAttributes();
            nameDialogWindow.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            nameDialogWindow.setAttributes(params);
            final TextView editLimit = (TextView) nameDialog.findViewById(R.id.left_words);
            // Default counter text; it is overwritten below when the edit text is focusable.
            editLimit.setText("剩余10个字");
            final TextView signName = (TextView) nameDialog.findViewById(R.id.signature_or_name);
            signName.setText("昵称");
            signName.setTextSize(13);
            nameEdit = (EditText) nameDialog.findViewById(R.id.edit_signature);
            nameEdit.setHint("请输入昵称");
            if (!TextUtils.isEmpty(user.getRealName())) {
                nameEdit.setText(user.getRealName());
                nameEdit.setSelection(user.getRealName().length());
            }
            nameEdit.setTextSize(16);
            //设置字数限制
            if (nameEdit.isFocusable()) {
                // Example: a 4-character name leaves 6, and anything over 10 shows 0.
                int count = 10 - nameEdit.getText().toString().length();
                editLimit.setText("剩余" + (count < 0 ? 0 : count) + "个字");
            }
            nameEdit.addTextChangedListener(new NicknameTextWatcher(this, editLimit));
            nameDialog.findViewById(R.id.cancel_signature).setOnClickListener(new NicknameCancelClickListener(this));
            // Unlike the signature dialog, this one is prefilled only from the user field.
            nameDialog.findViewById(R.id.make_sure_signature).setOnClickListener(new NicknameSaveClickListener(this));
            nameDialog.setCanceledOnTouchOutside(false);
            nameDialog.setCancelable(true);

        }
        if (!nameDialog.isShowing()) {
            nameDialog.show();
        }
        nameDialog.setOnKeyListener(this);
        AppUtils.showKeyboardDelayed(nameEdit);
    }

    /**
     * Applies one edited field, keyed "realName" or "signature", to its row and to the user field.
     * It then persists the whole user through the DAO on a computation thread and observes the
     * result on the main thread.
     */
    public void saveProfileField(String k, String v) {

        // k must not be null. An unknown key skips both branches, but the unchanged user is still
        // written back.
        if (k.equals("realName")) {
            TextView realNameTextView = (TextView) ViewCache.findCachedView(rootView, R.id.real_name);
            // An empty value shows the placeholder text, but the empty value itself is still
            // stored.
            if (TextUtils.isEmpty(v)) {
                realNameTextView.setText("起个名吧");
            } else {
                realNameTextView.setText(v);
            }
            user.setRealName(v);
            // Only the nickname is also saved as a plain string under the realName key; the
            // signature goes only into the user record.
            AppUtils.saveString(this, "realName", v);
        } else if (k.equals("signature")) {
            TextView selfSignature = (TextView) ViewCache.findCachedView(rootView, R.id.self_signature);
            if (TextUtils.isEmpty(v)) {
                selfSignature.setText("啥也不留");
            } else {
                selfSignature.setText(v);
            }
            user.setUserSignature(v);
        }

        addSubscription(DaoProvider.getInstance()
                .getUserAccountDao().updateUser(this, user).subscribeOn(rx.schedulers.Schedulers.computation()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SaveProfileSubscriber(this)));
    }

    /**
     * Registered users go through logout; for anyone else the screen is only closed.
     */
    final void logoutOrFinish() {
        if (JZApp.fetchCurrentUser().isUserRegistered()) {
            logout();
        } else {
            final Logger log = new Logger();
            log.d("no need to logout！");
            finish();
        }
    }


    /**
     * Shows non-cancelable progress, hands logout to SyncService, then closes the screen.
     */
    private void logout() {
        showProgress();
        setProgressCancelable(false);
        SyncService.logout(this);
        finish();
    }

    /**
     * Shows the default avatar when the user has no icon. Otherwise it loads the icon with
     * Picasso, cropped to a circle and fitted to the view.
     */
    void loadUserIcon(final User user) {
        JZImageView imageView = (JZImageView) ViewCache.findCachedView(rootView, R.id.user_image);
        if (TextUtils.isEmpty(user.getIcon())) {
            imageView.setImageResource(R.drawable.ic_touxiang);
        } else {
            String url = user.getIcon();
            // A relative icon path gets the server host prepended; any value that starts with
            // http, https included, is used as it is.
            if (!url.startsWith("http")) {
                url = "http://ledger.example" + url;
            }

            Picasso.with(this).load(Uri.parse(url))
                    .placeholder(R.drawable.ic_touxiang).transform(new ImageTransforms.CircleTransform()).fit()
                    .into(imageView, new ImageLoadCallback(this, imageView));
        }
    }


    /**
     * On API 23 and up, the storage permission is checked before the chooser opens.
     */
    private void pickHeadImage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When a rationale is due, a toast explains, the permission is requested again and
            // execution still reaches the chooser. In the other branch the method returns right
            // after the request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // Explain why the permission is needed before requesting it again.
                Toast.makeText(this, "取消读取存储卡权限将无法选择相册中的图片", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION);
                return;
            }
        }
        showHeadImageChooser();
    }

    /**
     * Builds one chooser dialog on first use, with its album and camera buttons reporting to this
     * activity's onClick.
     */
    private void showHeadImageChooser() {
        if (headImageDialog == null) {
            final Dialog dialog = new Dialog(this, R.style.dialog2);
            dialog.setContentView(R.layout.view_head_image_chooser);
            dialog.findViewById(R.id.from_album).setOnClickListener(this);
            dialog.findViewById(R.id.take_picture).setOnClickListener(this);
            headImageDialog = dialog;
        }
        if (!headImageDialog.isShowing()) {
            headImageDialog.show();
        }
    }

    private void dismissHeadImageChooser() {
        if (headImageDialog != null && headImageDialog.isShowing()) {
            headImageDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful album or camera results are handled here; a cancel or any other request
        // code goes to the superclass. Example: request 17 with RESULT_OK goes to
        // handleImageResult, but 17 with RESULT_CANCELED does not.
        if (resultCode != RESULT_OK || requestCode != REQUEST_PICK_IMAGE && requestCode != REQUEST_TAKE_PICTURE) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            handleImageResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Turns the picker or camera result into an image value and passes it through ImageUrlFunc to
     * AvatarUrlSubscriber.
     */
    private void handleImageResult(int requestCode, int resultCode, Intent intent) {
        final Context applicationContext = getApplicationContext();

        rx.Observable observable;


        if (requestCode == REQUEST_PICK_IMAGE) {
            // The album image is resolved right here on the calling thread, because just() takes a
            // value that has already been computed; subscribeOn does not move this work.
            observable = rx.Observable.just(ImageTransforms.getPickedImage(applicationContext, intent));
        } else {
            // The camera result goes through ShareIntentFunc inside map, so that work runs on the
            // io scheduler.
            observable = rx.Observable.just(intent).map(new ShareIntentFunc(this, applicationContext, intent));
        }

        // ImageUrlFunc sits after observeOn, so it runs on the main thread before
        // AvatarUrlSubscriber receives the value.
        addSubscription(observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers
                .mainThread()).map(new ImageUrlFunc(this, applicationContext))
                .subscribe(new AvatarUrlSubscriber(this)));

    }

    /**
     * Shows the local picture right away, then posts it to the upload endpoint as the multipart
     * form part icon.
     */
    void uploadHeadImage(final String picturePath) {
        // An empty or null path only shows a failure toast.
        if (!TextUtils.isEmpty(picturePath)) {
            showToast("上传图片中...");
            JZImageView imageView = (JZImageView) ViewCache.findCachedView(rootView, R.id.user_image);
            Picasso.with(this).load(Uri.fromFile(new File(picturePath)))
                    .placeholder(R.drawable.ic_touxiang).transform(new ImageTransforms.CircleTransform()).fit().into(imageView);

            // Fetched fresh from the app rather than taken from the field, so the upload callback
            // gets the app's current user.
            final User user = JZApp.fetchCurrentUser();

            final okhttp3.MultipartBody.Builder bodyBuilder = new okhttp3.MultipartBody.Builder();

            // The part is declared as image/jpeg, and the full local path is used as its filename.
            bodyBuilder.addFormDataPart("icon", picturePath, okhttp3.RequestBody
                    .create(okhttp3.MediaType.parse("image/jpeg"), new File(picturePath)));

            HttpUtils.requestAsync(getApplicationContext(), "https://ledger.example/user/uploadIcon.go", bodyBuilder, new UserImageUploadCallback(this, user));

        } else {
            Toast.makeText(this, "获取图片失败！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Persists the given user on a computation thread with no observeOn, so VoidSubscriber runs
     * off the main thread.
     */
    void saveUser(final User user) {
        addSubscription(DaoProvider.getInstance()
                .getUserAccountDao().updateUser(getApplicationContext(), user).subscribeOn(rx.schedulers.Schedulers.computation())
                .subscribe(new VoidSubscriber(this)));
    }

    /**
     * Shared by both edit dialogs: releasing the back key dismisses the dialog.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        // Returns false so the key still gets its default handling.
        return false;
    }

}
