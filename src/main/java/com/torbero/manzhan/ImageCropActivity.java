/*
 * Receives an image path and two booleans as intent extras and shows the image, downsampled, in a
 * CropImageView. On confirm it writes the crop to a timestamped JPEG and posts it as a multipart
 * request. The ok button runs cropAndUpload, which saves the file and hands it to upload. The
 * response callback of upload is what closes the screen. fromDiscover is the state that onCreate
 * and the callback share: it picks the endpoint, the extra parameters and what is done with a
 * successful reply.
 */
package com.torbero.manzhan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.torbero.manzhan.cropper.CropImageView;
import com.torbero.manzhan.fragment.DiscoverFragment;
import com.torbero.manzhan.views.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import de.greenrobot.event.EventBus;
import com.torbero.manzhan.utils.ApiConfig;
import com.torbero.manzhan.utils.FileDirs;
import com.torbero.manzhan.utils.NetworkUtils;
import com.torbero.manzhan.utils.ToastUtils;

/**
 * Crops the image at extra "path" and uploads it. "flag" true crops a square (the avatar),
 * false crops freely; "from_discover" true posts it as a new photo, false as the user's avatar.
 */
public class ImageCropActivity extends BaseActivity {

    /** Longest side the image is decoded to. */
    private static final int MAX_IMAGE_SIDE = 1024;

    /**
     * Holds the image decoded in onCreate; getCroppedImage later returns only the framed part.
     */
    private CropImageView cropImageView;
    /**
     * Shown while the upload runs; it is dismissed in both the success callback and the failure
     * callback.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept from the intent so the asynchronous response handler can still tell a discover post
     * from an avatar change.
     */
    private boolean fromDiscover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);

        String path = getIntent().getStringExtra("path");
        // Without the extra, square is false and the frame can take any shape.
        boolean square = getIntent().getBooleanExtra("flag", false);
        fromDiscover = getIntent().getBooleanExtra("from_discover", false);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        // The fixed ratio is locked and set to 1:1 explicitly, so an avatar crop always comes out
        // square.
        cropImageView.setFixedAspectRatio(square);
        if (square) {
            cropImageView.setAspectRatio(1, 1);
        }
        findViewById(R.id.tv_canle).setOnClickListener(clickListener);
        findViewById(R.id.tv_ok).setOnClickListener(clickListener);

        // A missing path skips decoding, and a file BitmapFactory cannot read also yields null.
        // Both cases close the screen at once.
        Bitmap bitmap = path == null ? null : decodeImage(path);
        if (bitmap == null) {
            ToastUtils.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_canle:
                    finish();
                    break;
                case R.id.tv_ok:
                    cropAndUpload();
                    break;
            }
        }
    };

    /** Decodes the file, halving its size until the longer side is at most MAX_IMAGE_SIDE. */
    private Bitmap decodeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the bounds into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubling keeps the factor a power of two. For a 3000x2000 photo, 3000/1 and 3000/2
        // exceed 1024 but 3000/4 = 750 does not, so it decodes at 750x500. An image already within
        // 1024 keeps factor 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private void cropAndUpload() {
        // Checked before cropping, so without a connection nothing is written to disk.
        if (!NetworkUtils.dataConnected(this)) {
            ToastUtils.makeText(this, "无法连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap cropped = cropImageView.getCroppedImage();
        // A null crop ends the click silently.
        if (cropped == null) {
            return;
        }
        String dir_temp = FileDirs.getDefaultLocalDir("/ManZhan/temp/");
        // The millisecond timestamp gives each attempt its own file name in the temp directory, so
        // repeated attempts do not share a file.
        File file = new File(dir_temp + "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90. A failed open, write or close lands in the catch, which reports
            // the save error and stops before any request is made.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        upload(file);
    }

    private void upload(File file) {
        // Without a logged-in user, both values stay empty strings and are still sent.
        String Luid = "";
        String accesskey = "";
        if (ManZhanApplication.currentUser != null) {
            Luid = ManZhanApplication.currentUser.getuId();
            accesskey = ManZhanApplication.currentUser.getAccesskey();
        }
        RequestParams rt = new RequestParams();
        try {
            // put throws FileNotFoundException when the file is missing; the upload is then
            // dropped without a message.
            rt.put("pic", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        rt.put("Luid", Luid);
        String url;
        // A discover post goes to the photo endpoint with an empty content field. An avatar goes
        // to the head-picture endpoint and also carries accesskey.
        if (fromDiscover) {
            url = ApiConfig.uploadPhotoUrl;
            rt.put("content", "");
        } else {
            url = ApiConfig.uploadHeadPicUrl;
            rt.put("accesskey", accesskey);
        }
        loadingDialog.show();
        AsyncHttpClient asyncHttp = new AsyncHttpClient();
        asyncHttp.post(url, rt, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                loadingDialog.dismiss();
                try {
                    // An empty body is ignored: the dialog is already gone and the screen stays
                    // open.
                    if (response == null || response.length() == 0) {
                        return;
                    }
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when flag is absent, so only an explicit 1 counts as success.
                    // Any other value shows the server's msg and leaves the screen open for
                    // another try.
                    if (1 == json.optInt("flag")) {
                        if (fromDiscover) {
                            JSONObject photo_obj = json.optJSONObject("photo");
                            if (photo_obj != null && photo_obj.length() > 0) {
                                // A photo is posted on the default EventBus only when the reply
                                // carries a non-empty photo object; the msg toast shows either
                                // way.
                                EventBus.getDefault().post(DiscoverFragment.parsePhoto(photo_obj));
                            }
                            ToastUtils.makeText(ImageCropActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            // The avatar path shows no toast; it hands the returned head_pic to
                            // the application before closing.
                            ManZhanApplication.getInstance().updateUserPic(json.optString("head_pic"));
                        }
                        // PersonSettingActivity treats RESULT_OK for its crop request as the
                        // signal to redraw and pass result 10 upward.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.makeText(ImageCropActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A failed request only shows the upload-failed toast; the screen stays so the
                // user can press ok again.
                loadingDialog.dismiss();
                ToastUtils.makeText(ImageCropActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
