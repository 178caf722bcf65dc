/*
 * Shows the device's external images in a grid and lets the user tick several, returning their
 * paths as one ";"-joined string. The selection count starts at the number of photos the caller
 * already holds, so the limit covers those too: with 3 already held and a maximum of 9, only 6
 * more can be ticked. Each `onResume` rebuilds the album list through `getAlbums`, then reloads
 * the grid with `getPhotos("")`, dropping earlier ticks. All three loaders scan
 * `MediaStore.Images` in full and group images by the last segment of their parent directory,
 * which `getDir` extracts.
 */
package com.jd.jalvadex.shoppingcircle;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.jd.jalvadex.R;
import com.jd.jalvadex.base.BaseActivity;
import com.jd.jalvadex.shoppingcircle.adapter.PhotoGridviewAdapter;
import com.jd.jalvadex.shoppingcircle.entity.Album;
import com.jd.jalvadex.shoppingcircle.entity.PhotoItem;
import com.jd.jalvadex.util.pvclick.PVClick;
import com.jd.jalvadex.util.pvclick.PVClickAgent;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MultiChoosePicActivity extends BaseActivity{
    @ViewInject(id = R.id.photo_gridview)
    private GridView photo_gridview;
    @ViewInject(click = "clickListener", id = R.id.confirm_btn)
    private Button confirm_btn;

    private ArrayList<Album> albums;
    private PhotoGridviewAdapter gridviewAdapter;
    /**
     * Photos the caller already had when this screen opened; used as the floor for `photoCount`
     * and to count only new picks.
     */
    private int initPhotoCount = 0;
    private ArrayList<PhotoItem> mPhotos;
    /**
     * Running total of held plus ticked photos, compared against `maxPhotoCount`.
     */
    private int photoCount = 0;
    private int maxPhotoCount = 9;

    public static void launch(@NotNull Context context, @Nullable int photoCount, int maxPhotoCount, @NotNull int requestCode){
        Intent intent = new Intent(context, MultiChoosePicActivity.class);
        intent.putExtra("photoCount", photoCount);
        intent.putExtra("maxPhotoCount", maxPhotoCount);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_choose_pic);

        //start pv埋点
        pvClick = null;
        pvClick = new PVClick();
        pvClick.setPageURL("app.shop.example/buycirclecamera.htm");
        pvClick.setPageParams("launchType=" +launchType);
        PVClickAgent.onPageLoad(pvClick);
        //end

        initPhotoCount = photoCount = getIntent().getIntExtra("photoCount", 0);
        maxPhotoCount = getIntent().getIntExtra("maxPhotoCount", 9);
        mPhotos = new ArrayList<PhotoItem>();
        gridviewAdapter = new PhotoGridviewAdapter(this, mPhotos);
        photo_gridview.setAdapter(gridviewAdapter);
        //选择图片回调
        gridviewAdapter.setOnItemClickListener(new PhotoGridviewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton v, int position, boolean bChecked) {
                // Unticking frees a slot. Ticking at the limit flips the toggle back and returns
                // before the item is marked, so `mPhotos` never holds more picks than allowed.
                if (!bChecked){
                    photoCount--;
                }else {
                    if (photoCount == maxPhotoCount) {
                        v.setChecked(false);
                        toast("最多选取"+maxPhotoCount+"张图片");
                        return;
                    }
                    photoCount++;
                }
                mPhotos.get(position).setSelect(bChecked);
                // The confirm button is highlighted only while at least one photo beyond the
                // initial ones is ticked.
                if ((photoCount - initPhotoCount)>0){
                    confirm_btn.setTextColor(Color.WHITE);
                    confirm_btn.setBackgroundColor(Color.parseColor("#f83a43"));
                }else {
                    confirm_btn.setTextColor(Color.parseColor("#d2c9b6"));
                    confirm_btn.setBackgroundColor(Color.parseColor("#e7e4de"));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        albums= getAlbums();
        // `getPhotos("")` strips the leading comma of the joined album names, which needs at least
        // one album. With none, the grid keeps its current contents.
        if(albums.size()!=0) {
            mPhotos.clear();
            // The old items and their ticks are dropped with the list, so the count falls back to
            // the initial value and the button to its idle colours.
            photoCount = initPhotoCount;
            confirm_btn.setTextColor(Color.parseColor("#d2c9b6"));
            confirm_btn.setBackgroundColor(Color.parseColor("#e7e4de"));
            mPhotos.addAll(getPhotos(""));
            gridviewAdapter.notifyDataSetChanged();
        }
    }

    public void clickListener(View v){
        switch (v.getId()){
            case R.id.confirm_btn:

                //start pv埋点
                pvClick = null;
                pvClick = new PVClick();
                pvClick.setPtag("20381.84.1");
                // Reports only the newly picked photos, the total minus the initial count.
                pvClick.setClickParams("picCount=" + (photoCount - initPhotoCount));
                PVClickAgent.onEvent(pvClick);
                //end

                if (photoCount == 0){
                    toast("请至少选择一张图片");
                    return;
                }
                Intent intent = new Intent();
                // "photoCount" is the total including the initial photos, while "photos" lists
                // only the paths ticked here.
                intent.putExtra("photoCount", photoCount);
                intent.putExtra("photos", getPhotoPathes());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * @Descript 获取路径, 用”;“分开
     */
    private String getPhotoPathes(){
        // Each selected path is followed by ";" and the trailing one is removed: "a", "b" become
        // "a;b;" then "a;b". With nothing selected the result is "".
        StringBuffer sb = new StringBuffer();
        for (PhotoItem item:mPhotos){
            if (item.isSelect()){
                sb.append(item.getphotoUri()+";");
            }
        }
        if (sb.length()>1)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * 获得相册的目录，名称，和预览图
     */
    public ArrayList<Album> getAlbums(){
        // Builds one `Album` per distinct directory name. Images arrive oldest-modified first, so
        // each album's cover is the first image seen there.
        ArrayList<Album> albums=new ArrayList<Album>();
        ContentResolver cr = getContentResolver();
        // 使用ContentProvider通过URI获取原始图片
        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projections={MediaStore.Images.Media.DATA};
        // 条件为查询条件，可以通过某一个列或多个列来指定查询的数据
        String condition = null;
        // 第5个参数用于指定排序方式
        String order= MediaStore.Images.Media.DATE_MODIFIED;
        // No selection is given, so every external image is returned.
        Cursor cursor=cr.query(photoUri, projections, condition, null, order);
        cursor.moveToFirst();
        int fileNum=cursor.getCount();
        // 遍历指针获取图片数据
        for (int counter = 0; counter < fileNum; counter++) {
            String fileDir = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));// 得到图片的绝对路径
            String file_dir=getDir(fileDir ); // 得到图片所在目录名
            boolean is_in_albums=false;
            for(Album temp_album:albums){
                //是否已经保存过，
                if(temp_album.mName.equals(file_dir)){
                    is_in_albums=true;
                    break;
                }
            }
            // `getPicNum` rescans the whole store for each new album, so the cost grows with
            // albums times images.
            if(!is_in_albums){
                Album album=new Album();
                album.mName=getDir(fileDir);
                album.mNum="("+getPicNum(album.mName)+")";
                album.mCoverUrl=fileDir;
                albums.add(album);
            }
            cursor.moveToNext();
        }
        cursor.close();

        return albums;
    }

    /**
     * 获得相册目录
     */
    public static String getDir(String path){
        // Takes the last directory segment: "/sdcard/DCIM/Camera/a.jpg" gives
        // "/sdcard/DCIM/Camera", then "Camera". The path must contain a '/'.
        String temp1=path.substring(0,path.lastIndexOf('/'));
        String result=temp1.substring(temp1.lastIndexOf('/')+1,temp1.length());
        return result;
    }

    /**
     * 获得相册的图片数目
     */
    public int getPicNum(String album_file_dir){
        // Counts images whose directory name equals `album_file_dir`. The sort order does not
        // affect the count, and every path scanned is logged.
        int photo_num=0;
        ContentResolver cr = this.getContentResolver();
        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projections={MediaStore.Images.Media.DATA};
        String condition = null;
        String order=
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        Cursor cursor = cr.query(photoUri, projections, condition, null, order);
        cursor.moveToFirst();
        int fileNum=cursor.getCount();
        for (int counter = 0; counter < fileNum; counter++) {
            Log.w("tag","---file is:"+ cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
            String fileDir = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));// 得到图片的绝对路径
            String file_dir=getDir(fileDir); // 得到图片所在目录名
            if(album_file_dir.equals(file_dir)){
                photo_num++;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return photo_num;
    }

    /**
     * 对应相册名称，获得相册中相片信息
     */
    public ArrayList<PhotoItem> getPhotos(String album_dir){
        // An empty `album_dir` means all albums. The names are joined as ",A,B" and the first
        // comma is removed, giving "A,B".
        StringBuffer buffer=new StringBuffer();
        if(TextUtils.isEmpty(album_dir)){
            for(Album item:albums){
                buffer.append(","+ item.mName);
            }
            buffer.deleteCharAt(0);
        }
        ArrayList<PhotoItem> photos=new ArrayList<PhotoItem>();
        ContentResolver cr = this.getContentResolver();
        Uri photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projections={MediaStore.Images.Media.DATA};
        String condition = null;
        // "desc" lists the newest-modified images first in the grid.
        String order= MediaStore.Images.Media.DATE_MODIFIED+" desc";
        Cursor cursor = cr.query(photoUri, projections, condition, null, order);
        cursor.moveToFirst();
        int fileNum=cursor.getCount();
        for (int counter = 0; counter < fileNum; counter++) {
            String fileDir = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));// 得到图片的绝对路径
            String file_dir=getDir(fileDir ); // 得到图片所在目录名
            if(TextUtils.isEmpty(album_dir)){
                // In all-albums mode, a photo is kept when its directory name occurs anywhere in
                // the joined name string.
                if(buffer.toString().contains(file_dir)){
                    photos.add(new PhotoItem(fileDir));
                }
            }else{
                if(file_dir.equals(album_dir)){
                    photos.add(new PhotoItem(fileDir));
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
        return photos;
    }
}
