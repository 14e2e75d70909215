package com.alrizo.yigangnet.shouye.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrizo.yigangnet.R;
import com.alrizo.yigangnet.common.ActionResponse;
import com.alrizo.yigangnet.common.AppException;
import com.alrizo.yigangnet.common.BaseActivity;
import com.alrizo.yigangnet.common.Constants;
import com.alrizo.yigangnet.common.ServerAdaptor;
import com.alrizo.yigangnet.common.ServiceSyncListener;

import org.apache.http.Consts;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;

/**
 * 找货：文字描述、拍照、录音、联系电话，提交给客服
 */
public class ZhaoHuoAct extends BaseActivity implements View.OnTouchListener {
	private static final int REQUEST_CAMERA = 1;
	private static final ContentType TEXT = ContentType.create("text/plain", Consts.UTF_8);

	private View contentView;
	private ImageView image; // 照片
	private EditText wzEt; // 找货内容
	private Button paizhaoBtn, luyinBtn; // 拍照、按住录音
	private EditText lxdh_ET; // 联系电话
	private LinearLayout kefu_Ll; // 客服电话
	private ImageView rightIv; // 提交

	private File photoFile, voiceFile;
	private MediaRecorder recorder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.zhaohuo, null);
		mainLayout.addView(contentView, params);
		setTitleText("找货");
		setLeftImage(R.drawable.jiantou);
		rightIv = (ImageView) findViewById(R.id.rightIv);
		rightIv.setImageResource(R.drawable.icon_tijiao);
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(this);
		image = (ImageView) contentView.findViewById(R.id.image);
		wzEt = (EditText) contentView.findViewById(R.id.wzEt);
		paizhaoBtn = (Button) contentView.findViewById(R.id.paizhaoBtn);
		luyinBtn = (Button) contentView.findViewById(R.id.luyinBtn);
		lxdh_ET = (EditText) contentView.findViewById(R.id.lxdh_ET);
		kefu_Ll = (LinearLayout) contentView.findViewById(R.id.kefu_Ll);
		paizhaoBtn.setOnClickListener(this);
		luyinBtn.setOnTouchListener(this);
		kefu_Ll.setOnClickListener(this);

		File dir = getExternalFilesDir(null);
		photoFile = new File(dir != null ? dir : getFilesDir(), "zhaohuo.jpg");
		voiceFile = new File(getFilesDir(), "zhaohuo.3gp");
		if (savedInstanceState == null) {
			// 不提交上一次留下的照片和录音
			photoFile.delete();
			voiceFile.delete();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.equals(paizhaoBtn)) {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(it, REQUEST_CAMERA);
		} else if (v.equals(kefu_Ll)) {
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Constants.SERVICEUSERS)));
		} else if (v.equals(rightIv)) {
			submit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(photoFile.getPath(), opts);
			int sample = 1;
			while (opts.outWidth / sample > 800 || opts.outHeight / sample > 800) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(photoFile.getPath(), opts);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			}
		}
	}

	/** 按下开始录音，松开结束 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			startRecord();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			stopRecord();
		}
		return false;
	}

	private void startRecord() {
		releaseRecorder();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getPath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			releaseRecorder();
			voiceFile.delete();
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
			luyinBtn.setText("录音完成");
		} catch (Exception e) {
			// 录音太短等情况 stop 会失败
			voiceFile.delete();
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
		}
		releaseRecorder();
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	private void submit() {
		String content = wzEt.getText().toString().trim();
		String phone = lxdh_ET.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请输入找货内容", Toast.LENGTH_SHORT).show();
			wzEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
			lxdh_ET.requestFocus();
			return;
		}
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("userId", new StringBody(Constants.USERID, TEXT));
		entity.addPart("content", new StringBody(content, TEXT));
		entity.addPart("phone", new StringBody(phone, TEXT));
		if (photoFile.exists()) {
			entity.addPart("photo", new FileBody(photoFile));
		}
		if (voiceFile.exists()) {
			entity.addPart("voice", new FileBody(voiceFile));
		}
		try {
			ServerAdaptor.getInstance(this).doUploadAction(true, "正在提交,请稍后...", "", entity,
					new ServiceSyncListener() {
						@Override
						public void onSuccess(ActionResponse returnObject) {
							Toast.makeText(ZhaoHuoAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
							finish();
						}

						@Override
						public void onError(ActionResponse returnObject) {
							Toast.makeText(ZhaoHuoAct.this, returnObject.getMessage(), Toast.LENGTH_SHORT).show();
						}
					});
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		releaseRecorder();
		super.onDestroy();
	}
}
