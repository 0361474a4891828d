/*
 * Hosts a native GL view and bridges a native library to Android services. Static methods called
 * from native code store their arguments on the single s_instance and post numbered messages to
 * mHandler. On the main thread, mHandler shows toasts, dialogs and spinners, plays bundled or
 * picked sounds, records audio, opens URLs, and starts WeChat login, share or pay and Alipay pay.
 * Results go back through native methods: dialog choices via confirmResult to F1, picked photos to
 * F8, picked music to FF1, the Alipay outcome to wxCode and downloaded image bytes to F7. onCreate
 * must run first, because every static entry point dereferences s_instance and the handler uses
 * the players, descriptors and WeChat API it creates.
 */
package com.altanix.dzxc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;
import droidninja.filepicker.utils.Orientation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that permission results forwarded from
 * onRequestPermissionsResult come back to onPermissionsGranted and onPermissionsDenied.
 */
public class GL2JNIActivity extends Activity implements EasyPermissions.PermissionCallbacks {

	static {
		// Runs once when the class initializes, before any native method declared below can be
		// called.
		System.loadLibrary("mylib");
	}

	GL2JNIView mView;
	AssetManager am;
	private MediaPlayer player2;
	/**
	 * Shared by every list dialog; each dialog replaces it with its own labels before building.
	 */
	private String[] items;

	/**
	 * Kept in fields so that message -3 can dismiss whichever of these dialogs is open; exitDialog
	 * is built once in onBackPressed and reused.
	 */
	private AlertDialog payDialog;
	private CustomDialog exitDialog;
	private CustomDialog inviteDialog;
	private CustomDialog okDialog;

	private String sdcardPath;
	private IWXAPI mWxApi;

	private MediaPlayer player;

	private String musicPath;

	private static String TAG = "altanix";

	private static ContentResolver cr = null;
	/**
	 * Assigned in onCreate; every static bridge method goes through it, so none may be called
	 * before then.
	 */
	private static GL2JNIActivity s_instance;
	/**
	 * Set from native code through mainSelect; onBackPressed offers to exit only while it equals
	 * 1.
	 */
	public int mainSelect_ = 0;

	/**
	 * Static and created lazily by showSpiner, so one dialog is reused across show, retitle and
	 * hide calls.
	 */
	static ProgressDialog spinDialog;

	public String houseN;
	public int toAllFriends;
	static int gameType = 0;

	/**
	 * Request codes handed to EasyPermissions; onPermissionsGranted dispatches on them, and
	 * RC_START_PERM has no follow-up action there.
	 */
	public static final int RC_PHOTO_PICKER_PERM = 123;
	public static final int RC_FILE_PICKER_PERM = 321;
	public static final int RC_ALIPAY_PERM = 322;
	public static final int RC_START_PERM = 323;

	/**
	 * Largest number of photos the picker allows, set by openSelectPic before it posts message 99.
	 */
	public int maxnum;
	private ArrayList<String> photoPaths = new ArrayList<>();

	/**
	 * Indexed by the MJMSound fields; onCreate allocates 255 slots and openSnd fills 18 of them.
	 */
	AssetFileDescriptor soundfd[];
	private ArrayList<String> docPaths = new ArrayList<>();
	/**
	 * Sound index chosen by playSound or by onActivityResult, read later on the main thread by
	 * message 7.
	 */
	int curSnd;

	/**
	 * Passed to setMaxDuration, which takes milliseconds, so a recording stops after 22 seconds.
	 */
	public static final int MAX_LENGTH = 22000;
	private MediaRecorder mMediaRecorder;
	/**
	 * Guards message 12, so a stop without a running recording does nothing.
	 */
	private boolean isRecording;

	/**
	 * The four WeChat order fields are filled by wxOrder, and aliOrderinfo by aliOrder, before the
	 * matching message is posted.
	 */
	private String nonceStr;
	private String sign;
	private String timeStamp;
	private String prepayid;
	private String aliOrderinfo;
	private String URL;

	/**
	 * Tip amount picked in the help dialog, e.g. the third entry gives 20; passed to payResult.
	 */
	private int fee;

	/**
	 * Bound to the main looper, so work posted from native or background threads runs on the UI
	 * thread; msg.what picks the action and msg.obj carries a string or an Alipay result map.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// Toast
				Toast.makeText(s_instance.getApplicationContext(), (String) msg.obj, Toast.LENGTH_LONG).show();
				break;

			case 2:// wxPay

				// Built from the fields stored by wxOrder, which posts message 2 only after
				// storing them.
				PayReq payReq = new PayReq();
				payReq.appId = "YOUR_WX_APP_ID";
				payReq.partnerId = "YOUR_WX_PARTNER_ID";
				payReq.prepayId = prepayid;
				payReq.packageValue = "Sign=WXPay";
				payReq.nonceStr = nonceStr;
				payReq.timeStamp = timeStamp;
				payReq.sign = sign;
				Log.i(TAG, "---prepayid=" + prepayid + "timeStamp=" + timeStamp);
				mWxApi.sendReq(payReq);
				break;
			case 3:// confirm dialog

				CustomDialog.Builder builder = new CustomDialog.Builder(s_instance);
				builder.setMessage((String) msg.obj);
				builder.setTitle("");
				// The positive button reports 1 and the negative button 0 through confirmResult.
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmResult(1);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmResult(0);
						dialog.dismiss();
					}
				});
				// Stored so that message -3 can dismiss it later.
				inviteDialog = builder.create();
				inviteDialog.show();

				break;

			case 333:// ok dialog
				CustomDialog.Builder builderOk = new CustomDialog.Builder(s_instance);
				builderOk.setMessage((String) msg.obj);
				builderOk.setTitle("");
				builderOk.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						confirmResult(1);
						dialog.dismiss();
					}
				});
				okDialog = builderOk.create();
				okDialog.show();
				break;

			case 77:// stop sound
				// The check skips an idle player; pause then stop halts the current track.
				if (player.isPlaying() || player.isLooping()) {
					player.pause();
					player.stop();
				}
				break;

			case 99:// pick photos
				pickPhotoClicked();
				break;

			case 88:// MP3
				pickDocClicked();

				break;

			case 7:// play sound
				try {
					if (player.isPlaying() || player.isLooping()) {
						player.pause();
						player.stop();
					}
					// Returns the player to its idle state so that setDataSource may be called
					// again.
					player.reset();

					if (curSnd >= 0 && curSnd <= 266) {
						Log.i(TAG, ".curSnd= " + curSnd + "---" + soundfd[curSnd]);
						// Index 20 has no asset slot, so it plays the file chosen in the music
						// picker from musicPath.
						if (curSnd == MJMSound_select_music) {
							player.setDataSource(musicPath);
						} else {
							// An AssetFileDescriptor covers a slice of the APK file, so the offset
							// and length restrict playback to that one asset.
							player.setDataSource(soundfd[curSnd].getFileDescriptor(), soundfd[curSnd].getStartOffset(), soundfd[curSnd].getLength());
						}
						player.prepare();
						player.start();

						// Every sound started here repeats until message 77 or the next message 7.
						player.setLooping(true);
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}

				break;
			case 71:// play sound2

				try {
					// A second player, so the button sound does not interrupt the looping sound in
					// player; it always plays the MJMSound_btn slot.
					if (player2.isPlaying() || player2.isLooping()) {
						player2.pause();
						player2.stop();
					}
					player2.reset();

					player2.setDataSource(soundfd[MJMSound_btn].getFileDescriptor(), soundfd[MJMSound_btn].getStartOffset(),
							soundfd[MJMSound_btn].getLength());
					player2.prepare();
					player2.start();

				} catch (IOException e2) {
					e2.printStackTrace();
				}

				break;
			case 8:
				// Runs the download on a new thread, since Android forbids network access on the
				// main thread.
				new Thread(new WebServiceHandler()).start();
				break;
			case 9:
				wxLogin();

				break;
			case 10:
				wechatShare();
				break;
			case 11:// start recording
				try {
					// A new recorder each time, because message 12 releases the previous one; the
					// output is sdcardPath plus "record.amr".
					mMediaRecorder = new MediaRecorder();
					// MediaRecorder requires this order: source, format, encoder, output file,
					// then prepare and start.
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					mMediaRecorder.setOutputFile(geti(0) + "record.amr");
					mMediaRecorder.setMaxDuration(MAX_LENGTH);
					mMediaRecorder.prepare();
					mMediaRecorder.start();
					isRecording = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 12:// stop recording
				if (isRecording) {
					// After release the recorder cannot be restarted, so message 11 builds a fresh
					// one.
					mMediaRecorder.stop();
					mMediaRecorder.release();
					isRecording = false;
				}
				break;
			case 15:// open url
				Uri uri = Uri.parse((String) msg.obj);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			case 33:// save dialog
				// The chosen list index goes straight to confirmResult: 0 for the first entry, 1
				// and 2 for the two payment entries.
				items = new String[] { "不保存", "微信付款", "支付宝付款" };
				payDialog = new AlertDialog.Builder(s_instance).setTitle("保存").setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmResult(which);
					}

				}).create();
				payDialog.show();
				break;
			case 3333:// help dialog
				CustomDialog.Builder builderAbout = new CustomDialog.Builder(s_instance);
				builderAbout.setMessage((String) msg.obj);
				builderAbout.setTitle("");
				// The positive button chains two list dialogs, first the amount and then the
				// payment method, before payResult is called.
				builderAbout.setPositiveButton("打赏作者", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						items = new String[] { "5元", "10元", "20元", "30元", "50元", "100元" };
						payDialog = new AlertDialog.Builder(s_instance).setTitle("金额").setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// Maps the list position to an amount, e.g. which 3 gives fee 30.
								if (which == 0) {
									fee = 5;
								} else if (which == 1) {
									fee = 10;
								} else if (which == 2) {
									fee = 20;
								} else if (which == 3) {
									fee = 30;
								} else if (which == 4) {
									fee = 50;
								} else if (which == 5) {
									fee = 100;
								}

								items = new String[] { "放弃", "微信付款", "支付宝付款" };
								payDialog = new AlertDialog.Builder(s_instance).setTitle("").setItems(items, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// Passes the method index (0 give up, 1 WeChat, 2 Alipay)
										// together with the fee chosen in the previous list.
										payResult(which, fee);
									}

								}).create();
								payDialog.show();
							}

						}).create();
						payDialog.show();
					}
				});
				builderAbout.setNegativeButton("好的", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				okDialog = builderAbout.create();
				okDialog.show();
				break;
			case 22:// alipay

				String[] alipayPerms = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
				// If either permission is missing, it requests them, and onPermissionsGranted with
				// RC_ALIPAY_PERM then resumes with onAlipay.
				if (!EasyPermissions.hasPermissions(s_instance, alipayPerms)) {
					EasyPermissions.requestPermissions(s_instance, "alipay permission", RC_ALIPAY_PERM, alipayPerms);
				} else {
					onAlipay();
				}

				break;
			case 5:// showSpiner
				showSpiner((String) msg.obj);
				break;
			case 55:// setTitle
				setSpinerTitle((String) msg.obj);
				break;
			case -5:// hide spinner
				hideSpiner();
				break;

			// Each dialog is dismissed and nulled, so repeated -3 messages do nothing.
			case -3:// hide dialogs
				if (inviteDialog != null) {
					inviteDialog.dismiss();
					inviteDialog = null;
				}
				if (payDialog != null) {
					payDialog.dismiss();
					payDialog = null;
				}
				if (okDialog != null) {
					okDialog.dismiss();
					okDialog = null;
				}
				break;
			case 6:// Back

				// Shows the exit dialog only after onBackPressed has created it once.
				if (exitDialog != null) {
					exitDialog.show();
				}

				break;
			case 222:// alipay
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) msg.obj;

				// The default "000" makes a map without resultStatus count as failure; only "9000"
				// reports success through wxCode(1).
				String resultStatus = "000";

				for (String key : result.keySet()) {
					if (key.equals("resultStatus")) {
						resultStatus = result.get(key);
					} else if (key.equals("result")) {
						@SuppressWarnings("unused")
						String resultInfo = result.get(key);
					} else if (key.equals("memo")) {
						@SuppressWarnings("unused")
						String memo = result.get(key);
					}
				}

				if (resultStatus.equals("9000")) {
					wxCode(1);// success
				} else {
					wxCode(0);// failure
					Toast.makeText(s_instance.getApplicationContext(), "支付失败", Toast.LENGTH_LONG).show();
				}

				break;
			}

		}
	};

	/**
	 * Clears earlier picks so the picker opens with nothing preselected; the chosen paths arrive
	 * in onActivityResult under request code 233.
	 */
	public void onPickPhoto() {
		photoPaths.clear();
		FilePickerBuilder.getInstance().setMaxCount(maxnum).setSelectedFiles(photoPaths).showFolderView(true).enableImagePicker(true)
				.withOrientation(Orientation.UNSPECIFIED)
				.pickPhoto(GL2JNIActivity.this);
	}

	/**
	 * payV2 blocks until the payment finishes, so it runs on a new thread and posts its result map
	 * back as message 222.
	 */
	public void onAlipay() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(s_instance);

				Log.i(TAG, "aliOrderinfo received");

				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(aliOrderinfo, true);
				Log.i(TAG, result.toString());

				Message msg = new Message();
				msg.what = 222;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Lets the user pick one file ending in .mp3 or .MP3; the result arrives in onActivityResult
	 * under request code 234.
	 */
	public void onPickMP3() {
		String[] mp3Suffixes = { ".mp3", ".MP3" };
		docPaths.clear();
		FilePickerBuilder.getInstance().setMaxCount(1).setSelectedFiles(docPaths).addFileSupport("MP3", mp3Suffixes).enableDocSupport(false)
				.sortDocumentsBy(SortingTypes.name).withOrientation(Orientation.UNSPECIFIED).pickFile(GL2JNIActivity.this);
	}

	/**
	 * Opens the picker when storage permission is already held, otherwise requests it under
	 * RC_PHOTO_PICKER_PERM.
	 */
	@AfterPermissionGranted(RC_PHOTO_PICKER_PERM)
	public void pickPhotoClicked() {

		if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			onPickPhoto();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_photo_picker), RC_PHOTO_PICKER_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

	}

	/**
	 * Same flow as pickPhotoClicked, but for the music picker under RC_FILE_PICKER_PERM.
	 */
	@AfterPermissionGranted(RC_FILE_PICKER_PERM)
	public void pickDocClicked() {

		if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			onPickMP3();
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.rationale_doc_picker), RC_FILE_PICKER_PERM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// EasyPermissions handles the request result.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Some permissions have been granted

		if (requestCode == RC_PHOTO_PICKER_PERM) {
			onPickPhoto();
		} else if (requestCode == RC_FILE_PICKER_PERM) {
			onPickMP3();
		} else if (requestCode == RC_ALIPAY_PERM) {
			onAlipay();
		}
	}

	/**
	 * Shows the app settings dialog only when a permission is permanently denied; otherwise a
	 * denial does nothing.
	 */
	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).build().show();
		}

	}

	/**
	 * Shares a web page with the app icon as its thumbnail; toAllFriends 0 sends it to a chat
	 * session, any other value to the timeline.
	 */
	private void wechatShare() {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "https://share.example/app";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我在用萌音乐相册";
		msg.description = "推荐给大家";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id for this request.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = toAllFriends == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		mWxApi.sendReq(req);
	}

	/**
	 * Returns after a toast when WeChat is not installed; otherwise sends an authorization request
	 * with the userinfo scope.
	 */
	public void wxLogin() {
		if (!mWxApi.isWXAppInstalled()) {
			toastShow("未安装微信客户端");
			return;
		}
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		mWxApi.sendReq(req);
	}

	public native String F5(AssetManager assetmanager);

	/**
	 * Has an empty body, so calling it does nothing.
	 */
	public static void playSoundy(byte wavbuffer[]) {
	}

	public native void FF(int type);

	public native int F2(int state);// screen off 61;screen on
									// 62

	public native void wxCode(int code);

	/**
	 * Downloads urlstr, decodes it as an image and re-encodes it as PNG into baos.
	 */
	class WebServiceHandler implements Runnable {

		@Override
		public void run() {

			HttpURLConnection conn = null;

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {

				// urlstr is set by getBitmapByte before it posts message 8.
				conn = (HttpURLConnection) new URL(urlstr).openConnection();

				conn.setConnectTimeout(10 * 1000); // 设置连接超时时间为10秒

				conn.setReadTimeout(10 * 1000); // 设置读取的超时时间为10秒

				conn.setRequestMethod("GET"); // 设置获取信息方式为GET
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 响应码是否为200也就是网页资源状态码
					InputStream in = conn.getInputStream(); // 获得图片的数据流

					Bitmap bit = BitmapFactory.decodeStream(in);

					// PNG is lossless, so the quality argument has no effect; a null bitmap throws
					// here and is caught, leaving baos empty.
					bit.compress(Bitmap.CompressFormat.PNG, 100, baos);
					in.close();
				}

			} catch (Exception e) {

				e.printStackTrace();
			} finally {
				if (conn != null)
					conn.disconnect();
			}

			// Runs after the try block, so F7 is called even on failure, then with an empty array.
			F7(baos.toByteArray());
		}
	}

	public native void F7(byte[] pngBytes);

	public native void F8(String paths, int num);

	public native void FF1(String paths);

	public native void F1(int result);

	/**
	 * The recording entry points only post messages 12 and 11, so all MediaRecorder work runs on
	 * the main thread.
	 */
	public static void stopRecord2() {
		s_instance.mHandler.obtainMessage(12).sendToTarget();
	}

	public static void startRecord2() {
		s_instance.mHandler.obtainMessage(11).sendToTarget();
	}

	public static void showT(String msg) {
		toastShow(msg);

	}

	/**
	 * Posts message 88, which checks storage permission and then opens the MP3 picker.
	 */
	public static void SelectMusicPlay() {
		s_instance.mHandler.obtainMessage(88, "").sendToTarget();
	}

	public static void mainSelect(int msg) {
		s_instance.mainSelect_ = msg;

	}

	/**
	 * Stores the limit before posting, because onPickPhoto reads maxnum when it builds the picker.
	 */
	public static void openSelectPic(int msg) {
		Log.i(TAG, "openSelectPic " + msg);

		s_instance.maxnum = msg;

		s_instance.mHandler.obtainMessage(99, "").sendToTarget();

	}

	public static native void F3(int pos, int val);

	public static native void F4(int pos, int val);

	public static native void FA(int act, float x, float y);

	public static native void F6();

	public static native void F9();

	/**
	 * Opens each bundled sound once; all opens share one try block, so a failing asset leaves it
	 * and every later slot null.
	 */
	public void openSnd() {

		try {

			soundfd[MJMSound0] = am.openFd("snd/0.mp3");
			soundfd[MJMSound1] = am.openFd("snd/1.mp3");
			soundfd[MJMSound2] = am.openFd("snd/2.mp3");
			soundfd[MJMSound3] = am.openFd("snd/3.mp3");
			soundfd[MJMSound4] = am.openFd("snd/4.mp3");
			soundfd[MJMSound5] = am.openFd("snd/5.mp3");
			soundfd[MJMSound6] = am.openFd("snd/6.mp3");
			soundfd[MJMSound7] = am.openFd("snd/7.mp3");
			soundfd[MJMSound8] = am.openFd("snd/8.mp3");
			soundfd[MJMSound9] = am.openFd("snd/9.mp3");
			soundfd[MJMSound10] = am.openFd("snd/10.mp3");
			soundfd[MJMSound11] = am.openFd("snd/11.mp3");
			soundfd[MJMSound12] = am.openFd("snd/12.mp3");
			soundfd[MJMSound13] = am.openFd("snd/13.mp3");
			soundfd[MJMSound14] = am.openFd("snd/14.mp3");
			soundfd[MJMSound15] = am.openFd("snd/15.mp3");
			soundfd[MJMSound16] = am.openFd("snd/16.mp3");
			soundfd[MJMSound_btn] = am.openFd("snd/btn.mp3");

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Indices below 17 post message 7 to loop the chosen sound in player; 17 and above post 71,
	 * which plays the button sound. For example, 5 plays snd/5.mp3 and 17 plays btn.mp3.
	 */
	public static void playSound(int msg) {
		s_instance.curSnd = msg;
		Log.i(TAG, "s_instance.curSnd= " + s_instance.curSnd);
		s_instance.mHandler.obtainMessage(msg < s_instance.MJMSound_btn ? 7 : 71, "").sendToTarget();
	}

	public static void stopSound() {
		s_instance.mHandler.obtainMessage(77, "").sendToTarget();
	}

	public static void openUrl(String msg) {
		s_instance.mHandler.obtainMessage(15, msg).sendToTarget();
	}

	public static void showS(String msg) {
		s_instance.mHandler.obtainMessage(5, msg).sendToTarget();
	}

	public static void setSTitle(String msg) {
		s_instance.mHandler.obtainMessage(55, msg).sendToTarget();
	}

	public static void hideS() {
		s_instance.mHandler.obtainMessage(-5, "-5").sendToTarget();
	}

	/**
	 * Maps type to a dialog message: 1 gives the OK dialog (333), 3 the save list (33), 4 the help
	 * dialog (3333), and any other value the confirm dialog (3).
	 */
	public static void showD(String msg, int type) {
		int msgtype;
		if (type == 1) {
			msgtype = 333;
		} else if (type == 3) {
			msgtype = 33;// save
		} else if (type == 4) {
			msgtype = 3333;// help
		} else {
			msgtype = 3;// confirm
		}

		s_instance.mHandler.obtainMessage(msgtype, msg).sendToTarget();
	}

	public static void hideD() {
		s_instance.mHandler.obtainMessage(-3, "-3").sendToTarget();
	}

	/**
	 * s_instance must be set before anything can post to the handler; soundfd must exist before
	 * openSnd; requestWindowFeature must come before setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isRecording = false;
		super.onCreate(savedInstanceState);

		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		s_instance = this;
		mView = new GL2JNIView(getApplication());
		mView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(mView);

		cr = getContentResolver();
		am = getAssets();

		// The path ends in "/DCIM/"; mkdir creates only that last directory.
		sdcardPath = Environment.getExternalStorageDirectory().getPath();
		sdcardPath = sdcardPath + "/DCIM/";

		File directory = new File(sdcardPath);
		if (!directory.exists()) {
			directory.mkdir();
		}

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		double maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Sets music volume to 85% of its maximum, truncated, e.g. a maximum of 15 gives 12.75 and
		// then 12.
		double volume = maxVolume * 0.85;
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, AudioManager.FLAG_PLAY_SOUND);

		F5(am);
		soundfd = new AssetFileDescriptor[255];

		openSnd();
		player = new MediaPlayer();
		player2 = new MediaPlayer();

		registerScreenActionReceiver();

		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		mWxApi.registerApp("YOUR_WX_APP_ID");

		// Requests the startup permissions only when missing; a grant starts nothing further.
		String[] startPerms = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if (!EasyPermissions.hasPermissions(s_instance, startPerms)) {
			EasyPermissions.requestPermissions(s_instance, "permission", RC_START_PERM, startPerms);
		}

	}

	/**
	 * Every dialog choice, whether from the confirm, OK or save dialogs, goes to F1.
	 */
	public void confirmResult(int type) {
		F1(type);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled picks return here, so the RESULT_OK checks in the cases below always hold.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		switch (requestCode) {

		case 234:// documents picked
			if (resultCode == Activity.RESULT_OK && data != null) {

				docPaths = new ArrayList<>();
				docPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));

				// Only the first path is used, since the music picker allows one file; it is then
				// looped by message 7 using index MJMSound_select_music.
				musicPath = docPaths.get(0);
				Log.d(TAG, "mp3 Path: " + musicPath);

				FF1(musicPath);

				s_instance.curSnd = MJMSound_select_music;
				s_instance.mHandler.obtainMessage(7, "").sendToTarget();

			}
			break;

		case 233:// photos picked

			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> photos = new ArrayList<>();
				photos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
				if (photos.isEmpty()) {
					toastShow("出错了");

				} else {

					// Each path is followed by ";_;", including the last one, so "a" and "b" give
					// "a;_;b;_;" with a count of 2.
					String names = "";
					for (int i = 0; i < photos.size(); i++) {
						names = names + photos.get(i) + ";_;";
					}
					F8(names, photos.size());

				}
			}
			break;
		}
	}

	/**
	 * Registered in onCreate through registerScreenActionReceiver and unregistered in onDestroy.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				F2(61);

			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

				F2(62);

			}
		}
	};

	private void registerScreenActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// 注册广播接收
		registerReceiver(receiver, filter);
	}

	/**
	 * onPause and onResume forward to mView so it follows the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mView.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Releases both players, then closes each filled descriptor; the null check skips the many
	 * slots openSnd never fills.
	 */
	@Override
	protected void onDestroy() {
		if (player.isPlaying())
			player.stop();
		player.release();

		player2.release();
		for (AssetFileDescriptor fd : soundfd) {
			try {
				if (fd != null)
					fd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Posts message 1 instead of showing the toast directly, so it can be called from any thread.
	 */
	static void toastShow(final String str) {
		s_instance.mHandler.obtainMessage(1, str).sendToTarget();
	}

	void complain(String message) {
		toastShow(message);
	}

	@Override
	public void onBackPressed() {

		// Outside the state where mainSelect_ is 1, back calls FF(1) instead of offering to exit.
		if (1 != mainSelect_) {
			FF(1);
		} else {
			if (null != exitDialog) {
				exitDialog.show();
			} else {
				CustomDialog.Builder builder = new CustomDialog.Builder(this);
				builder.setMessage("确定退出?");
				builder.setTitle("提示");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Confirming exit ends the whole process rather than just finishing the
						// activity.
						System.exit(0);
					}
				});
				exitDialog = builder.create();
				exitDialog.show();
			}

		}
	}

	/**
	 * Returns 1 for Wi-Fi, 2 for mobile data, and 0 when there is no manager, no connected network
	 * or another network type.
	 */
	public static int networkState() {
		ConnectivityManager connectivityManager = (ConnectivityManager) s_instance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return 0;
		}
		int returnNumber = 0;
		NetworkInfo localNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if ((localNetworkInfo != null) && (localNetworkInfo.isConnected())) {
			if (localNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				returnNumber = 1;
			} else if (localNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				returnNumber = 2;
			}
		}

		return returnNumber;
	}

	public static void getAuthCode() {
		s_instance.mHandler.obtainMessage(9, null).sendToTarget();

	}

	/**
	 * Stores toAllFriends for wechatShare before posting message 10.
	 */
	public static void wxShare(String houseN, int toAllFriends) {
		s_instance.houseN = houseN;
		s_instance.toAllFriends = toAllFriends;
		s_instance.mHandler.obtainMessage(10, null).sendToTarget();
	}

	/**
	 * Stores all four fields before posting, because message 2 reads them on the main thread.
	 */
	public static void wxOrder(String prepayid, String timeStamp, String nonceStr, String sign) {

		s_instance.prepayid = prepayid;
		s_instance.timeStamp = timeStamp;
		s_instance.nonceStr = nonceStr;
		s_instance.sign = sign;
		s_instance.mHandler.obtainMessage(2, null).sendToTarget();
	}

	public static void aliOrder(String aliOrderinfo) {

		s_instance.aliOrderinfo = aliOrderinfo;
		s_instance.mHandler.obtainMessage(22, null).sendToTarget();
	}

	public native void payResult(int kind, int cash);

	/**
	 * Cancels but keeps the instance, so a later showSpiner reuses it.
	 */
	public static void hideSpiner() {
		if (spinDialog != null)
			spinDialog.cancel();
	}

	public static void setSpinerTitle(String str) {
		if (spinDialog == null) {
			return;
		}
		spinDialog.setMessage(str);
	}

	/**
	 * Not cancelable, so only hideS can close the spinner.
	 */
	public static void showSpiner(String str) {

		if (spinDialog == null)
			spinDialog = new ProgressDialog(s_instance);

		spinDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		spinDialog.setTitle("");
		spinDialog.setMessage(str);
		spinDialog.setIndeterminate(false);

		spinDialog.setCancelable(false);
		spinDialog.show();

	}

	/**
	 * Ignores actionid and always returns the DCIM path set in onCreate.
	 */
	public static String geti(int actionid) {

		return s_instance.sdcardPath;
	}

	/**
	 * An empty argument reads "rand" (default ""); any other value is stored and the literal
	 * "null" is returned. For example, getPref("x") returns "null", and a later getPref("")
	 * returns "x".
	 */
	public static String getPref(String newValue) {

		String stored = "null";
		SharedPreferences prefs = s_instance.getPreferences(MODE_PRIVATE);
		if (newValue.isEmpty()) {
			stored = prefs.getString("rand", "");
		} else {
			SharedPreferences.Editor editor = s_instance.getPreferences(MODE_PRIVATE).edit();
			editor.putString("rand", newValue);
			editor.commit();
		}
		return stored;
	}

	/**
	 * Stores the URL for WebServiceHandler before posting message 8, which starts the download.
	 */
	public static void getBitmapByte(String string) {
		s_instance.urlstr = string;
		s_instance.mHandler.obtainMessage(8, string).sendToTarget();
	}

	public String urlstr;

	/**
	 * Slots 0 to 16 hold snd/N.mp3, 17 holds the button sound, and 20 marks the picked music,
	 * which has no asset slot.
	 */
	int MJMSound0 = 0;
	int MJMSound1 = 1;
	int MJMSound2 = 2;
	int MJMSound3 = 3;
	int MJMSound4 = 4;
	int MJMSound5 = 5;
	int MJMSound6 = 6;
	int MJMSound7 = 7;
	int MJMSound8 = 8;
	int MJMSound9 = 9;
	int MJMSound10 = 10;
	int MJMSound11 = 11;
	int MJMSound12 = 12;
	int MJMSound13 = 13;
	int MJMSound14 = 14;
	int MJMSound15 = 15;
	int MJMSound16 = 16;
	int MJMSound_btn = 17;
	int MJMSound_select_music = 20;

}
