/*
 * Base libGDX Android activity that sets up a full-screen, title-less window, loads saved flags
 * from SharedPreferences and hosts the subclass's game view. onCreate runs in a fixed order:
 * register with ActivityStack, possibly finish early, call initData, read prefs, record itself in
 * CurrentActivityHolder, attach the game view, call initViews, then set the content view. A
 * ContentObserver tracks the system auto-rotate setting while the activity is resumed and
 * reapplies the requested orientation on each change. It also offers helpers to open the Play
 * Store page, check connectivity and list non-system packages, and ends the whole process once
 * destroyed.
 */
package app.activity5;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import app.ui2.GameApp;
import app.activity5.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用 Activity 基类，包含各种常用属性和方法
 */
public abstract class BaseActivity extends AndroidApplication
{
	public static String placeholderText1 = "";
	public static String placeholderText2 = "";
	public static String placeholderText3 = "";
	public static String placeholderText4 = "";
	public static String placeholderText5 = "";
	public static String placeholderText6 = "";
	public static String placeholderText7 = "";
	public static String placeholderText8 = "";

	/**
	 * 游戏实际视图，在子类中被初始化
	 */
	protected GameApp gameView;
	
	/**
	 * 是否购买过，默认 false
	 */
	protected boolean isBuyer = false;
	
	/**
	 * Passed with gameView to initializeForView in onCreate, which runs after initData, so both
	 * must be assigned by then.
	 */
	protected AndroidApplicationConfiguration loadingView;
		
	//是否已评价
	private boolean isRated = false;
	
	//用户 ID
	private String uuid = "";
	
	//Activity 是否处于前台
	private boolean resumed = false;
	
	//配置存储
	protected SharedPreferences prefs;
	
	protected String[] pendingStrings = new String[]{"", ""};
	
	//横屏或竖屏模式，默认为竖屏模式（1 竖屏，2 横屏）
	protected int orientationMode = 1;
	
	//商店页面 URL
	protected String storeUrl = "";
	
	//游戏配置文件名
	protected String prefsName = "setting";
	
	protected boolean adShown = false;

	protected String pendingTag = "";

	//当前 Activity 是否处于前台
	public boolean isForeground()
	{
		return this.resumed;
	}

	/**
	 * 检验网络是否可用 
	 * @return
	 */
	public boolean isNetworkAvailable()
	{
		// Returns false when the service is missing, no network is active or any exception is
		// thrown.
		try
		{
			ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			if ((cm == null) || (cm.getActiveNetworkInfo() == null))
				return false;
			return cm.getActiveNetworkInfo().isAvailable();
		}
		catch (Exception localException) {}
		return false;
	}
	
	//监听自动旋转设置的变化
	private class RotationObserver extends ContentObserver
	{
		/**
		 * Taken once, when the observer is constructed in onCreate.
		 */
		ContentResolver mResolver = getContentResolver();

		public RotationObserver(Handler handler)
		{
			super(handler);
		}

		public void register()
		{
			if (mResolver != null)
			{
				// Watches only this exact settings URI (notifyForDescendants is false); onChange
				// then reapplies the orientation.
				mResolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), false, this);
			}
		}

		public void unregister()
		{
			if (mResolver != null)
				mResolver.unregisterContentObserver(this);
		}

		public void onChange(boolean selfChange)
		{
			super.onChange(selfChange);
			adjustOrientation();
		}
	}

	private RotationObserver rotationObserver = null;

	/**
	 * Reads auto-rotate: with it on and orientationMode 2 the screen follows the sensor within
	 * landscape; with it off and mode 1 it locks to portrait. If the setting is missing the
	 * exception is printed and the requested orientation stays as it was.
	 */
	private void adjustOrientation()
	{
		try
		{
			int value = Settings.System.getInt(getContentResolver(), "accelerometer_rotation");
			if (value == 1)
			{
				if (orientationMode == 2)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
			}
			else
			{
				if (orientationMode == 2)
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Pushed before the early finish below, so a finished duplicate is still left in
		// ActivityStack's list.
		ActivityStack.push(this);

		/**************初始化 Facebook 统计*****************/
		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(getApplication());
		/******************************************************/

		//初始化旋转监听器
		this.rotationObserver = new RotationObserver(new Handler());
		
		//不是任务根且带有指定类别的 MAIN 启动时，直接结束
		if (!isTaskRoot())
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && !TextUtils.isEmpty(action)
					&& action.equals(Intent.ACTION_MAIN))
			{
				finish();
				return;
			}
		}
		
		
		this.initData();
		// Keys "isRate", "isBuyer" and "uuid" are read here; rateApp writes "isRate" back.
		this.prefs = this.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		isRated = this.prefs.getBoolean("isRate", false);
		isBuyer = this.prefs.getBoolean("isBuyer", false);
		uuid = this.prefs.getString("uuid", "");
		ViewGroup layout = new RelativeLayout(this);

		//设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// Set before the game view is created, so code run during initializeForView can already
		// reach this activity.
		CurrentActivityHolder.setCurrent(this);
		//添加游戏视图
		layout.addView(initializeForView(gameView, loadingView));

		initViews();
		
		//设置布局
		setContentView(layout);

		this.hideSystemUi();
		
		// Created last, after the content view is set.
		loadingDialog = new LoadingDialog(this, "Processing...");
	}

	public void onPreInit()
	{
	}
	
	public void onPostInit()
	{
	}
    
    //重要。子类实现初始化数据方法
	public abstract void initData();
	
	//重要。子类实现初始化视图实现
	public abstract void initViews();

	//在 UI 线程上执行一个空任务
	public void postEmptyUiTask()
	{
		// Posts a no-op lambda to the UI thread.
		runOnUiThread(() -> {});
	}
	
	//评价应用
    public void rateApp() {
        // apply() writes the flag asynchronously; the in-memory isRated is already true when the
        // market page opens.
        SharedPreferences.Editor editor = prefs.edit();
        isRated = true;
        editor.putBoolean("isRate", isRated);

        editor.apply();
        openMarketPage(getPackageName());
    }
    
    
    // Do action on market
    public void openMarketPage(final String packageName)
    {
    	 // Runs on the UI thread; if the Play Store app is absent, startActivity throws
    	 // ActivityNotFoundException, which is caught and printed, so nothing opens.
    	 runOnUiThread(() -> {
				try {
					Uri uri = Uri.parse("market://details?id=" + packageName);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.setPackage("com.android.vending");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			});
    }
    
    //打开商店页面
    // Do action on store
    public void openStoreUrl() {
        runOnUiThread(() -> {
    		try
    		{
    			Uri uri = Uri.parse(storeUrl);
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    			intent.setPackage("com.android.vending");
    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			startActivity(intent);
    		} catch(Exception ex)
    		{
    			ex.printStackTrace();
    		}
		});
    }
    
	public void hideSystemUi()
	{
		// Immersive sticky mode lets swiped-in bars hide again; onResume calls this again after
		// the activity returns.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | 
                                                         View.SYSTEM_UI_FLAG_FULLSCREEN | 
				                                         View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the process right after destruction, so no static state such as ActivityStack
		// survives into a later launch.
		System.exit(0);
	}

	@Override
	protected void onPause()
	{
		try
		{
			// Stops rotation callbacks while paused; onResume registers the observer again.
			this.rotationObserver.unregister();
		}
		catch (Exception e)
		{
		}
		super.onPause();
		try
		{
			this.resumed = true;
		}
		catch (Exception e)
		{
		}
	}


	@Override
	protected synchronized void onResume()
	{
		try
		{
			// Orientation is reapplied at once because the setting may have changed while the
			// observer was unregistered.
			this.rotationObserver.register();
			adjustOrientation();
		}
		catch (Exception e)
		{
		}
		super.onResume();
		//获取焦点
		try
		{
			this.resumed = true;
			hideSystemUi();
		}
		catch (Exception localException)
		{
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		//失去焦点
		try
		{
			// ActivityStack.hasResumedActivity reads this flag through isForeground.
			this.resumed = false;
		}
		catch (Exception e)
		{
		}
	}
	
	//启动新的 Activity
	@Override
	public void startActivityForResult(Intent intent, int requestCode)
	{
		try
		{
			// Any exception from the launch, such as no activity for the intent, is swallowed and
			// no result will arrive.
			super.startActivityForResult(intent, requestCode);
		}
		catch (Exception localException)
		{
		}
	}

	private LoadingDialog loadingDialog;

	/**
	 * 获取当前手机安装的非系统应用
	 * @return
	 *
	 */
	public Map<String , Boolean> getInstalledNonSystemPackages() {
		// Keys are package names whose FLAG_SYSTEM bit is clear; every value is true, so the map
		// works as a set.
		PackageManager pm = getPackageManager();
		List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
		Map<String , Boolean> packageNames = new HashMap<String , Boolean>();
		for (int i = 0; i < packageInfos.size(); i++) {
			PackageInfo pak = packageInfos.get(i);
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				packageNames.put(pak.packageName , true);
			}
		}
		return packageNames;
	}
}
