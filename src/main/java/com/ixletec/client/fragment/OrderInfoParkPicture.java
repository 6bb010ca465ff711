/*
 * Lets the user attach up to three proof photos to an order, for parking or for pick-up depending
 * on the "park" argument. Tapping an empty slot opens a camera/album popup. Tapping a filled slot
 * opens ShowImageActivity with the slot's image, and returning from it reopens the popup for that
 * slot. Each image that comes back is compressed, shown in slot selectPic, marked as filled,
 * Base64-encoded and uploaded through SelfPendingModel. The upload reply's photo id is stored per
 * slot and passed to BackPictureIDListener. The slot fields selectPic, picIndex, uploadIndex,
 * isHavePic and photoID tie these steps together.
 */
package com.ixletec.client.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletec.client.ModelHandler;
import com.ixletec.client.R;
import com.ixletec.client.activity.ShowImageActivity;
import com.ixletec.client.bean.PhotoBean;
import com.ixletec.client.bean.SelfOrderDetailsBean;
import com.ixletec.client.model.SelfPendingModel;
import com.ixletec.client.view.SelectPicPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 泊车/取车存证图片
 */
public class OrderInfoParkPicture extends Fragment implements View.OnClickListener, ModelHandler {

    private SelfOrderDetailsBean bean;
    /**
     * Must be set through setBackPictureListener before an upload reply arrives, because
     * requestSuccess calls it without a null check.
     */
    private BackPictureIDListener listener;

    TextView tv_park_pick;
    EditText et_input;

    /**
     * The three photo slots, indexed 0, 1 and 2 in every array and switch below.
     */
    ImageView img_upload_1;
    ImageView img_upload_2;
    ImageView img_upload_3;
    /**
     * Popup with the camera and album buttons; it reports their clicks to this fragment's onClick.
     */
    private SelectPicPopupWindow mPopupwindow;

    /**
     * Request codes that route onActivityResult: 0 for an album pick, 1 for a camera shot, and 103
     * (below) for the return from the preview.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * Sent with each upload; read from the "token" argument.
     */
    private String token;
    private boolean hasPark;

    private final int ACT_BACK_FOR_SHOW_IMAGE = 103;

    /**
     * True once a slot shows an image; decides whether a tap opens the picker or the preview.
     */
    private boolean[] isHavePic = {false, false, false};

    /**
     * Photo ids from the server, one per slot; a later upload to the same slot overwrites its id.
     */
    private int[] photoID = new int[3];

    /**
     * The slot an incoming image is drawn into; -1 until a slot is chosen.
     */
    private int selectPic = -1;

    /**
     * "park" or "pick", sent as use_type with every upload.
     */
    private String useType;

    /**
     * The slot last tapped. Each upload takes it when its photo comes back, and its response is
     * stored under that slot (uploadIndex), whatever slot has been tapped since.
     */
    private int picIndex;

    /**
     * Slot of the reply being handled; uploadFor sets it just before requestSuccess reads it.
     */
    private int uploadIndex;

    private SelfPendingModel selfPendingModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_info_park_picture,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The model, the popup and the argument values must be ready before any click or result
        // can arrive, so they are set up first.
        selfPendingModel = new SelfPendingModel(getActivity());
        Bundle bundle = getArguments();
        // The arguments must be non-null and hold "park", "bean" and "token".
        hasPark = bundle.getBoolean("park");
        bean = (SelfOrderDetailsBean) bundle.getSerializable("bean");
        token = bundle.getString("token");
        mPopupwindow = new SelectPicPopupWindow(getActivity(), this);

        tv_park_pick = view.findViewById(R.id.tv_park_pick);
        et_input = view.findViewById(R.id.et_input);

        img_upload_1 =  view.findViewById(R.id.img_upload_1);
        img_upload_2 =  view.findViewById(R.id.img_upload_2);
        img_upload_3 =  view.findViewById(R.id.img_upload_3);

        // The title and the use_type of every upload both follow the "park" flag.
        if (hasPark){
            tv_park_pick.setText("泊车存证");
            useType = "park";
        }else {
            tv_park_pick.setText("取车存证");
            useType = "pick";
        }

        img_upload_1.setOnClickListener(this);
        img_upload_2.setOnClickListener(this);
        img_upload_3.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_upload_1:
                onClickImage(0,img_upload_1);
                break;
            case R.id.img_upload_2:
                onClickImage(1,img_upload_2);
                break;
            case R.id.img_upload_3:
                onClickImage(2,img_upload_3);
                break;
            // The popup's buttons share this listener with the slots; the popup is dismissed after
            // the capture or pick intent is started.
            case R.id.btn_take_photo:
                getImageForCamera();
                mPopupwindow.dismiss();

                break;
            case R.id.btn_pick_photo:
                getImageAlbum();
                mPopupwindow.dismiss();
                break;
        }
    }

    private void initPicture(int index, ImageView imgView){
        picIndex = index;
        // An empty slot records itself in selectPic and opens the picker. A filled slot instead
        // opens the preview, and selectPic is set only later, when the preview returns.
        if (!isHavePic[index]){
            selectPic = index;
            // The popup is always placed at the bottom centre of the window; img_upload_1 serves
            // only as the parent view for the popup's window.
            mPopupwindow.showAtLocation(img_upload_1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//去选择照片，取消
        }else{
            // The drawing cache gives a bitmap of the slot as it is shown; it is turned off again
            // after the bytes are copied.
            imgView.setDrawingCacheEnabled(true);
            Bitmap bitmap = imgView.getDrawingCache();
            Intent intentImage1 = new Intent(getActivity(), ShowImageActivity.class);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bytes and the slot index go to the preview as "images" and "picmapID"; PNG
            // ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] bitmapByte = baos.toByteArray();
            intentImage1.putExtra("images",bitmapByte);//将Bitmap传入
            intentImage1.putExtra("picmapID",index);
            startActivityForResult(intentImage1, ACT_BACK_FOR_SHOW_IMAGE);
            imgView.setDrawingCacheEnabled(false);
        }
    }

    private void onClickImage(int index, ImageView imgView) {
        initPicture(index,imgView);
    }


    private void getImageForCamera() {
        // The camera is started only when external storage is mounted; otherwise a toast is shown
        // and nothing else happens.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Without an output uri, the capture intent returns only a small thumbnail bitmap in
            // the "data" extra, which the camera branch below reads.
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }


    private void getImageAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case IMAGE_REQUEST_CODE://相册

                // A null intent, for example from a cancelled pick, leaves every slot unchanged.
                if (data != null) {
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // An inSampleSize of 2 decodes at half the width and height, so a 4000x3000
                    // image decodes as 2000x1500.
                    options.inSampleSize = 2;//设置图片的缩放大小
                    Bitmap b = null;
                    try {
                        InputStream in = getActivity().getContentResolver().openInputStream(uri);
                        b = BitmapFactory.decodeStream(in, null, options);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // An image that cannot be read leaves the slot as it was, as a cancelled pick
                    // does.
                    if (b == null) {
                        break;
                    }
                    // Only the compressed copy is kept, so the decoded original is recycled right
                    // after.
                    bitmap = compressImage(b, 500);
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                    // If selectPic is still -1, no slot is drawn or marked, but the upload below
                    // still runs.
                    if (selectPic == 0) {
                        img_upload_1.setImageBitmap(bitmap);
                        isHavePic[selectPic] = true;
                    } else if (selectPic == 1) {
                        img_upload_2.setImageBitmap(bitmap);
                        isHavePic[selectPic] = true;
                    } else if (selectPic == 2) {
                        img_upload_3.setImageBitmap(bitmap);
                        isHavePic[selectPic] = true;
                    }
                    // Upload fields: order id, use type, the order status as a string, the
                    // extension "jpg" and the Base64 image data.
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("from", "self");
                    maps.put("id", bean.getData().getOrder().getId());
                    maps.put("use_type",useType);
                    maps.put("service_status", String.valueOf(bean.getData().getOrder().getOrder_status()));
                    maps.put("photo_ext_name", "jpg");
                    maps.put("photo_data", selfPendingModel.Bitmap2StrByBase64(bitmap));

                    // The message carries picIndex as it is at this moment, and uploadFor binds
                    // the reply to that slot. The Handler runs on the current thread's looper, so
                    // the upload starts on a later pass of that loop.
                    Message msg = Message.obtain();
                    msg.arg1 = picIndex;
                    Handler handler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            selfPendingModel.sendUploadPicture(token,maps,uploadFor(msg.arg1));
                        }

                    };
                    handler.sendMessage(msg);

                }

                break;

            case CAMERA_REQUEST_CODE://拍照

                if (data != null) {

                    Bitmap bitmap = null;
                    Uri uri = data.getData();
                    // With no uri, the thumbnail is read from the extras bundle. With a uri, it is
                    // read as a parcelable "data" extra; in both cases the same compress, draw and
                    // upload steps follow.
                    if (uri == null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            Bitmap b = (Bitmap) bundle.get("data");
                            if (b == null) {
                                break;
                            }
                            bitmap = compressImage(b, 500);
                            if(!b.isRecycled()){
                                b.recycle();
                            }
                            if (selectPic == 0) {
                                img_upload_1.setImageBitmap(bitmap);
                                isHavePic[selectPic] = true;
                            } else if (selectPic == 1) {
                                img_upload_2.setImageBitmap(bitmap);
                                isHavePic[selectPic] = true;
                            } else if (selectPic == 2) {
                                img_upload_3.setImageBitmap(bitmap);
                                isHavePic[selectPic] = true;
                            }
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("from", "self");
                            maps.put("id", bean.getData().getOrder().getId());
                            maps.put("use_type",useType);
                            maps.put("service_status", String.valueOf(bean.getData().getOrder().getOrder_status()));
                            maps.put("photo_ext_name", "jpg");
                            maps.put("photo_data", selfPendingModel.Bitmap2StrByBase64(bitmap));

                            Message msg = Message.obtain();
                            msg.arg1 = picIndex;
                            Handler handler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    selfPendingModel.sendUploadPicture(token,maps,uploadFor(msg.arg1));
                                }

                            };
                            handler.sendMessage(msg);
                        }

                    } else {
                        Bitmap b = (Bitmap) data.getParcelableExtra("data");
                        if (b == null) {
                            break;
                        }
                        bitmap = compressImage(b, 500);
                        if(!b.isRecycled()){
                            b.recycle();
                        }
                        if (selectPic == 0) {
                            img_upload_1.setImageBitmap(bitmap);
                            isHavePic[selectPic] = true;
                        } else if (selectPic == 1) {
                            img_upload_2.setImageBitmap(bitmap);
                            isHavePic[selectPic] = true;
                        } else if (selectPic == 2) {
                            img_upload_3.setImageBitmap(bitmap);
                            isHavePic[selectPic] = true;
                        }

                        Map<String, Object> maps = new HashMap<>();
                        maps.put("from", "self");
                        maps.put("id", bean.getData().getOrder().getId());
                        maps.put("use_type",useType);
                        maps.put("service_status", String.valueOf(bean.getData().getOrder().getOrder_status()));
                        maps.put("photo_ext_name", "jpg");
                        maps.put("photo_data", selfPendingModel.Bitmap2StrByBase64(bitmap));

                        Message msg = Message.obtain();
                        msg.arg1 = picIndex;
                        Handler handler = new Handler() {

                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                selfPendingModel.sendUploadPicture(token,maps,uploadFor(msg.arg1));
                            }

                        };
                        handler.sendMessage(msg);
                    }

                }

                break;
            case ACT_BACK_FOR_SHOW_IMAGE://查看大图返回事件
                if (data != null) {
                    // If "picmapID" is missing, slot 1 is used. selectPic is set so that the next
                    // picked image replaces the slot that was previewed.
                    int picmapID = data.getIntExtra("picmapID", 1);
                    selectPic = picmapID;
                    onClickReturnImage(picmapID);
                }
                break;
        }

    }

    private void onClickReturnImage(int picmapID) {

        // Unlike initPicture, this anchors the popup to the returned slot's own view; an id
        // outside 0 to 2 opens nothing.
        if (picmapID == 0) {
            mPopupwindow.showAtLocation(img_upload_1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//去选择照片，取消
        } else if(picmapID == 1){
            mPopupwindow.showAtLocation(img_upload_2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//去选择照片，取消
        } else if(picmapID == 2){
            mPopupwindow.showAtLocation(img_upload_3, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);//去选择照片，取消
        }
    }


    private Bitmap compressImage(Bitmap image, int size) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first pass uses quality 50. Each loop pass clears the buffer and re-encodes at 90,
        // 80, 70 and so on, until the size in whole KB is at most size.
        image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//质量压缩方法，这里以质量50压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The size is compared in whole kilobytes, so with size 500 an output of 513,000 bytes
        // (500 KB after integer division) stops the loop.
        while (baos.toByteArray().length / 1024 > size) {    //循环判断如果压缩后图片是否大于size,大于继续压缩
            baos.reset();//重置baos即清空baos
            options -= 10;//每次都减少10
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        // The returned bitmap is decoded from the final JPEG bytes, so it is a new object separate
        // from image.
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
    }


    /**
     * The reply handler of one upload: it hands the reply to requestSuccess with the upload's slot.
     */
    private ModelHandler uploadFor(final int slot) {
        return new ModelHandler() {
            @Override
            public void requestSuccess(int passId, JSONObject jsonObject) {
                // The field is written just before the shared requestSuccess reads it, so the
                // reply is stored under this upload's slot.
                uploadIndex = slot;
                OrderInfoParkPicture.this.requestSuccess(passId, jsonObject);
            }
        };
    }

    /**
     * SEND_HANDLER_PICTURE is the upload reply. Error 0 with data stores the photo id for uploadIndex and
     * reports it; a non-zero error shows nothing.
     */
    @Override
    public void requestSuccess(int passId, JSONObject jsonObject) {

        // A null reply and any passId other than SEND_HANDLER_PICTURE are ignored.
        if (jsonObject!=null){
            switch (passId){

                case SelfPendingModel.SEND_HANDLER_PICTURE://上传图片
                    PhotoBean photoBean = new PhotoBean();
                    photoBean.parse(jsonObject);
                    if (photoBean.getError()==0){
                        if (photoBean.getData()!=null){
                            // The id is kept in photoID for this slot and passed to the listener
                            // together with the slot index.
                            photoID[uploadIndex] = photoBean.getData().getPhoto_id();
                            listener.back(uploadIndex,photoID[uploadIndex]);
                        }else{
                            Toast.makeText(getContext(), "数据出错,请刷新页面重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;

            }
        }

    }

    /**
     * Receives the slot (0 to 2) and the photo id the server returned for it.
     */
    public interface BackPictureIDListener{
        void back(int picIndex,int id);
    }

    public void setBackPictureListener(BackPictureIDListener listener){
        this.listener = listener;
    }
}
