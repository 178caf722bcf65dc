package com.jd.jalvadex.home.level2.takephoto;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.core.util.PhotoUtil;

import java.io.File;

/**
 * 拍照购拍照界面
 * <p>
 * Takes the photo with the camera and hands it with the category to ShowPhotoActivity. The camera
 * opens when this screen starts and again whenever the user comes back to it from the preview
 * (retake) or from the results; cancelling the camera closes this screen.
 */
public class TakePhotoActivity extends BaseActivity {
    private static final int REQUEST_CODE_CAMERA = 7033;

    private int category;
    private File file;
    /**
     * Set on start and on every return to this screen; cleared when the return is the camera's
     * own answer.
     */
    private boolean openCameraOnResume;

    /**
     * category is the index picked on CategoryForPhotoBuyActivity, 0 (all goods) to 3.
     */
    public static void launch(Context context, int category) {
        Intent intent = new Intent(context, TakePhotoActivity.class);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        category = getIntent().getIntExtra("category", 0);
        openCameraOnResume = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        openCameraOnResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openCameraOnResume) {
            openCameraOnResume = false;
            openCamera();
        }
    }

    private void openCamera() {
        File folder = Utils.getDiskCacheDir(this, "photo_buy");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        PhotoUtil.openCamera(this, REQUEST_CODE_CAMERA, Uri.fromFile(file));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // This return is the camera's answer, not a return from the preview or the results.
            openCameraOnResume = false;
            if (resultCode == RESULT_OK) {
                ShowPhotoActivity.launch(this, file.getPath(), category);
            } else {
                finish();
            }
        }
    }
}
