/*
 * An Android screen that shows one WebView with three fixed entry pages picked from a bottom
 * button bar, and keeps its own list of visited URLs instead of the WebView's history. Link clicks
 * and entry buttons go through makeVec: an entry URL resets the list to that one page and shows
 * the button bar, while any other URL is appended and swaps in the back/forward/refresh/home bar.
 * The progress callback sets myProgress and the refresh icon, and the refresh button reads
 * myProgress to choose between stopping and reloading. The hardware back key reuses the back
 * button while earlier pages exist, and otherwise asks before closing.
 */
package com.mitafen.qndaohang5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.Vector;

public class MainActivity extends Activity {

	//首页
	private final String homeUrl = "http://m.portal.example/";
	//百度
	private final String baiduUrl = "http://m.portal.example/tao.html";
	private final String taobaoUrl = "http://m.portal.example/app.html";
	
	/**
	 * Used to skip reloading an entry page that is already showing; setBtState maps the values 1
	 * to 4 to highlighted icons.
	 */
	private int viewType = 1;// 1=首页，2=百度，3=淘宝
	
	/**
	 * Index 0 is always an entry URL, because makeVec and makeBack reset the list to one entry URL
	 * and setSize(vecIndex + 1) never drops index 0.
	 */
	private Vector<String> vec;
	/**
	 * Position of the current page in vec, kept between 0 and vec.size() - 1.
	 */
	private int vecIndex;
	
	// 主窗口
	private WebView mWebView;
	private ProgressBar progressBar;// 进度条
	/**
	 * Last reported load progress from 0 to 100; the refresh button reads it.
	 */
	private int myProgress;// 进度
	private LinearLayout btLayout;
	private LinearLayout navLayout;
	private ImageView bt_home, bt_baidu, bt_taobao, bt_about;
	private ImageView bt_back, bt_next, bt_refresh, bt_home2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// Seeds the history with homeUrl to match the first loadUrl below.
		vec = new Vector<String>();
		vec.addElement(homeUrl);
		vecIndex = 0;
		
		btLayout = findViewById(R.id.btLayout);
		navLayout = findViewById(R.id.fuckLayout);

		mWebView = findViewById(R.id.myWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);// 启用H5新特性
		mWebView.getSettings().setBuiltInZoomControls(true);// 设置支持缩放
		// 进度滚动条
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				myProgress=progress;
				progressBar.setProgress(progress);
				// Below 100 the bar is visible and the refresh button shows a stop icon; at 100
				// the bar is hidden and the refresh icon returns.
				if(progress<100){
					progressBar.setVisibility(View.VISIBLE);
				    bt_refresh.setImageResource(R.drawable.onclick_stop);
				}else if(progress==100){
					progressBar.setVisibility(View.GONE);
					bt_refresh.setImageResource(R.drawable.onclick_refresh);
				}
				super.onProgressChanged(view, progress);
			}

			// 网页选择文件上传
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// The callback is held until onActivityResult delivers the picked file, matched by
				// FILECHOOSER_RESULTCODE.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				startActivityForResult(Intent.createChooser(i, "选择文件"), FILECHOOSER_RESULTCODE);
			}
		});
		// 网页控制
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Records the link before the WebView handles it; the super call returns false, so
				// the WebView loads the URL itself.
				makeVec(url);
				
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		mWebView.loadUrl(homeUrl);

		// 进度条
		progressBar = findViewById(R.id.bar);

		// 主页
		bt_home = findViewById(R.id.bt_home);
		bt_home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Because homeUrl is an entry URL, makeVec clears the history down to it.
				if(viewType!=1){
					makeVec(homeUrl);
					viewType=1;
					setBtState(viewType);
					mWebView.loadUrl(homeUrl);
				}
			}
		});

		// 百度主页
		bt_baidu = findViewById(R.id.bt_baidu);
		bt_baidu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(viewType!=2){
					makeVec(baiduUrl);
					viewType=2;
					setBtState(viewType);
					mWebView.loadUrl(baiduUrl);
				}
			}
		});

		// 淘宝主页
		bt_taobao = findViewById(R.id.bt_taobao);
		bt_taobao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(viewType!=3){
					makeVec(taobaoUrl);
					viewType=3;
					setBtState(viewType);
					mWebView.loadUrl(taobaoUrl);
				}
			}
		});

		// 关于
		bt_about = findViewById(R.id.bt_about);
		bt_about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(viewType!=4){
					new AlertDialog.Builder(MainActivity.this).setTitle("关于")
							.setMessage(
									"应用名称："
											+ getResources().getString(
													R.string.app_name)
											+ "\n当前版本：v1.0.1" + "\n最新版本：v1.0.1")
							.setPositiveButton("确定", null).show();
				}
			}
		});
		
		//后退
		bt_back = findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// At index 0 there is no earlier page, so nothing happens.
				if(vecIndex>0){
					vecIndex--;
					mWebView.loadUrl(vec.get(vecIndex));
					// If the step lands on an entry page, the history collapses to it, e.g. [home,
					// a] at index 1 goes to index 0 and becomes [home].
					makeBack(vec.get(vecIndex));
				}
			}
		});
		//前进
		bt_next = findViewById(R.id.bt_next);
		bt_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Moves only within the recorded entries and loads directly, leaving vec
				// unchanged.
				if(vecIndex<vec.size()-1){
					vecIndex++;
					mWebView.loadUrl(vec.get(vecIndex));
				}
			}
		});
		//刷新
		bt_refresh = findViewById(R.id.bt_refresh);
		bt_refresh.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// While a page is loading, this button acts as stop.
				if(myProgress<100){
					mWebView.stopLoading();
				}else{
					mWebView.reload();
				}
			}
		});
		//主页
		bt_home2 = findViewById(R.id.bt_home2);
		bt_home2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Unlike bt_home, there is no viewType check, so home reloads even when it is
				// already showing.
				makeVec(homeUrl);
				viewType=1;
				setBtState(viewType);
				mWebView.loadUrl(homeUrl);
			}	
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 监听有没有按下“返回键”
		if (vecIndex>0 && keyCode == KeyEvent.KEYCODE_BACK) {
			bt_back.performClick();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 这里写一些简单的对话框样式的代码
			new AlertDialog.Builder(this).setTitle("退出程序").setMessage("你确定要退出吗？")
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					}).setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Only the positive button closes the activity; the negative one just
							// dismisses the dialog.
							finish();
						}
					}).show();
			return true;
		} else {
			// 非返回键事件交给父类处理
			return super.onKeyDown(keyCode, event);
		}

	}

	
	/**
	 * Exactly one of the four icons is highlighted for type 1 to 4; any other value highlights
	 * none.
	 */
	private void setBtState(int type){
		if(type==1){
			bt_home.setImageResource(R.drawable.bt_baidu_select);
		}else{
			bt_home.setImageResource(R.drawable.bt_baidu);
		}
		if(type==2){
			bt_baidu.setImageResource(R.drawable.bt_taobao_select_3);
		}else{
			bt_baidu.setImageResource(R.drawable.bt_taobao_3);
		}
		if(type==3){
			bt_taobao.setImageResource(R.drawable.bt_taobao_select_4);
		}else{
			bt_taobao.setImageResource(R.drawable.bt_taobao_4);
		}
		if(type==4){
			bt_about.setImageResource(R.drawable.bt_about_select);
		}else{
			bt_about.setImageResource(R.drawable.bt_about);
		}
	}
	
	/**
	 * Acts only on entry URLs; other URLs leave the history and bars untouched.
	 */
	private void makeBack(String url){
		if(url.equals(homeUrl) || url.equals(baiduUrl) || url.equals(taobaoUrl)){
			btLayout.setVisibility(View.VISIBLE);
			navLayout.setVisibility(View.INVISIBLE);
			vec.removeAllElements();
		    vec.addElement(url);
			vecIndex=0;
		}
	}
	private void makeVec(String url){
		if(url.equals(homeUrl) || url.equals(baiduUrl) || url.equals(taobaoUrl)){
			btLayout.setVisibility(View.VISIBLE);
			navLayout.setVisibility(View.INVISIBLE);
			vec.removeAllElements();
		    vec.addElement(url);
			vecIndex=0;
		}else{
			btLayout.setVisibility(View.INVISIBLE);
			navLayout.setVisibility(View.VISIBLE);
			// 丢弃当前位置之后的前进记录
			vec.setSize(vecIndex + 1);
			vec.addElement(url);
			vecIndex++;
		}
	}
	
	

	private ValueCallback<Uri> mUploadMessage;
	private int FILECHOOSER_RESULTCODE = 998;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE && mUploadMessage != null) {
			// Cancelling or a missing intent passes null, so the page still gets an answer.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared after one delivery so a later result cannot reach an already used callback.
			mUploadMessage = null;
		}
	}
}
