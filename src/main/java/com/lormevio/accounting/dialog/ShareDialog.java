/*
 * Bottom sheet with four share buttons. Each builds a platform-specific payload and hands it, with
 * a callback, to the ShareManager singleton. It must be opened with showFrom(Activity), which
 * stores the activity used by every share call and by the Weibo builder; plain show() throws, and
 * dismiss clears the stored activity. Each click maps to a type number in shareTo, which picks a
 * builder: a WeChat message, a Weibo request or a QQ bundle. ShareDialogListener dismisses the
 * sheet once a share reports success.
 */
package com.lormevio.accounting.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.lormevio.accounting.R;
import com.lormevio.accounting.third.ShareManager;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class ShareDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    /**
     * One callback is shared by every platform call; it holds this dialog so that a successful
     * share can dismiss it.
     */
    ShareManager.ShareCallback shareListener = new ShareDialogListener(this);
    /**
     * Set only by showFrom and cleared in dismiss, so it is null unless the sheet was opened
     * through showFrom.
     */
    private Activity activity;

    public ShareDialog(Context context) {
        super(context);
        setContentView(R.layout.view_share);

        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_weixin).setOnClickListener(this);
        findViewById(R.id.share_pengyouquan).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_weibo:
                shareTo(2);
                break;
            case R.id.share_weixin:
                shareTo(0);
                break;
            case R.id.share_pengyouquan:
                shareTo(1);
                break;
            case R.id.share_qq:
                shareTo(3);
                break;
            default:
                break;
        }
    }

    public void showFrom(Activity activity) {
        this.activity = activity;
        super.show();
    }

    @Override
    public void dismiss() {
        // The stored activity is cleared before the base dismiss, so the closed dialog keeps no
        // reference to it.
        this.activity = null;
        super.dismiss();
    }

    @Override
    public void show() {
        // Blocks the inherited entry point so the activity field can't be left unset; showFrom is
        // the way to open this sheet.
        throw new RuntimeException("call Show(Activity)");
    }

    /**
     * Types 0 and 1 share the WeChat path and differ only in the boolean argument, which is true
     * just for type 1; unknown types do nothing.
     */
    private void shareTo(int shareType) {
        switch (shareType) {
            case 0:
            case 1:
                ShareManager.getInstance().shareToWeChat(activity, buildWechatMessage(), shareType == 1,
                        shareListener);
                break;
            case 2:
                ShareManager.getInstance().shareToWeibo(activity, buildWeiboRequest(), shareListener);
                break;

            case 3:
                ShareManager.getInstance().shareToQQ(activity, buildQqParams(), shareListener);
                break;
            default:
                break;
        }
    }

    /**
     * 封装QQ分享的bundle对象
     */
    private Bundle buildQqParams() {
        // The QQ payload is a string-keyed Bundle; its summary and target address are the same as
        // in the WeChat message, and the image address comes from the share_logo string resource.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);// 设置分享类型为纯图文分享
        params.putString("title", getShareTitle());// 标题
        params.putString("summary", "财务管理第一步，从记录消费生活开始");// 摘要
        params.putString("targetUrl", "http://share.example/note/d/");// 内容地址
        params.putString("imageUrl", getContext().getResources().getString(R.string.share_logo));// 网络图片地址
        params.putString("appName", getContext().getResources().getString(R.string.app_name));
        return params;
    }

    /**
     * Used for the QQ and WeChat titles and for the older Weibo default text; built from app_name
     * plus a fixed suffix.
     */
    String getShareTitle(){
        return getContext().getResources().getString(R.string.app_name) + ",一种快速实现财务自由的方式~";
    }

    /**
     * 封装微信分享的对象
     */
    private WXMediaMessage buildWechatMessage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/note/d/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getShareTitle();
        msg.description = "财务管理第一步，从记录消费生活开始";
        // The thumbnail is decoded fresh each time and recycled by compressBitmap after encoding,
        // so it is not used again.
        Bitmap thumb = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_share_logo);
        msg.thumbData = compressBitmap(thumb, true);
        return msg;
    }

    private BaseRequest buildWeiboRequest() {
        BaseRequest request;
        // The API level reported by the installed Weibo app picks the request shape: at 10351 or
        // above, a multi-message with text and image; otherwise a single web-page message.
        int support = ShareManager.getInstance().getWeiboApi(getContext()).getWeiboAppSupportAPI();
        if (support >= 10351) {
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            TextObject textObject = new TextObject();
            // Reads resources through activity, so this needs showFrom to have run first.
            textObject.text = activity.getResources().getString(R.string.app_name) +
                    "——财务管理第一步，从记录消费生活开始！ " +
                    "http://share.example/note/d/";

            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(BitmapFactory.decodeResource(getContext().getResources(), R
                    .mipmap.bg_weibo_share));
            weiboMessage.textObject = textObject;
            weiboMessage.imageObject = imageObject;
            SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
            req.multiMessage = weiboMessage;
            // Transaction id is a random UUID with its dashes removed, 32 hex characters; the
            // other branch uses the current time in milliseconds instead.
            req.transaction = UUID.randomUUID().toString().replace("-", "");
            request = req;
        } else {
            WebpageObject webPage = new WebpageObject();
            webPage.identify = Utility.generateGUID();
            webPage.title = activity.getResources().getString(R.string.app_name) +
                    "——财务管理第一步，从记录消费生活开始！";

            webPage.actionUrl = "http://share.example/note/d/";
            webPage.setThumbImage(BitmapFactory.decodeResource(getContext().getResources(), R
                    .mipmap.ic_share_logo));
            webPage.description = getContext().getResources().getString(R.string.app_name);

            WeiboMessage weibo = new WeiboMessage();
            weibo.mediaObject = webPage;
            webPage.defaultText = getShareTitle();
            SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = weibo;
            request = req;
        }

        return request;
    }

    /**
     * 将Bitmap编码为PNG字节数组
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after compress, once the pixels are already encoded into output;
        // callers passing true must not use the bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        // Closing a ByteArrayOutputStream has no effect on its bytes; the catch only logs.
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
