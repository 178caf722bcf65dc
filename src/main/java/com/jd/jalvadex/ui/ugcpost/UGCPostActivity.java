/*
 * Screen for writing a new post under a topic or editing an existing one, with pictures, a
 * description, a location and tags placed on the first picture. Pictures arrive through a chain of
 * result screens (picker, crop, label, preview) handled in onActivityResult; they are added to
 * imageItems via handler from worker threads and uploaded one at a time until each has a server
 * url and status 2. submit refuses to send until every picture has status 2, attaches all tags to
 * the first picture, and either creates a post or updates one, depending on whether postId is
 * empty. The location comes from a Baidu location result at start or from LocationActivity, and is
 * kept as text plus longitude and latitude strings.
 */
package com.jd.jalvadex.ui.ugcpost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.jd.jalvadex.R;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.ErrorHandler;
import com.jd.jalvadex.base.task.HttpCallback;
import com.jd.jalvadex.base.task.info.PostDetailTask;
import com.jd.jalvadex.base.task.info.model.Pictures;
import com.jd.jalvadex.base.task.info.model.Post;
import com.jd.jalvadex.base.task.info.model.Tags;
import com.jd.jalvadex.base.task.ugcpost.ImageUploadTask;
import com.jd.jalvadex.base.task.ugcpost.PostCreateTask;
import com.jd.jalvadex.base.task.ugcpost.PostUpdateTask;
import com.jd.jalvadex.base.task.ugcpost.model.ImageLabel;
import com.jd.jalvadex.base.task.ugcpost.model.ImageUrlContent;
import com.jd.jalvadex.base.task.user.model.User;
import com.jd.jalvadex.ui.common.BaseActivity;
import com.jd.jalvadex.ui.common.preview.ViewPagePhoto;
import com.jd.jalvadex.ui.location.LocationActivity;
import com.jd.jalvadex.ui.location.LocationHelper;
import com.jd.jalvadex.ui.location.model.PoiInfo;
import com.jd.jalvadex.ui.photopicker.CropImageFragment;
import com.jd.jalvadex.ui.photopicker.PhotoPickerActivity;
import com.jd.jalvadex.ui.photopicker.PhotoPickerUtil;
import com.jd.jalvadex.ui.photopicker.TakePhotoActivity;
import com.jd.jalvadex.ui.photopicker.data.model.PhotoItem;
import com.jd.jalvadex.ui.ugcpost.adapter.ImageGridAdapter;
import com.jd.jalvadex.ui.ugcpost.model.ImageItem;
import com.jd.jalvadex.ui.ugcpost.model.PictureTag;
import com.jd.jalvadex.ui.ugcpost.widget.HeightChangedLayout;
import com.jd.jalvadex.ui.ugcpost.widget.LayoutSizeChangedListener;
import com.jd.jalvadex.ui.widget.dialog.DialogUtil;
import com.jalvadex.base.io.log.D;
import com.jalvadex.base.ui.dialog.ConfirmDialog;
import com.jalvadex.base.ui.image.ImageLoader;
import com.jalvadex.base.util.DensityUtil;
import cn.drarito.framework.base.text.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UGCPostActivity extends BaseActivity implements LayoutSizeChangedListener {

    /**
     * Created with the activity, so the worker threads in addPhotos and replaceImage post their
     * grid and upload work back through it; message 1 shows the submit button and message 2 hides
     * it, both sent by onLayoutSizeChanged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    btn_over.setVisibility(View.VISIBLE);

                    break;
                case 2:
                    btn_over.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Bind(R.id.add_item_image_selector)
    PagedDragDropGrid add_item_image_selector;

    @Bind(R.id.input_rlt)
    HeightChangedLayout input_rlt;

    @Bind(R.id.rlt_location)
    RelativeLayout rlt_location;


    @Bind(R.id.btn_over)
    Button btn_over;

    @Bind(R.id.edt_describe)
    EditText edt_describe;

    @Bind(R.id.tv_location)
    TextView tv_location;

    @Bind(R.id.tv_title)
    TextView tv_title;

    @Bind(R.id.iv_close_tip)
    ImageView iv_close_tip;

    @Bind(R.id.rlt_tip)
    RelativeLayout rlt_tip;

    @OnClick(R.id.iv_close_tip)
    void onClick_iv_close_tip() {
        rlt_tip.setVisibility(View.GONE);
    }

    /**
     * submit runs only from the success callback of User.get; on error nothing happens and the
     * form stays as it is.
     */
    @OnClick(R.id.btn_over)
    void onClick_btn_over() {
        User.get(mActivity, new User.Callback() {
            @Override
            public void onSuccess(User user) {
                submit();
            }

            @Override
            public void onError() {
            }

        });
    }

    /**
     * imageAdapter draws imageItems in the drag-and-drop grid; editable is a primitive passed once
     * in initView, so later changes to this field don't reach the adapter.
     */
    ImageGridAdapter imageAdapter;
    boolean editable;

    /**
     * The chosen place returns as request 3 in onActivityResult. poiInfo is never null here: the
     * field starts as a new PoiInfo, and the only reassignments give it a non-null result or a
     * fresh PoiInfo.
     */
    @OnClick(R.id.tv_location)
    void onClick_tv_location() {
        LocationActivity.start(mActivity, 3, poiInfo.name);
    }

    //图片列表
    ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

    /**
     * Holds whichever item dialog was opened last; the item click handlers dismiss through this
     * field, which they read at click time rather than when the handler is built.
     */
    AlertDialog dialog;

    /**
     * Tags for the first picture only: filled from a loaded post, replaced wholesale by the label
     * screen's result (request 100), and attached to the first picture sent in submit.
     */
    List<PictureTag> tagItems = new ArrayList<PictureTag>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView uses the bound views, so it has to run after setContentView has inflated the
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ugcpost);

        getTitleBar().setTitle("编写帖子");

        initView();
    }


    private void initView() {
        input_rlt.setLayoutSizeChangedListener(this);
        add_item_image_selector.setVisibility(View.VISIBLE);

        // The adapter receives the imageItems list object itself, plus four callbacks: add opens
        // the photo source dialog, delete only refreshes the grid, a tap goes to onItemClick, and
        // the main-item callback does nothing.
        imageAdapter = new ImageGridAdapter(mActivity, imageItems, add_item_image_selector, editable,
                new ImageGridAdapter.OnAddMainItemListener() {
                    @Override
                    public void onAddMainItem() {

                    }
                },
                new ImageGridAdapter.OnAddItemListener() {
                    @Override
                    public void onAddItem() {
                        showPhotoSourceDialog(false);
                    }
                },
                new ImageGridAdapter.OnDeleteItemListener() {
                    @Override
                    public void onDeleteItem(ImageItem item) {
                        refreshImageGrid();
                    }
                },
                new ImageGridAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClicked(int index, ImageItem item) {
                        onItemClick(index, item);
                    }
                });
        // With more than four cells any swap is allowed; otherwise slot 0 can be neither source
        // nor destination. Example: count 3, swap 0→2 returns false and 1→2 returns true; count 5,
        // swap 0→2 returns true.
        add_item_image_selector.setCanSwap(new PagedDragDropGrid.CanSwap() {
            @Override
            public boolean canSwap(int start, int target, int selectedPage) {
                if (imageAdapter.getCount() > 4) {
                    return true;
                }
                return ((start != 0) && (target != 0)) ? true : false;
            }
        });
        add_item_image_selector.setAdapter(imageAdapter);

        // Each extra is optional and read on its own: topicTitle fills the title, topicId also
        // starts locating when logged in, and postid switches to edit mode.
        if (mActivity.getIntent().getStringExtra("topicTitle") != null) {
            tv_title.setText(mActivity.getIntent().getStringExtra("topicTitle"));
            topicTitle = mActivity.getIntent().getStringExtra("topicTitle");
        }

        if (mActivity.getIntent().getStringExtra("topicId") != null) {
            topicId = mActivity.getIntent().getStringExtra("topicId");

            if (AccountHelper.isLoggedIn()) {
                startLocation();
            }

        }

        if (mActivity.getIntent().getStringExtra("postid") != null) {
            postId = mActivity.getIntent().getStringExtra("postid");
            // The post is fetched with a loading message: a non-null result fills the form, a null
            // one leaves it empty, and a failure logs the message and closes the screen.
            PostDetailTask postDetailTask = new PostDetailTask(mActivity, postId);
            postDetailTask.setShowLoading(true).setLoadingMessage("加载中....").execute(new HttpCallback<Post>() {
                @Override
                public void onSuc(Post post) {

                    if (post != null) {
                        fillFromPost(post);
                    }
                }

                @Override
                public void onFail(ErrorHandler errorHandler) {
                    D.i(errorHandler.getMsg());
                    mActivity.finish();
                }
            });
        }

        // tag 1 opens the picker at once and tag 2 after a 10 ms delay; 3, a missing tag (read as
        // 0) or any other value opens nothing.
        if (mActivity.getIntent().getIntExtra("tag", 0) == 1) {
            openPhotoPicker(false);
        } else if (mActivity.getIntent().getIntExtra("tag", 0) == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPhotoPicker(false);
                }
            }, 10);
        } else if (mActivity.getIntent().getIntExtra("tag", 0) == 3) {

        }

    }


    /**
     * Loads a fetched post into the form. Tags are read from picture 0, if there is one.
     */
    private void fillFromPost(Post post) {
        tv_title.setText(post.getTopic_title());
        topicTitle = post.getTopic_title();
        edt_describe.setText(post.getContent().getDesc());
        CharSequence text = edt_describe.getText();       //使光标始终保持在文字的末尾

        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        // Coordinates are kept as the post's own strings while poiInfo stays unchanged, so
        // LocationActivity later opens with poiInfo's name rather than the post's address.
        tv_location.setText(post.getLocation().getAddress());
        longitude = post.getLocation().getLongitude();
        latitude = post.getLocation().getLatitude();
        List<Pictures> pictures_list = post.getContent().getPictures();
        // Loaded pictures get status 2 and their server url but no file, so onItemClick stops
        // before previewing them and submit sends the url as it is. The bitmap is set only when
        // ImageLoader's callback fires; this loop does not wait for it.
        imageItems.clear();
        for (int i = 0; i < pictures_list.size(); i++) {

            final ImageItem newItem = new ImageItem();
            ImageLoader.load(mActivity, pictures_list.get(i).getUrl(), new ImageLoader.Callback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    newItem.bitmap = bitmap;
                }

                @Override
                public void onError() {

                }
            });

            newItem.itemStatus = 2;
            newItem.url = pictures_list.get(i).getUrl();
            imageItems.add(newItem);
        }
        refreshImageGrid();


        List<Tags> tags_list = pictures_list.isEmpty() ? new ArrayList<Tags>() : pictures_list.get(0).getTags();
        tagItems.clear();
        for (int i = 0; i < tags_list.size(); i++) {
            PictureTag tagItem = new PictureTag();
            tagItem.setTitle(tags_list.get(i).getTitle());
            List<String> pos = tags_list.get(i).getPos();
            // A non-empty pos is read as x, y and direction, in the order submit writes them, with
            // direction parsed as an int; a tag with an empty pos keeps PictureTag's default
            // position.
            if (pos.size() > 0) {
                tagItem.setX(pos.get(0));
                tagItem.setY(pos.get(1));
                tagItem.setDirection(Integer.parseInt(pos.get(2)));
            }
            tagItems.add(tagItem);
        }

    }

    /**
     * 打开图片选择
     *
     * @param changeMainPhoto 是否是更换主图
     */
    private void openPhotoPicker(boolean changeMainPhoto) {
        Intent intent = new Intent(mActivity, PhotoPickerActivity.class);
        intent.putExtra("change_main_photo", changeMainPhoto);
        // A main-picture swap asks for one photo; otherwise the picker gets the free slots out of
        // six (with 2 items, key_max is 4). have_main is true only when the grid is empty, and the
        // result returns as request 22.
        if (changeMainPhoto) {
            intent.putExtra("key_max", 1);
        } else {
            intent.putExtra("key_max", 6 - imageItems.size());
        }
        if (imageItems.size() > 0) {
            intent.putExtra("have_main", false);
        } else {
            intent.putExtra("have_main", true);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 22);
    }

    /**
     * 延迟一段时间再打开图片选择框
     */
    private void pickPhotoDelayed(final boolean changeMainPhoto) {
        // Runs the picker 200 ms later; it is called right after the source dialog is dismissed.
        mActivity.runDelayed(200, new Runnable() {
            @Override
            public void run() {
                openPhotoPicker(changeMainPhoto);
            }
        });
    }

    /**
     * 打开照片选择对话框
     *
     * @param changeMainPhoto 是否是选择主图
     */
    private void showPhotoSourceDialog(final boolean changeMainPhoto) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt_describe.getWindowToken(), 0);
        View dialogBody1 = DialogUtil.createItemView(mActivity, "从相册选择图片", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                pickPhotoDelayed(changeMainPhoto);
            }
        });
        View dialogBody2 = DialogUtil.createItemView(mActivity, "拍摄一张图片", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Camera pictures go to TakePhotoActivity under request code 23, with the output
                // file from PhotoPickerUtil.
                Intent intent = TakePhotoActivity.getIntent(mActivity,
                        PhotoPickerUtil.getOutputYstFile(), false);
                startActivityForResult(intent, 23);
            }
        });

        dialog = DialogUtil.showDialog(mActivity, dialogBody1, dialogBody2);
    }

    /**
     * Reached only from onItemClick for position 0, after that method checked that item 0 has a
     * file, so the edit entry can read its path. "Change" reopens the source dialog with
     * changeMainPhoto true; "edit" opens the label screen on request 100.
     */
    private void showMainPhotoDialog() {
        View dialogBody1 = DialogUtil.createItemView(mActivity, "更换主图", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPhotoSourceDialog(true);
            }
        });
        View dialogBody3 = DialogUtil.createItemView(mActivity, "编辑主图", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                SetLabelActivity.start(mActivity, 100, imageItems.get(0).file.getAbsolutePath());
            }
        });
        dialog = DialogUtil.showDialog(mActivity, dialogBody1, dialogBody3);
    }


    int clickedIndex = 0;

    /**
     * itemStatus 0, 1 or 2 opens a preview or the main-picture menu; 3 (failed upload, set by
     * uploadItem) retries the upload; any other value does nothing.
     */
    private void onItemClick(int position, ImageItem currenItem) {
        if (currenItem.itemStatus == 2 || currenItem.itemStatus == 0 || currenItem.itemStatus == 1) {
            PhotoItem photoItem = null;
            ArrayList<PhotoItem> choicePhotoItems = new ArrayList<PhotoItem>();
            for (final ImageItem item : imageItems) {
                photoItem = new PhotoItem();

                if (StringUtil.isNotEmpty(item.url)) {
                    photoItem.setUrl(item.url);
                }
                if (item.file != null) {
                    photoItem.setPath("" + item.file.getAbsolutePath());
                }
                choicePhotoItems.add(photoItem);
            }

            // currentItem, which a request 99 result replaces, is set before the file check; items
            // with no local file, such as those loaded from a post, stop here with no preview and
            // no menu.
            currentItem = imageItems.get(position);
            if (currentItem.file == null) {
                return;
            }

            // The pager shows only items 1..n, so its index is position - 1 (position 3 → page 2).
            // An item without a file passes its url.
            if (position != 0) {
                String[] pic_list = new String[imageItems.size() - 1];
                for (int i = 1; i < imageItems.size(); i++) {
                    pic_list[i - 1] = imageItems.get(i).file != null ? imageItems.get(i).file.getAbsolutePath() : imageItems.get(i).url;
                }

                // The request 66 result comes back with pager indexes, and onActivityResult adds 1
                // to each.
                clickedIndex = position;
                ViewPagePhoto.start(mActivity, position - 1, pic_list, 66);
                return;
            } else {
                showMainPhotoDialog();
            }
            return;
        } else if (currenItem.itemStatus == 3) {
            uploadItem(currenItem);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker result goes straight to cropping as request 33, forwarding change_main_photo
        // so the crop result knows which path to take.
        if (requestCode == 22 && resultCode == RESULT_OK && data != null) {
            // 选择图片
            ArrayList<PhotoItem> list = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
            CropImageFragment.startCrop(mActivity, list, 33,
                    data.getBooleanExtra("change_main_photo", false));
        } else if (requestCode == 33 && resultCode == RESULT_OK && data != null) {
            ArrayList<PhotoItem> list = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
            boolean changeMainPhoto = data.getBooleanExtra("change_main_photo", false);
            // Read before addPhotos, whose thread fills the grid.
            boolean gridEmpty = imageItems.size() == 0;
            // A main swap gives item 0 a new file and re-uploads it; otherwise each photo becomes
            // a new item.
            if (changeMainPhoto) {
                replaceImage(list.get(0), imageItems.get(0));
            } else {
                addPhotos(list);
            }
            // The label screen opens for the first returned photo when this was the grid's first
            // batch or a main swap. Example: empty grid, 3 photos → addPhotos adds 3 and photo 0
            // gets labelled; grid of 2 plus 1 → no label screen.
            if ((gridEmpty && list.size() > 0) || (changeMainPhoto && list.size() > 0)) {
                SetLabelActivity.start(mActivity, 100, list.get(0).getPath());
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // The label result replaces the whole tag list instead of merging into it.
            tagItems = (List<PictureTag>) data.getSerializableExtra("label");
        } else if (requestCode == 99 && resultCode == RESULT_OK && data != null) {
            ArrayList<PhotoItem> pics = (ArrayList<PhotoItem>) data.getSerializableExtra("photos");
            replaceImage(pics.get(0), currentItem);
        } else if (requestCode == 66 && resultCode == RESULT_OK && data != null) {
            // Pager indexes skip the main picture, so each one is shifted by 1 to a grid position
            // (pager 0 → grid 1); the grid is refreshed after every removal.
            ArrayList<Integer> deleteList = data.getIntegerArrayListExtra("delete");
            D.i("deleteList----->" + deleteList.size());

            for (int i = 0; i < deleteList.size(); i++) {
                D.i("deleteList--1--->" + deleteList.get(i));
                imageAdapter.removeItem(deleteList.get(i) + 1);
                refreshImageGrid();
            }
        } else if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            // A null place clears the location (empty text, empty coordinate strings and a fresh
            // PoiInfo); a chosen place stores its coordinates as strings.
            PoiInfo p = (PoiInfo) data.getSerializableExtra("data");
            if (p != null) {
                poiInfo = p;
                tv_location.setText(poiInfo.name);
                longitude = poiInfo.lng + "";
                latitude = poiInfo.lat + "";

            } else {
                poiInfo = new PoiInfo();
                tv_location.setText("");
                longitude = "";
                latitude = "";
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addPhotos(final ArrayList<PhotoItem> photos) {
        // File objects are made on a worker thread; setItemFile posts each item back through
        // handler, one post per photo in list order, so imageItems gains them on the handler's
        // thread.
        new Thread() {
            @Override
            public void run() {
                for (final PhotoItem item : photos) {
                    final File file = new File(item.getPath());
                    // 设置Item的文件和状态
                    final ImageItem In1 = new ImageItem();
                    setItemFile(file, In1);
                }
            }
        }.start();
    }

    private void replaceImage(final PhotoItem item, final ImageItem imageItem) {
        new Thread() {
            @Override
            public void run() {
                File file = new File(item.getPath());
                // The file is swapped while the item keeps its old url; uploadItem then marks it
                // status 1, so submit refuses to send until the new upload succeeds and overwrites
                // the url.
                imageItem.file = file;

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadItem(imageItem);
                    }
                });
            }
        }.start();
    }

    private void setItemFile(File file, final ImageItem In1) {
        // The file and status 1 are set before the post, so the item is already waiting when it
        // appears in the grid, and contains keeps it from being added twice.
        In1.file = file;
        In1.itemStatus = 1;
        // 刷新UI
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!imageItems.contains(In1)) {
                    imageItems.add(In1);
                }
                // 更新图片
                refreshImageGrid();
                //添加文件进行开始上传
                uploadItem(In1);
            }
        });
    }

    /**
     * True while an ImageUploadTask is in flight; shared by uploadItem's callbacks and uploadNext.
     */
    boolean uploading;

    /**
     * Only one upload runs at a time. If one is already running, this item is only marked status 1
     * (waiting); when an upload ends, the next waiting item uploads.
     */
    private void uploadItem(final ImageItem item) {
        item.itemStatus = 1;
        refreshImageGrid();
        if (!uploading) {
            uploading = true;
            item.uploading = true;
            new ImageUploadTask(mActivity, item.file, 1).setShowLoading(false).execute(new HttpCallback<ImageUrlContent>() {
                @Override
                public void onSuc(ImageUrlContent content) {
                    // The flag and the status change before uploadNext, so the finished item is no
                    // longer status 1 and the next call can start. Example: B and C are added
                    // while A uploads; A succeeds, gets status 2, and uploadNext picks B.
                    uploading = false;
                    item.url = content.getUrl();
                    item.itemStatus = 2;
                    item.uploading = false;
                    refreshImageGrid();
                    uploadNext();
                }

                @Override
                public void onFail(ErrorHandler errorHandler) {
                    uploading = false;
                    item.uploading = false;
                    // A failed item keeps its file and gets status 3; tapping it calls uploadItem
                    // again through onItemClick.
                    item.itemStatus = 3;
                    refreshImageGrid();
                    D.i(errorHandler.getMsg());
                    uploadNext();
                }
            });
        }
    }

    /**
     * Starts the first status-1 item in list order and stops; when none is waiting it does
     * nothing.
     */
    private void uploadNext() {
        for (ImageItem next : imageItems) {
            if (next.itemStatus == 1) {
                uploadItem(next);
                return;
            }
        }
    }


    ImageItem currentItem;

    final void refreshImageGrid() {
        // The grid is 166.5 dp tall with 4 or more items and 80 dp below that, with the same
        // 15/10/8/0 dp left/top/right/bottom margins converted to px; going from 3 to 4 items
        // grows it.
        if (imageItems.size() >= 4) {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mActivity, 166.5f));
            params1.setMargins(DensityUtil.dip2px(mActivity, 15f), DensityUtil.dip2px(mActivity, 10f), DensityUtil.dip2px(mActivity, 8f), 0);

            add_item_image_selector.setLayoutParams(params1);
        } else {
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mActivity, 80f));

            params1.setMargins(DensityUtil.dip2px(mActivity, 15f), DensityUtil.dip2px(mActivity, 10f), DensityUtil.dip2px(mActivity, 8f), 0);

            add_item_image_selector.setLayoutParams(params1);
        }

        imageAdapter.notifyDataChanged();
    }


    @Override
    public void onLayoutSizeChanged(int w, int h, int oldw, int oldh) {
        // Growth by more than 300 hides btn_over (message 2); any other change, shrinking
        // included, shows it. Example: 800 → 1200 hides it, 1200 → 800 shows it.
        if (h - oldh > 300) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }


    /**
     * An empty postId means a new post; a postid from startWithPost makes submit update instead
     * and changes the question onBackPressed asks.
     */
    String postId = "";
    PoiInfo poiInfo = new PoiInfo();

    /**
     * 提交
     */
    final void submit() {
        // Nothing is sent until validateInput passes, which requires every picture to be status 2.
        if (!validateInput()) {
            return;
        }

        if (postId.length() == 0) {
            List<ImageUrlContent> content_list = new ArrayList<ImageUrlContent>();

            // Create sends only items with a non-empty url; the first one sent carries every tag,
            // each with an empty url and pos [x, y, direction] as strings, the order fillFromPost
            // reads back.
            for (ImageItem itemkk : imageItems) {
                if (itemkk.url != null && itemkk.url.length() > 0) {
                    ImageUrlContent content = new ImageUrlContent();
                    content.setUrl(itemkk.url);
                    if (content_list.size() == 0) {
                        List<ImageLabel> label_list = new ArrayList<ImageLabel>();

                        for (PictureTag tagItem : tagItems) {
                            ImageLabel tag = new ImageLabel();
                            tag.setTitle(tagItem.getTitle());
                            tag.setUrl("");
                            String[] pos = {tagItem.getX(), tagItem.getY(), tagItem.getDirection() + ""};
                            tag.setPos(pos);
                            label_list.add(tag);
                        }
                        content.setTags(label_list);
                    }
                    content_list.add(content);
                }
            }

            // topicId and topicTitle go only with a create; the location name sent is the text
            // shown in tv_location.
            new PostCreateTask(mActivity, topicId, topicTitle, edt_describe.getText().toString(), longitude, latitude, tv_location.getText().toString(), content_list).execute(new HttpCallback<Post>() {
                @Override
                public void onSuc(Post post) {
                    // Only a non-null post sets RESULT_OK and closes the screen; a null post or a
                    // failure leaves the form open, and a failure is only logged.
                    if (post != null) {
                        D.i("发布成功");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);

                        mActivity.finish();
                    }
                }

                @Override
                public void onFail(ErrorHandler errorHandler) {
                    D.i(errorHandler.getMsg());
                }
            });

        } else {
            List<ImageUrlContent> content_list = new ArrayList<ImageUrlContent>();

            // Update sends every item without the url filter; after validateInput each item is
            // status 2 and carries the url it got from an upload or from the loaded post.
            for (ImageItem itemkk : imageItems) {
                ImageUrlContent content = new ImageUrlContent();
                content.setUrl(itemkk.url);
                if (content_list.size() == 0) {
                    List<ImageLabel> label_list = new ArrayList<ImageLabel>();

                    for (PictureTag tagItem : tagItems) {
                        ImageLabel tag = new ImageLabel();
                        tag.setTitle(tagItem.getTitle());
                        tag.setUrl("");
                        String[] pos = {tagItem.getX(), tagItem.getY(), tagItem.getDirection() + ""};
                        tag.setPos(pos);
                        label_list.add(tag);
                    }
                    content.setTags(label_list);
                }
                content_list.add(content);
            }

            new PostUpdateTask(mActivity, postId, edt_describe.getText().toString(), longitude, latitude, tv_location.getText().toString(), content_list).execute(new HttpCallback<Post>() {
                @Override
                public void onSuc(Post post) {
                    if (post != null) {
                        D.i("发布成功");
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);


                        mActivity.finish();
                    }
                }

                @Override
                public void onFail(ErrorHandler errorHandler) {
                    D.i(errorHandler.getMsg());
                }
            });

        }

    }

    /**
     * Fails when there are no pictures and the description is empty after trimming, or when any
     * picture is not status 2 (waiting, uploading or failed). Example: three pictures, one failed
     * → toast and false.
     */
    private boolean validateInput() {
        if (imageItems.size() == 0 && edt_describe.getText().toString().trim().isEmpty()) {
            showToast("请输入描述或者上传图片");
            return false;
        }
        for (ImageItem itemkk : imageItems) {
            if (itemkk.itemStatus != 2) {
                showToast("请再次上传没有上传成功的图片");
                return false;
            }
        }

        return true;
    }

    /**
     * Leaves at once when there are no pictures and no text at all (whitespace counts as text).
     * Otherwise it asks first: onConfirm closes the screen, and onCancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        if (imageItems.size() == 0 && edt_describe.getText().toString().length() == 0) {
            mActivity.finish();
        } else {
            // The question mentions editing when postId is set and publishing otherwise.
            String message = (postId.length() > 0) ? "您要放弃编辑帖子吗？" : "您要放弃发布帖子吗？";
            new ConfirmDialog(mActivity)
                    .setMessage((CharSequence) message)
                    .setCancelText("不，我再想想")
                    .setOnBtnClick(new ConfirmDialog.OnBtnClick() {


                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            mActivity.finish();
                            dialog.cancel();
                        }

                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }


    }

    /**
     * Returns the first 40 characters of a longer string and the string itself otherwise: a
     * 45-character string becomes 40.
     */
    private String truncateTo40(String str) {
        if (str.length() > 40) {
            return str.substring(0, 40);
        }
        return str;
    }

    /**
     * topicId comes only from the intent; topicTitle comes from the intent or a loaded post.
     * longitude and latitude stay empty strings until a location result, a chosen place or a
     * loaded post sets them.
     */
    private String topicId = "";
    String topicTitle = "";
    String longitude = "", latitude = "";

    /**
     * Non-null only after startLocation has run, which onDestroy checks before stopping the
     * client.
     */
    LocationHelper locationHelper;

    private void startLocation() {
        locationHelper = new LocationHelper(mActivity);
        locationHelper.setLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS and network results are used; null and any other location type leave
                // the place unchanged. An accepted result overwrites the place name and
                // coordinates that a chosen place or a loaded post may have set.
                if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation)) {


                    poiInfo.name = location.getAddrStr();
                    poiInfo.lat = location.getLatitude();
                    poiInfo.lng = location.getLongitude();

                    tv_location.setText(poiInfo.name);

                    longitude = poiInfo.lng + "";
                    latitude = poiInfo.lat + "";
                }
            }
        });
        locationHelper.setLocationMode(4);

        locationHelper.getLocationClient().start();


    }

    @Override
    protected void onDestroy() {
        if (locationHelper != null) {
            locationHelper.getLocationClient().stop();
        }
        super.onDestroy();
    }

    /**
     * i becomes the tag extra that initView reads to open the picker (1 at once, 2 after 10 ms);
     * requestCodesss is the code under which the caller gets RESULT_OK after a successful post.
     */
    public static void startWithTopic(Activity activity, int requestCodesss, int i, String topic_id, String topic_title) {
        Intent intent = new Intent(activity, UGCPostActivity.class);
        intent.putExtra("tag", i);
        intent.putExtra("topicId", topic_id);
        intent.putExtra("topicTitle", topic_title);
        activity.startActivityForResult(intent, requestCodesss);
    }

    /**
     * Only postid is set, so tag reads as 0 and, with no topicId, locating never starts.
     */
    public static void startWithPost(Activity activity, int requestCodesss, String postid) {
        Intent intent = new Intent(activity, UGCPostActivity.class);
        intent.putExtra("postid", postid);
        activity.startActivityForResult(intent, requestCodesss);
    }

}
