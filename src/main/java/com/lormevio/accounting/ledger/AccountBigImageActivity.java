/*
 * Shows the image attached to either a charge or an auto-account entry full screen, and reports
 * the outcome to the caller through RESULT_IMAGE_NAME: the current name on save, null on delete.
 * The caller builds the Intent with one of two factories, and loadFromIntent or the saved bundle
 * fills the id and image name fields. The "change" action opens a bottom sheet for album or
 * camera. onActivityResult passes the picked result to saveImage, where ImagePathMapper writes it
 * under a fresh UUID name on an IO thread and BigImageLoadSubscriber receives the outcome on the
 * main thread. applyActivityBackground draws the image named by imageName with Picasso and runs
 * again when a matching TextHolder event arrives on the app bus.
 */
package com.lormevio.accounting.ledger;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.dialog.BaseBottomSheetDialog;
import com.lormevio.accounting.model.TextHolder;
import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.UUID;

import rx.Subscription;

public class AccountBigImageActivity extends BaseActivity implements View.OnClickListener {


    private static final String PARAM_IMAGE_NAME = "PARAM_IMAGE_NAME";
    private static final String PARAM_AUTO_ACCOUNT_ID = "PARAM_AUTO_ACCOUNT_ID";
    private static final String PARAM_CHARGE_ID = "PARAM_CHARGE_ID";
    /**
     * Result extra key; it holds the image name to keep after save, or null after delete.
     */
    public static final String RESULT_IMAGE_NAME = "RESULT_IMAGE_NAME";

    /**
     * 图片名称
     */
    String imageName;
    private ImageView imageView;
    private String autoAccountId;
    private BaseBottomSheetDialog pictureDialog;
    private String chargeId;
    /**
     * True only when the intent carried a non-empty auto-account id; it decides which id
     * onSaveInstanceState stores.
     */
    private boolean hasAutoAccount;

    /**
     * Sets no charge id, so loadFromIntent leaves chargeId null and marks the screen as
     * auto-account when the id is non-empty.
     */
    public static Intent newAutoAccountIntent(Context context, String autoAccountId, String imageName) {
        Intent intent = new Intent(context, AccountBigImageActivity.class);
        intent.putExtra(PARAM_IMAGE_NAME, imageName);
        intent.putExtra(PARAM_AUTO_ACCOUNT_ID, autoAccountId);
        return intent;
    }

    public static Intent newChargeIntent(Context context, String chargeId, String imageName) {
        Intent intent = new Intent(context, AccountBigImageActivity.class);
        intent.putExtra(PARAM_IMAGE_NAME, imageName);
        intent.putExtra(PARAM_CHARGE_ID, chargeId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_big_img);
        imageView = (ImageView) findViewById(R.id.image);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.image_change).setOnClickListener(this);
        findViewById(R.id.image_delete).setOnClickListener(this);
        findViewById(R.id.image_save).setOnClickListener(this);

        // First launch reads the extras; on recreation the fields come from the bundle, whose keys
        // must match those written in onSaveInstanceState.
        if (savedInstanceState == null) {
            loadFromIntent(getIntent());
        } else {
            this.chargeId = savedInstanceState.getString("mChargeId");
            this.imageName = savedInstanceState.getString("mImageName");
            this.autoAccountId = savedInstanceState.getString("mAutoConfigId");
            applyActivityBackground();
        }

        //监听应用内部事件
        addSubscription(JZApp.getAppState()
                .ofTypeOnMain(TextHolder.class)
                .subscribe(new AccountBigImageAction(this)));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new extras replace the ids and name outright, with no merging, and the image is
        // redrawn before the super call.
        loadFromIntent(intent);
        super.onNewIntent(intent);
    }

    private void loadFromIntent(Intent intent) {
        this.chargeId = intent.getStringExtra(PARAM_CHARGE_ID);
        this.imageName = intent.getStringExtra(PARAM_IMAGE_NAME);
        this.autoAccountId = intent.getStringExtra(PARAM_AUTO_ACCOUNT_ID);
        // A null or empty id both count as "not auto-account"; for example "" gives false.
        hasAutoAccount = !TextUtils.isEmpty(autoAccountId);
        applyActivityBackground();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.image_change:
                showPictureDialog();
                break;
            case R.id.image_save:
                // saveImage sets saving while a picked image is still being written; in that case
                // a toast is shown and the screen stays open.
                if (saving) {
                    showToast("保存图片中，请稍后...");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(RESULT_IMAGE_NAME, imageName);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.image_delete:
                Intent intent1 = new Intent();
                // The String cast selects the putExtra(String, String) overload, because a bare
                // null would be ambiguous among the reference-typed overloads.
                intent1.putExtra(RESULT_IMAGE_NAME, (String) null);
                setResult(RESULT_OK, intent1);
                finish();
                break;
            // These three ids belong to the bottom sheet, which registers this activity as
            // listener in showPictureDialog; each choice closes the sheet.
            case R.id.from_album:
                ImageUtils.pickFromAlbum(this);
                dismissPictureDialog();
                break;
            case R.id.take_picture:
                ImageUtils.takePicture(this);
                dismissPictureDialog();
                break;
            case R.id.cancel:
                dismissPictureDialog();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only one of the two ids is stored, chosen by hasAutoAccount; the image name is always
        // stored.
        if (hasAutoAccount)
            outState.putString("mAutoConfigId", autoAccountId);
        else
            outState.putString("mChargeId", chargeId);
        outState.putString("mImageName", imageName);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Closes a sheet that is still showing before the window goes away, so the dialog does not
        // outlive its activity.
        dismissPictureDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handlePickResult may return null, and saveImage ignores a null result.
        rx.Observable<String> imageResult = ImageUtils.handlePickResult(getApplicationContext(), requestCode, resultCode, data);
        saveImage(imageResult);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onImageEvent(TextHolder imageHolder) {
        // A null text acts as a broadcast that reloads any image; otherwise only an event naming
        // this image triggers a reload.
        if (imageHolder.text == null || imageHolder.text.equals(imageName)) {
            applyActivityBackground();
        }
    }

    private void saveImage(@Nullable rx.Observable<String> imageResult) {
        if (imageResult != null) {
            showToast("存储图片中，请稍后...");
            // Per its own doc, this drops the subscriptions registered so far, which include the
            // bus listener added in onCreate.
            unsubscribeAll();
            // A random UUID gives the new picture a fresh name rather than reusing the current
            // one; the mapper and the subscriber receive the same name.
            String mImageName = UUID.randomUUID().toString();
            File mImageSaveFile = ImageUtils.getImageSaveDir(getApplicationContext());
            saving = true;
            // subscribeOn(io) runs the mapping (file work) off the main thread, and observeOn
            // moves the subscriber callbacks back to the main thread.
            imageResult.map(new ImagePathMapper(this, mImageSaveFile, mImageName))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new BigImageLoadSubscriber(this, mImageName));
        }
    }

    /**
     * Drops every subscription registered through addSubscription so far, as onDestroy does.
     */
    private void unsubscribeAll() {
        if (subscriptions != null) {
            // A reference whose subscription has already been collected returns null and is
            // skipped.
            for (WeakReference<Subscription> ref : subscriptions) {
                if (ref.get() != null) {
                    ref.get().unsubscribe();
                }
            }
        }
    }

    /**
     * Builds the URI from imageName through ImageUtils, logs it, and lets Picasso load it into
     * imageView, with the listener receiving the load callbacks.
     */
    final void applyActivityBackground() {
        Uri imageUri = ImageUtils.getImageUri(this, imageName);
        logger.debug("image url->%s", imageUri.toString());
        Picasso.with(getApplicationContext())
                .load(imageUri)
                .into(imageView, new BigImagePhotoViewListener(this));
    }

    //<editor-fold desc="弹出框">

    private void dismissPictureDialog() {
        if (pictureDialog != null && pictureDialog.isShowing()) {
            pictureDialog.dismiss();
        }
    }

    Logger logger=new Logger();
    /**
     * Guards the save action while a picked image is still being stored.
     */
    boolean saving;
    private void showPictureDialog() {

        // The sheet is built once and reused; later calls only show it when it is hidden.
        if (pictureDialog == null) {
            BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(this);
            dialog.setContentView(R.layout.view_account_picture_taker);
            dialog.findViewById(R.id.from_album).setOnClickListener(this);
            dialog.findViewById(R.id.take_picture).setOnClickListener(this);
            dialog.findViewById(R.id.cancel).setOnClickListener(this);
            pictureDialog = dialog;
        }
        if (!pictureDialog.isShowing())
            pictureDialog.show();
    }
    //</editor-fold>
}
