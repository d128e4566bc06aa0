/*
 * Composes a text reply of up to 200 characters for the item identified by the nid intent extra,
 * with an image grid and a dictionary picker. The shared bitmaps list holds a placeholder add icon
 * at index 0, and tapping it offers the camera (request 1) or an album pick handled as request 2.
 * Captured or picked images are appended and the adapter is invalidated. The dictionary icon opens
 * DictionaryActivity for request 3, whose returned content replaces the text. Send posts uid, nid,
 * trimmed text and token. On state 1 the handler builds a CDhistoryMessageData from the text, the
 * stored avatar and name and the current time, and sets it as result 1 for the caller.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.adapter.RedactAddImageAdapter;
import com.dorrevio.xwassistant.com.dorrevio.base.activity.BaseActivity;
import com.dorrevio.xwassistant.com.dorrevio.json.CDhistoryMessageData;
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.PhotoUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.dorrevio.xwassistant.com.dorrevio.view.NoScrollGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class RedactActivity extends BaseActivity {
    private ImageView return_ImageView;
    private ImageView dictionaryImageView;
    private TextView sendTextView;
    private NoScrollGridView addition_imageGridView;
    private EditText add_editText;
    private TextView toastTextView;
    /**
     * Shared with RedactAddImageAdapter, so each change to this list must be followed by an
     * adapter notification.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private RedactAddImageAdapter redactAddImageAdapter = null;
    private SharedPreferences sharedPreferences;
    private Dialog hintDialog;
    private Handler handler;
    /**
     * Kept distinct from the camera code 1 and the album code 2 so onActivityResult can tell the
     * three sources apart.
     */
    private static final int REQUEST_DICTIONARY = 3;
    private String nid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redact);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Dismissed before branching, so the loading dialog closes for both success
                    // and error replies.
                    hintDialog.dismiss();
                    EditStateData editStateData = (EditStateData) msg.obj;
                    if (editStateData.getData().getState() == 1) {
                        Intent intent = new Intent();
                        CDhistoryMessageData cDhistoryMessageData = new CDhistoryMessageData();
                        // The text is read from the field when the reply arrives, not when the
                        // request was sent, so edits made while it was in flight end up in the
                        // result.
                        cDhistoryMessageData.setMsgDescription(add_editText.getText().toString().trim());
                        cDhistoryMessageData.setMsgIcon(sharedPreferences.getString("image", ""));
                        cDhistoryMessageData.setMsgName(sharedPreferences.getString("realName", ""));
                        // Pattern yields local time to the second on a 24-hour clock.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        cDhistoryMessageData.setMsgTime(df.format(new Date()));
                        intent.putExtra("cDhistoryMessageData", cDhistoryMessageData);
                        // setResult does not close the screen; the caller receives this intent
                        // only once the activity finishes.
                        setResult(1, intent);
                        Util.editHintWindow(RedactActivity.this, editStateData.getMessage(), add_editText);
                    } else {
                        Util.hintDialog(RedactActivity.this, editStateData.getMessage());
                    }


                }
            }
        };

        nid = getIntent().getStringExtra("nid");


        initView();
    }

    private void initView() {
        sharedPreferences =
                getSharedPreferences(
                        "share", Context.MODE_PRIVATE);
        addition_imageGridView = (NoScrollGridView) findViewById(R.id.addition_image);
        add_editText = (EditText) findViewById(R.id.add_edit);
        toastTextView = (TextView) findViewById(R.id.toast);
        return_ImageView = (ImageView) findViewById(R.id.return_);
        dictionaryImageView = (ImageView) findViewById(R.id.dictionary);
        sendTextView = (TextView) findViewById(R.id.send);
        add_editText.addTextChangedListener(textWatcher);
        // The add icon goes in first so it always sits at position 0, which the item click
        // listener relies on.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.add_1);
        bitmaps.add(bitmap);
        redactAddImageAdapter = new RedactAddImageAdapter(RedactActivity.this, bitmaps);
        addition_imageGridView.setAdapter(redactAddImageAdapter);
        return_ImageView.setOnClickListener(onClickListener);
        addition_imageGridView.setOnItemClickListener(onItemClickListener);
        dictionaryImageView.setOnClickListener(onClickListener);
        sendTextView.setOnClickListener(onClickListener);
    }


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == return_ImageView) {
                finish();
            } else if (dictionaryImageView == v) {
                Intent intent = new Intent(RedactActivity.this, DictionaryActivity.class);
                startActivityForResult(intent, REQUEST_DICTIONARY);
            } else if (v == sendTextView) {
                sendInfoRequest();
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Only the add placeholder reacts; taps on attached images do nothing.
            if (position == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(RedactActivity.this, android.R.style.Theme_Holo_Light_Dialog);
                //设置Builder的标题
                builder.setTitle("请选择");
                // Index 0 is the camera; any other choice goes to the album helper.
                String[] select = {"相机", "从相册选择"};
                //设置Builder的列表，每个选择之间用逗号隔开
                builder.setItems(select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Without EXTRA_OUTPUT the camera app returns only a small thumbnail
                            // in the "data" extra, which is what case 1 reads.
                            startActivityForResult(openCameraIntent, 1);
                        } else {
                            PhotoUtil.select_photo(RedactActivity.this);
                        }

                    }
                });
                //显示出该对话框
                builder.show();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    bitmaps.add(bitmap);
                    // notifyDataSetInvalidated makes the grid rebuild from the list, now one item
                    // longer.
                    redactAddImageAdapter.notifyDataSetInvalidated();

                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // From KitKat on, picked images arrive as document URIs, so PhotoUtil resolves
                    // them; older versions go through a plain path lookup.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        bitmaps.add(PhotoUtil.handleImgeOnKitKat(RedactActivity.this, data));
                        redactAddImageAdapter.notifyDataSetInvalidated();
                    } else {
                        handleImageBeforeKitKat(data);
                    }
                }
                break;
            case REQUEST_DICTIONARY:
                // The dictionary reports a choice with result code 1; the new text still passes
                // through the watcher, so anything past 200 characters is cut.
                if (resultCode == 1) {
                    String content = data.getStringExtra("content");
                    add_editText.setText(content);
                }
            default:
                break;
        }
    }

    private void handleImageBeforeKitKat(Intent data) {
        Uri uri = data.getData();
        // Resolves the URI to a file path with a null selection.
        String imagePath = PhotoUtil.getImagePath(RedactActivity.this, uri, null);
        // BitmapFactory.decodeFile returns null when the file cannot be decoded, and that null is
        // still appended to the list.
        bitmaps.add(BitmapFactory.decodeFile(imagePath));
        redactAddImageAdapter.notifyDataSetInvalidated();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Permission request code 1 reopens the album once permission is granted; a denial or
            // empty result only shows a toast.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtil.openAlbum(RedactActivity.this);
                } else {
                    Toast.makeText(this, "you need the permission", Toast.LENGTH_SHORT).show();
                }
            default:
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        // The limit is shared by the counter text and the truncation in afterTextChanged.
        final int charMaxNum = 200;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing 15 characters shows "15/200". Pasting past the limit briefly shows e.g.
            // "230/200", then the truncation below fires this again and shows "200/200".
            toastTextView.setText(s.length() + "/" + charMaxNum);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any exception from editing the buffer is swallowed, and the text is left as it was.
            try {
                // Text past 200 characters is cut off, so the field stays editable.
                if (s.length() > charMaxNum)
                    s.delete(charMaxNum, s.length());
            } catch (Exception e) {
            }

        }
    };

    private void sendInfoRequest() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", sharedPreferences.getString("uid", ""));
        requestParams.put("nid", nid);
        // Trimmed text is sent as is; an empty string is not blocked here.
        requestParams.put("text", add_editText.getText().toString().trim());
        requestParams.put("token", sharedPreferences.getString("token", ""));
        hintDialog = Util.createLoadingDialog(RedactActivity.this, getResources().getString(R.string.char4));
        RestClientUtil.post(Config.ZIXUN_SEND, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String data = new String(bytes);
                Gson gson = new Gson();
                EditStateData editStateData = gson.fromJson(data, EditStateData.class);
                // Parsed off the main thread's UI path and delivered to the handler as what 0.
                handler.obtainMessage(0, editStateData).sendToTarget();

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // On failure the request-failed string is shown, and no result is set for the
                // caller.
                hintDialog.dismiss();
                Util.hintDialog(RedactActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }

}
