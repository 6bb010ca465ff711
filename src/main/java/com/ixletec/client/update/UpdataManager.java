/*
 * Checks the server for a newer app version and, if there is one, takes the user through download
 * and install. checkUpdate sends a Volley GET carrying mainToken. A usable reply goes to
 * mGetVersionHandler, which compares versions with isUpdate, fills mApkName and mApkUrl, and opens
 * the notice dialog. Accepting opens the progress dialog, which starts downLoadAPK on a worker
 * thread. That thread shares mProgress, mSavePath and mIsCancel with the UI and reports through
 * mUpdateProgressHandler. At end of stream, installAPK checks the file's signature against the
 * installed app before handing it to the package installer.
 */
package com.ixletec.client.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.ixletec.client.Constants;
import com.ixletec.client.MyApplication;
import com.ixletec.client.R;
import com.ixletec.client.bean.Update;
import com.ixletec.client.net.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdataManager {

	/**
	 * Message codes sent from the download thread to mUpdateProgressHandler: one after every read
	 * for progress, and one when the stream ends.
	 */
	private static final int DOWN_LOADING = 1;
	private static final int DOWN_FINISH = 2;

	private Context mContext;
	private String mApkName;
	private String mApkUrl;

	private Dialog mDownDialog;
	private ProgressBar mProgressBar;
	/**
	 * Set by the download thread before it writes the file; installAPK rebuilds the same path from
	 * it and mApkName.
	 */
	private String mSavePath;
	private int mProgress;
	/**
	 * Set by the download dialog's cancel button. The download loop checks it before each read and
	 * then stops without sending DOWN_FINISH, so no install follows.
	 */
	private boolean mIsCancel = false;

	private String mainToken;
    private boolean forceUpdate; //是否强制升级
    private MyApplication myApplication;

	// 初始化
	public UpdataManager(Context context, String mainToken) {
		this.mContext = context;
		this.mainToken = mainToken;
        myApplication = MyApplication.getInstance();
        forceUpdate = false;
	}

	// 检查
	public void checkUpdate() {
		// 网络请求
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(
				Request.Method.GET,
				Constants.URL_BASE + "dictionary?category=version&device=android",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i("update", jsonObject.toString());
						Update update = new Update();
						update.parse(jsonObject);

						// Only a reply with data and error code 0 goes on to the version check.
						// Any other reply, and any network failure, produces no message, so
						// nothing is shown.
						if (update.getData() != null
								&& update.getError() == 0) {
							Message message = new Message();
							message.what = 1;
							message.getData().putSerializable("update",
									update);
							mGetVersionHandler.sendMessage(message);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				}) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> heads = new HashMap<String, String>();
				heads.put("Accept", "application/json");
				heads.put("Content-Type", "application/json; charset=UTF-8");
				heads.put("If-Match", "2.0");
				heads.put("Token", mainToken);
				return heads;
			}
		};
		VolleySingleton.getVolleySingleton(mContext).addToRequestQueue(
				jsonRequest);

	}

	/**
	 * Created without a Looper, so it runs on the thread that constructed this manager; what 1
	 * carries the parsed Update under the key update.
	 */
	private Handler mGetVersionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Update update = (Update) msg.getData().getSerializable("update");
				
                // Both fields must be set before the dialog opens, because the download and
                // install steps read them. For example, a product of demo gives mApkName demo.apk
                // and mApkUrl Constants.DOWN_LOAD followed by demo.apk.
                if (update.getData() != null && isUpdate(update.getData().getVersion())) {
                	Toast.makeText(mContext, "已有新版本，请更新", Toast.LENGTH_SHORT).show();
					mApkName = update.getData().getProduct() + ".apk";
					mApkUrl = Constants.DOWN_LOAD + mApkName;
					showNoticeDialog(update.getData().getDescription());
				}
				break;
			}
		};
	};

	/**
	 * Returns true when serverVersion is newer than the installed versionName, comparing
	 * dot-separated segments as integers. Both strings need at least two numeric segments, or the
	 * indexing and parsing throw.
	 */
	public boolean isUpdate(String serverVersion) {
		String versionString = getVersion(mContext);
		String versionStrings[] = versionString.split("\\.");
		String serverVersions[] = serverVersion.split("\\.");
		if (Integer.parseInt(versionStrings[1]) <= Integer.parseInt(serverVersions[1]) &&
				Integer.parseInt(versionStrings[0]) > Integer.parseInt(serverVersions[0])) {
		}
		// 逐段比较，服务器版本比已安装的新才算更新
		for (int i = 0; i < versionStrings.length && i < serverVersions.length; i++) {
			// The first differing segment decides. Installed 1.2.9 against server 1.3.0 stops at
			// index 1 and returns 2 < 3, true; installed 1.4.0 against 1.3.9 returns false.
			if (Integer.parseInt(versionStrings[i]) != Integer.parseInt(serverVersions[i])) {
				return Integer.parseInt(versionStrings[i]) < Integer.parseInt(serverVersions[i]);
			}
		}
		
		// Reached only when every shared segment matches; a different text then counts as an
		// update, so installed 1.2 against server 1.2.1 returns true.
		if (serverVersion != null && !serverVersion.equals(versionString)) {
			return true;
		}
		return false;
	}

	/**
	 * An empty description falls back to a default message; the positive button closes this dialog
	 * and opens the download dialog.
	 */
	public void showNoticeDialog(String des) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(des.equals("") ? "软件更新" : des);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
        // When forceUpdate is true there is no decline button, and since the dialog can't be
        // cancelled, updating is the only way out.
        if (!forceUpdate) {
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Inflates the progress layout, keeps its bar in mProgressBar for mUpdateProgressHandler, and
	 * starts the download as soon as the dialog is shown.
	 */
	public void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("下载中");
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_progress, null);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progress_down);
		builder.setView(v);

        if (!forceUpdate) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mIsCancel = true;
                }
            });
        }

		mDownDialog = builder.create();
		mDownDialog.show();
		mDownDialog.setCanceledOnTouchOutside(false);
		mDownDialog.setCancelable(false);

		downLoadAPK();
	}

	private void downLoadAPK() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				FileOutputStream fos = null;
				try {
					// Only mounted external storage is used; otherwise the thread ends without
					// downloading.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String sdPath = Environment
								.getExternalStorageDirectory() + "/";
						mSavePath = sdPath + "boaifei";
						File file = new File(mSavePath);
						if (!file.exists()) {
							file.mkdir();
						}
						URL url = new URL(mApkUrl);
						connection = (HttpURLConnection) url
								.openConnection();
						connection.connect();
						InputStream is = connection.getInputStream();
						int length = connection.getContentLength();
						if (length != 0) {
							File apkFile = new File(mSavePath, mApkName);
							fos = new FileOutputStream(apkFile);
							int count = 0;
							byte buf[] = new byte[1024];
							while (!mIsCancel) {
								int numread = is.read(buf);
								count += numread;
								// Percent of the reported length read so far: 1024 of 4096 bytes
								// gives 25. The float cast stops integer division from rounding
								// this to 0.
								mProgress = (int) (((float) count / length) * 100);
								mUpdateProgressHandler
										.sendEmptyMessage(DOWN_LOADING);
								// read returns -1 at end of stream; DOWN_FINISH is sent and the
								// loop exits before that -1 reaches write.
								if (numread < 0) {
									mUpdateProgressHandler
											.sendEmptyMessage(DOWN_FINISH);
									break;
								}
								fos.write(buf, 0, numread);
							}
							fos.close();
							is.close();
						} else {
							mDownDialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mDownDialog.dismiss();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Also bound to the constructing thread's Looper, so the download thread's messages are
	 * handled there and can touch the views.
	 */
	private Handler mUpdateProgressHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWN_LOADING:
				mProgressBar.setProgress(mProgress);
				break;
			case DOWN_FINISH:
				mDownDialog.dismiss();
				installAPK();
				break;
			}
		};
	};

	/**
	 * Does nothing when the file is missing. A file whose signature doesn't match this app is
	 * deleted and not offered for install.
	 */
	private void installAPK() {
		File apkFile = new File(mSavePath, mApkName);
		if (!apkFile.exists()) {
			return;
		}
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + apkFile.toString());
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// Needed because mContext need not be an Activity, and starting an activity from any other
		// context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Reads the archive's package name and signatures without installing it. It accepts only an
	 * archive for this same package whose signature array equals the installed app's, element by
	 * element and in order. An unreadable archive or a missing package gives false.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Returns the installed versionName, or a string resource if the package can't be found;
	 * isUpdate splits this value on dots.
	 */
	private String getVersion(Context context) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = context.getString(R.string.version_unknown);
		}
		return version;
	}
}
