/*
 * Previews a photo file and lets the user either retake it or use it. The path and category arrive
 * in the intent. The file is decoded to a bitmap and shown in preview_iv. Reshoot just closes this
 * screen, and use forwards the same path and category to ResultListActivity before closing. The
 * bitmap is recycled in onDestroy.
 */
package com.jd.jalvadex.home.level2.takephoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;

/**
 * 拍照预览界面，可重拍或使用该照片
 */
public class ShowPhotoActivity extends BaseActivity {
    @ViewInject(id = R.id.preview_iv)
    private ImageView preview_iv;
    /**
     * The click attribute names the clickListener method below, so both buttons depend on that
     * method name.
     */
    @ViewInject(id = R.id.reshoot_txt, click = "clickListener")
    private TextView reshoot_txt;
    @ViewInject(id = R.id.use_txt, click = "clickListener")
    private TextView use_txt;
    private String file;
    private int category;
    private Bitmap bitmap;

    /**
     * Only context is null-checked here. A null file passes through, but ResultListActivity.launch
     * rejects it when "use" is tapped.
     */
    public static void launch(@NotNull Context context, String file, int category) {
        if (context == null) {
            throw new IllegalArgumentException(String
                    .format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "context", "com/jd/paipai/home/level2/takephoto/ShowPhotoActivity", "launch"));
        }
        Intent intent = new Intent(context, ShowPhotoActivity.class);
        intent.putExtra("file", file);
        intent.putExtra("category", category);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        category = getIntent().getIntExtra("category", 0);
        init();
    }

    private void init() {
        file = getIntent().getStringExtra("file");
        // decodeFile returns null when the file cannot be decoded, and the preview is then left
        // empty.
        bitmap = getBitmap(file);
        preview_iv.setImageBitmap(bitmap);
    }

    public void clickListener(View view) {
        switch (view.getId()) {
            case R.id.reshoot_txt:
                finish();
                break;
            case R.id.use_txt:
                ResultListActivity.launch(this, file, category);
                // finish runs after starting the result screen, so back from the results skips
                // this preview.
                finish();
                break;
        }
    }

    private Bitmap getBitmap(String file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a failed decode. Clearing the field afterwards drops this
        // activity's reference to the recycled bitmap.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
