/*
 * Lets an activity pick an image from the gallery. select_photo checks the read-storage permission
 * and either requests it or calls openAlbum, which starts a GET_CONTENT picker limited to images.
 * The caller then hands the returned Intent to handleImgeOnKitKat to decode a Bitmap, while
 * getImagePath separately looks up a file path for a content Uri through a MediaStore query.
 */
package com.dorrevio.xwassistant.com.dorrevio.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从相册选择图片
 */
public class PhotoUtil {

    /**
     * 有读图片的权限就打开相册, 否则请求权限(请求码1, 调用者的onRequestPermissionsResult再打开相册)
     */
    public static void select_photo(Activity activity) {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        } else {
            openAlbum(activity);
        }
    }

    /**
     * 打开相册, 结果在onActivityResult的请求码2
     */
    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picker's result comes back asynchronously to the activity, not to this method, which
        // returns right away.
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 相册返回的图片, 读不到时为null
     */
    public static Bitmap handleImgeOnKitKat(Context context, Intent data) {
        // Try-with-resources closes the stream whether decoding succeeds or throws; data and its
        // Uri must be non-null or this line throws a NullPointerException.
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null when the bytes are not a decodable image, so callers get
            // null in that case too.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 通过ContentResolver得到图片的路径
     */
    public static String getImagePath(Context context, Uri uri, String selection) {
        String path = null;
        // Only the DATA column is requested; selection narrows the rows and may be null to match
        // all.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, null, null);
        if (cursor != null) {
            // Only the first row is read; an empty result leaves path null, as does a null cursor.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            // The cursor is closed on both branches, before the path is returned.
            cursor.close();
        }
        return path;
    }
}
