/*
 * Lets the user write up to 200 characters, attach photos, and post the text to the server for the
 * user named by the "targetUid" extra. Photos from the camera or album and text picked on the
 * dictionary screen come back through onActivityResult, which either appends to the shared bitmaps
 * list or fills the edit box. sendInfoRequest posts uid and token from the "share" preferences
 * with targetUid and the trimmed text. Its success callback parses the reply and passes it to
 * handler as message 0, which dismisses the loading dialog and shows the server's message.
 */
package com.dorrevio.xwassistant.com.dorrevio.activity;

import android.app.Dialog;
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
import com.dorrevio.xwassistant.com.dorrevio.json.EditStateData;
import com.dorrevio.xwassistant.com.dorrevio.util.Config;
import com.dorrevio.xwassistant.com.dorrevio.util.PhotoUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.RestClientUtil;
import com.dorrevio.xwassistant.com.dorrevio.util.Util;
import com.dorrevio.xwassistant.com.dorrevio.view.NoScrollGridView;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class NewSendActivity extends BaseActivity//发送病检
{
    private ImageView return_ImageView,dictionaryImageView;
    private TextView toastTextView,sendTextView;
    private EditText add_editText;
    private NoScrollGridView addition_imageGridView;
    /**
     * Backs the photo grid: initView puts the add icon at index 0 and every captured or picked
     * photo is appended after it, so grid position 0 is always the add button.
     */
    private List<Bitmap> bitmaps=new ArrayList<>();
    private RedactAddImageAdapter redactAddImageAdapter=null;
    private SharedPreferences sharedPreferences;
    private Dialog hintDialog;
    /**
     * Read once in onCreate and sent unchanged with each request.
     */
    private String targetUid;

    /**
     * Request code for the dictionary screen. The camera uses 1 and album results arrive as 2, so
     * this value must stay different from both.
     */
    private static final int REQUEST_DICTIONARY=3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redact);
        Intent intent=getIntent();
        targetUid=intent.getStringExtra("targetUid");
        initView();
    }

    private void initView()
    {
        // Same "share" file that ParticularInfoActivity reads uid and token from.
        sharedPreferences=getSharedPreferences("share",MODE_PRIVATE);
        addition_imageGridView=(NoScrollGridView)findViewById(R.id.addition_image);
        add_editText=(EditText)findViewById(R.id.add_edit);
        toastTextView = (TextView) findViewById(R.id.toast);
        return_ImageView=(ImageView)findViewById(R.id.return_);
        dictionaryImageView=(ImageView)findViewById(R.id.dictionary);
        sendTextView=(TextView)findViewById(R.id.send);

        // Registered before any text is set, so the counter also follows text filled in by the
        // dictionary result.
        add_editText.addTextChangedListener(textWatcher);
        // The add icon becomes the first grid item; the adapter and the position 0 check in
        // onItemClickListener both rely on it being first.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(),R.drawable.add_1);
        bitmaps.add(bitmap);
        redactAddImageAdapter=new RedactAddImageAdapter(this,bitmaps);
        addition_imageGridView.setAdapter(redactAddImageAdapter);

        return_ImageView.setOnClickListener(onClickListener);
        addition_imageGridView.setOnItemClickListener(onItemClickListener);
        dictionaryImageView.setOnClickListener(onClickListener);
        sendTextView.setOnClickListener(onClickListener);
    }
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==return_ImageView)
            {
                finish();
            }
            else if(dictionaryImageView==v)//查询字典
            {
                Intent intent=new Intent(NewSendActivity.this,DictionaryActivity.class);
                startActivityForResult(intent,REQUEST_DICTIONARY);
            }
            else if(v==sendTextView)//发送请求
            {
                sendInfoRequest();
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only the add icon opens the chooser; tapping an attached photo does nothing.
            if(position==0)
            {
                AlertDialog.Builder builder=new AlertDialog.Builder(NewSendActivity.this,android.R.style.Theme_Holo_Light_Dialog);
                builder.setTitle("请选择");
                final String[] select=new String[]{"相机","从相册选择"};
                builder.setItems(select, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into select: 0 opens the camera, any other choice
                        // goes to the album picker.
                        if(which==0)
                        {
                            //启动相机程序
                            Intent openCameraIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Request code 1 is matched in onActivityResult. No output URI is set,
                            // so the image comes back only as a small bitmap in the "data" extra.
                            startActivityForResult(openCameraIntent,1);
                        }
                        else
                        {
                           PhotoUtil.select_photo(NewSendActivity.this);
                        }
                    }
                });
                builder.show();
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 1://相机拍照完
                if(resultCode==RESULT_OK)
                {
                    // Reads the thumbnail bitmap the camera returns in the "data" extra.
                    Bitmap bitmap=(Bitmap)data.getExtras().get("data");
                    bitmaps.add(bitmap);
                    // Invalidating forces the grid to rebuild from bitmaps so the new photo
                    // appears after the add icon.
                    redactAddImageAdapter.notifyDataSetInvalidated();
                }
                break;
            case 2://选择照片返回
                if(resultCode==RESULT_OK)
                {
                    //判断安卓系统版本
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
                    {
                        //安卓4.4以上版本使用这个方法处理图片
                        bitmaps.add(PhotoUtil.handleImgeOnKitKat(this,data));
                        redactAddImageAdapter.notifyDataSetInvalidated();
                    }
                    else
                    {
                        //否则使用4.4之前使用的方法
                        handleImageBeforeKitKat(data);
                    }
                }
                break;
            case REQUEST_DICTIONARY://查询字典返回
                // The dictionary screen reports a pick with result code 1, not RESULT_OK. The
                // content replaces all current text, and the watcher then trims it to 200
                // characters.
                if(resultCode==1)
                {
                    String content=data.getStringExtra("content");

                    add_editText.setText(content);
                }
            default:break;
        }
    }

    /**
     * Resolves the Uri to a file path with PhotoUtil, then decodes that file, appends it and
     * refreshes the grid like the other paths.
     */
    private void handleImageBeforeKitKat(Intent data) {
        Uri uri=data.getData();
        String imagePath=PhotoUtil.getImagePath(this,uri,null);
        bitmaps.add(BitmapFactory.decodeFile(imagePath));
        redactAddImageAdapter.notifyDataSetInvalidated();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Permission request 1 opens the album only when granted. An empty result, as on a
                // cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtil.openAlbum(this);
                } else {
                    Toast.makeText(this, "you need the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:

        }
    }

    /**
     * The counter shows the current length over 200. Text past charMaxNum is cut off, so the box
     * stays editable.
     */
    private  TextWatcher textWatcher = new TextWatcher() {
        // Limit used both for the counter text and for trimming.
        final int charMaxNum=200;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For example, typing a 201st character shows "201/200". The delete in
            // afterTextChanged then fires the watcher again, and the counter settles at "200/200".
            toastTextView.setText(s.length()+"/"+charMaxNum);
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                if (s.length() > charMaxNum) {
                    // Removes everything from index charMaxNum to the end, for example 50
                    // characters when 250 are pasted, leaving indices 0 to 199.
                    s.delete(charMaxNum, s.length());
                } else {
                    add_editText.setEnabled(true);
                }
            }catch (Exception e){
            }
        }
    };
    /**
     * Created on the main thread along with the activity, so handleMessage runs on the UI thread
     * and can touch views and the dialog.
     */
    private Handler handler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0)
            {
                hintDialog.dismiss();
                EditStateData editStateData=(EditStateData)msg.obj;
                // Server state 1 shows the message through Util.editHintWindow bound to the edit
                // box; any other state shows a plain hint dialog.
                if(editStateData.getData().getState()==1)
                    Util.editHintWindow(NewSendActivity.this,editStateData.getMessage(),add_editText);
                else
                    Util.hintDialog(NewSendActivity.this,editStateData.getMessage());
            }
        }
    };
    private void sendInfoRequest()//发送病检请求
    {
        RequestParams params=new RequestParams();
        params.put("uid",sharedPreferences.getString("uid",""));
        params.put("targetUid",targetUid);
        params.put("text",add_editText.getText().toString().trim());
        params.put("token",sharedPreferences.getString("token",""));
        // The loading dialog is made before posting and is dismissed in the handler's what 0 branch,
        // or in onFailure.
        hintDialog=Util.createLoadingDialog(this,getResources().getString(R.string.char4));
        RestClientUtil.post(Config.NEW_SEND,params,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset before Gson parses it.
                String response=new String(bytes);
                Gson gson=new Gson();
                // Sends the whole parsed EditStateData as message 0; only what 0 is handled.
                handler.obtainMessage(0,gson.fromJson(response,EditStateData.class)).sendToTarget();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The failure path dismisses the dialog directly and shows a fixed failure text
                // instead of a server message.
                hintDialog.dismiss();
                Util.hintDialog(NewSendActivity.this, getResources().getString(R.string.request_failed));
            }
        });
    }
}
