/*
 * Pairs a storage-permission prompt with the timed move to the next screen. onCreate asks for
 * WRITE_EXTERNAL_STORAGE and then runs requestMissingPermissions. onStart schedules the move and
 * onStop cancels it. The move runs in two stages: a main-thread delay from the Handler, then a
 * background IP lookup whose result later screens read from CommonUtils.ip. Because onStop drops
 * both stages, each return to the foreground starts the sequence afresh.
 */
package com.seldenix.app.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.seldenix.app.MainApplication;
import com.seldenix.app.R;
import com.seldenix.app.utils.CommonUtils;
import com.seldenix.app.utils.NetworkUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

/**
 * Splash screen. After a 1.5 s delay it checks the network, fetches the public IP, stores it, and
 * only then opens the guide on the first run (LoadActivity after that) and closes itself.
 */
public class WelcomeActivity extends Activity {
	/**
	 * Request code for the batch sent by requestMissingPermissions, kept apart from
	 * storagePermissionRequestCode so onRequestPermissionsResult can tell the two requests apart.
	 */
	private final int allPermissionsRequestCode = 0x7f;
	private static int storagePermissionRequestCode = 400;
	MainApplication app;
	private final Handler handler = new Handler();
	// The IP fetch under way, dropped with the pending delay when the screen stops
	private Disposable fetch;

	private String permissionDenyLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		app=(MainApplication) getApplication();

		// The prompt appears only when the permission is not granted. On API 23+ the call right
		// after may ask for the same permission again under the other request code.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},storagePermissionRequestCode);
		}
		requestMissingPermissions();
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results for the storage request are taken without further action, and every other code
		// goes to the framework.
		if (requestCode == storagePermissionRequestCode) {
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	
	@Override
	protected void onStart() {
		super.onStart(); 

		// When offline nothing is scheduled, so the splash stays until onStart runs again.
		if (NetworkUtils.isOffline(getApplicationContext())){
			ToastUtils.showShort(R.string.no_net);
		}else {

			handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					enterLoadScreen();
				}		
			},1500);
		}
	}

	private void enterLoadScreen() {

	// Checked again because the connection can drop during the 1.5 s wait.
	if (NetworkUtils.isOffline(getApplicationContext())){
		ToastUtils.showShort(R.string.no_net);
	}else {

		fetch = Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> emitter) throws Exception {
				// Runs on an io thread. Only a non-empty IP is emitted, so the screen moves on
				// only after a usable address comes back.
				String ip=CommonUtils.fetchPublicIp();
				if (!TextUtils.isEmpty(ip)) {
					emitter.onNext(ip);
				}
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<String>() {
					@Override
					public void accept(String ip) throws Exception {
						// Kept statically so the withdrawal and binding screens can fall back on
						// it before their own lookup finishes.
						CommonUtils.ip=ip;
						// A true "guided" flag opens LoadActivity and false opens GuildActivity.
						// finish then takes the splash off the back stack.
						ActivityUtils.startActivity(SPUtils.getInstance().getBoolean("guided") ? LoadActivity.class : GuildActivity.class);
						finish();
					}
				});
	}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// onStart posts the delay again when the screen comes back.
		handler.removeCallbacksAndMessages(null);
		if (fetch != null) fetch.dispose();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestMissingPermissions() {
		// Below API 23 permissions are granted at install, so nothing is requested there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//应用的权限检查
			ArrayList<String> requestPermissions = new ArrayList<>();
			//检查存储权限
			if (collectDeniedPermission(requestPermissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionDenyLog += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}

			if (requestPermissions.size() > 0) {
				String[] requestPermissionsArray = requestPermissions.toArray(new String[requestPermissions.size()]);
				requestPermissions(requestPermissionsArray, allPermissionsRequestCode);
			}

		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean collectDeniedPermission(ArrayList<String> requestPermissions, String permission) {
		// Adds the permission and returns false only when it is not granted and no rationale is
		// due. Otherwise it returns true without adding it.
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
				&& !shouldShowRequestPermissionRationale(permission)) {
			requestPermissions.add(permission);
			return false;
		}
		return true;
	}


}
