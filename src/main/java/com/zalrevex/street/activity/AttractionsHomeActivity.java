/*
 * Shows a paged list of attractions fetched as JSON over HTTP, sorted by one of four choices and,
 * once a location fix arrives, searched around the device's coordinates. At startup a location
 * callback races a three-second timer thread; whichever takes the activity's monitor first sets
 * the flag that stops the other from starting the first search. Each fetch increments intPage
 * before building the URL and rolls it back on failure or on an empty later page. A generation
 * counter lets a sort change discard responses from older requests, and bolLoadingPage stops
 * scrolling from starting overlapping page loads.
 */
package com.zalrevex.street.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.adapter.AtrractionsHomeAdapter;
import com.zalrevex.street.adapter.OrderCondAdapter;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseApplication;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アトラクションホーム画面
 */
public class AttractionsHomeActivity extends BaseActivity {
	/** 現在地点の経度 */
	protected String strPostionLongitude = "";
	/** 現在地点の緯度 */
	protected String strPostionLatitude = "";
	/** フィルター項目設定 */
	protected HashMap<String, String> hmFilterCond = null;
	/** ソート条件種別 */
	protected int intOrderCond = 0;
	/** 位置情報 */
	private LocationClient mLocationClient = null;
	/** ソートのポップアップウィンドウ */
	private PopupWindow attractionsOrderPopupWindow = null;
	/** リクエストなのページ数 */
	protected int intPage = 0;
	/** 観光地の総件数 */
	protected int intAttractionsCount = 0;
	/** 表示ListView */
	protected ListView lvAttractionsInfo= null;
	/** アトラクションホームAPT */
	protected AtrractionsHomeAdapter attractionsHomeAdapter = null;
	/** ListViewに表示するアトラクションデータ一覧 */
	protected List<JSONObject> attractionsInfoJsonList = null;
	/** リスト追加中画面 */
	protected LinearLayout llListViewFoot = null;
	/** 最後データの位置 */
	protected int intLastItemIndex = 0;
	/** 現在地点を取得処理済みフラグ */
	protected boolean bolGetPositionFlg = false;
	/** アトラクション情報表示済みフラグ */
	protected boolean bolShowAttractionsInfo = false;
	/** エラーメッセージ */
	protected TextView tvErrorMessage = null;
	/** 再接続ボタン */
	protected TextView tvReload = null;
	/** 位置情報のリスナー */
	private BDLocationListener mLocationListener = null;
	/** 一覧の世代番号 */
	private int intListGeneration = 0;
	/** ページ取得中フラグ */
	private boolean bolLoadingPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attractions_home);

		// 画面タイトル表示
		setLeftGoneVisible("SHOW");
		setCenterGoneVisible("景点门票");

		// The location client belongs to the application object and is shared, so this screen only
		// registers its own listener and removes it in onDestroy.
		mLocationClient = ((BaseApplication)getApplication()).mLocationClient;

		// 初期化処理
		initViews();

		// イベント初期化
		initEvents();
	}

	@Override
	protected void onDestroy() {
		// Unregistering keeps the shared client from calling back into this destroyed activity and
		// its views.
		mLocationClient.unRegisterLocationListener(mLocationListener);
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		// エラーメッセージ
		tvErrorMessage = (TextView)findViewById(R.id.tv_error_message);

		// 再接続ボタン
		tvReload = (TextView)findViewById(R.id.tv_reload);

		// ソートの初期画面を距離考え順に設定
		TextView tvOrderCondition = (TextView)findViewById(R.id.tv_order_cond);
		// This label matches sort index 0, which is the default value of intOrderCond and the item
		// checked in the popup.
		tvOrderCondition.setText("距离 近→远");

		// ソートのポップアップウィンドウを作成
		createAttractionsOrderPopupWindow();

		// 表示ListViewの初期化処理
		lvAttractionsInfo = (ListView)findViewById(R.id.lv_attractions_info);

		// 追加中画面を実装
		llListViewFoot = (LinearLayout)getLayoutInflater().inflate(R.layout.item_listview_load_footer, null);
		// The footer is added before setAdapter, which older platform versions require for list
		// footers.
		lvAttractionsInfo.addFooterView(llListViewFoot);

		// 観光地の一覧を用意
		attractionsInfoJsonList = new ArrayList<JSONObject>();

		// 観光地ホームアダプター
		attractionsHomeAdapter = new AtrractionsHomeAdapter(this, attractionsInfoJsonList);
		lvAttractionsInfo.setAdapter(attractionsHomeAdapter);
		
		// 位置情報の取得を開始
		showActivity();

		// 3秒間後以前で位置情報を取得できない場合、デフォールトの位置情報を利用して検索を実行
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					 // Waits on a background thread so the screen is never blocked while waiting
					 // for a location fix.
					 Thread.sleep(3000);
					 
					 // 非同期処理以降に実際の位置情報を利用して観光地の情報を取得する場合、デフォールトの位置を利用した検索処理を行わない
					 synchronized (AttractionsHomeActivity.this) {
						 // If no fix has arrived, the search runs without coordinates, and
						 // editAttractionsHomeUrl then leaves out the circle parameter.
						 if (!bolGetPositionFlg) {
							 bolShowAttractionsInfo = true;
							 // 観光地一覧を取得、表示（画面の更新は画面スレッドで行う）
							 runOnUiThread(new Runnable() {
								 @Override
								 public void run() {
									 // Posted to the UI thread because showAttractionsInfo changes
									 // views.
									 showAttractionsInfo();
								 }
							 });
						 }
					 }
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	/**
	 * 位置情報を取得して、観光地情報を表示する処理
	 */
	protected void showActivity() {
		mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// 位置情報取得の結果判断
				if ((location.getLocType() == BDLocation.TypeGpsLocation)
						|| (location.getLocType() == BDLocation.TypeNetWorkLocation)
						|| (location.getLocType() == BDLocation.TypeOffLineLocation)) {
					// Only GPS, network and offline fixes are used; any other result clears both
					// coordinates, so the search runs without a location.
					strPostionLongitude = String.valueOf(location.getLongitude());
					strPostionLatitude = String.valueOf(location.getLatitude());
				} else {
					strPostionLongitude = "";
					strPostionLatitude = "";
				}
				// Stopping after the first callback makes one fix per screen enough to drive the
				// initial search.
				mLocationClient.stop();
				
				synchronized (AttractionsHomeActivity.this) {
					// 位置情報を取得済み
					bolGetPositionFlg = true;
					
					// まだ結果を表示しない場合、結果を表示
					if (!bolShowAttractionsInfo) {
						// 観光地一覧を取得、表示
						showAttractionsInfo();
					}
				}
			}
		};
		mLocationClient.registerLocationListener(mLocationListener);
		mLocationClient.start();
	}

	/**
	 * アトラクション一覧を初期化処理
	 */
	protected void initListViewInfo() {
		// リクエストのページ番号を初期化
		intPage = 0;
		// Requests capture the generation at send time, so any response still in flight from
		// before the reset returns early instead of appending old-order rows to the cleared list.
		intListGeneration++;
		// Cleared here so the next page request can start even though an older one is still
		// pending.
		bolLoadingPage = false;
		
		// 観光地の総件数を初期化
		intAttractionsCount = 0;
		// ListViewに表示するアトラクションデータ一覧を初期化
		attractionsInfoJsonList.clear();
		attractionsHomeAdapter.notifyDataSetChanged();
	}

	/**
	 * 景点一覧の表示
	 */
	protected void showAttractionsInfo() {
		// ネットワークの状態によってデータを取得、表示
		if (!NetWorkUtils.isConnected(this)) {
			// intPage has not been incremented yet, so 0 marks the first search; the HTTP
			// callbacks test 1 because they run after the increment.
			showNetworkErrMsg(0 == intPage, "暂无网络");
		} else {
			// 再接続ボタンを非表示にする
			tvReload.setVisibility(View.GONE);
			// エラーメッセージを非表示にする
			tvErrorMessage.setVisibility(View.GONE);

			// ListViewを表示する
			lvAttractionsInfo.setVisibility(View.VISIBLE);

			// ListViewに追加中画面追加
			if (0 == lvAttractionsInfo.getFooterViewsCount()) {
				// The footer may have been removed after the last page or after an error, so it is
				// added back before loading again.
				lvAttractionsInfo.addFooterView(llListViewFoot);
			}

			// 検索する条件を作成
			intPage++;
			String strAttractionsHomeUrl = editAttractionsHomeUrl();

			// ネットワーク処理
			HttpUtils httpUtils = new HttpUtils(5000);
			httpUtils.configCurrentHttpCacheExpiry(0L);
			httpUtils.configDefaultHttpCacheExpiry(0L);
			httpUtils.configHttpCacheSize(0);
			httpUtils.configResponseTextCharset("UTF-8");
			final int intRequestGeneration = intListGeneration;
			bolLoadingPage = true;
			httpUtils.send(HttpRequest.HttpMethod.GET, strAttractionsHomeUrl, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Stale response from before initListViewInfo ran; it must not touch the list
					// or the counters.
					if (intRequestGeneration != intListGeneration) {
						return;
					}
					bolLoadingPage = false;
					try {
						// 取得した結果を取得
						String strResponse = responseInfo.result;

						// 取得したデータの解析
						JSONArray jsonArray = new JSONArray(strResponse);
						// データが取得できない場合、エラーメッセージを表示
						if (null == jsonArray || 0 == jsonArray.length()) {
							// １ページ目の場合、エラーメッセージを表示
							if (1 == intPage) {
								tvErrorMessage.setVisibility(View.VISIBLE);
								lvAttractionsInfo.setVisibility(View.GONE);
								
							// ２ページ目以降の場合、追加中画面を非表示
							} else {
								// Rolling back and setting the total to the current size stops
								// further loads: with count 30 and 20 rows, an empty page 3 sets
								// the total to 20, so the scroll check total > size fails.
								intPage--;
								intAttractionsCount = attractionsInfoJsonList.size();
								if (0 != lvAttractionsInfo.getFooterViewsCount()) {
									lvAttractionsInfo.removeFooterView(llListViewFoot);
								}
							}
						} else {
							// The total is read from the first element of each page and replaces
							// the previous total.
							intAttractionsCount = jsonArray.getJSONObject(0).getInt("count");
							for (int i = 0; i < jsonArray.length(); i++) {
								attractionsInfoJsonList.add(jsonArray.getJSONObject(i));
							}
	
							// リストを表示し終わりの場合、追加中画面を非表示にする
							if ((intAttractionsCount <= attractionsInfoJsonList.size()) && (0 < lvAttractionsInfo.getFooterViewsCount())) {
								lvAttractionsInfo.removeFooterView(llListViewFoot);
							}
							attractionsHomeAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse failure is handled like a network failure; rolling back intPage
						// makes a retry request the same page again.
						showNetworkErrMsg(1 == intPage, "网络不给力，请稍后再试");
						intPage--;
					}
				}
				
				@Override
				public void onFailure(HttpException error, String strErrMsg) {
					if (intRequestGeneration != intListGeneration) {
						return;
					}
					bolLoadingPage = false;
					showNetworkErrMsg(1 == intPage, "网络不给力，请稍后再试");
					// Rolled back so that reload or the next scroll asks for the page that failed.
					intPage--;
				}
			});
		}
	}

	/**
	 * ネットワーク接続エラー時のメッセージ処理
	 * 
	 * @param bolInitFlg ユーザーの初回の検索の場合、true
	 * @param strErrMsg エラーメッセージ
	 */
	protected void showNetworkErrMsg(boolean bolInitFlg, String strErrMsg) {
		// On the first search the list is hidden and the reload button shown; on later pages the
		// loaded rows stay and only the loading footer is dropped.
		if (bolInitFlg) {
			// エラーメッセージを非表示にする
			tvErrorMessage.setVisibility(View.GONE);
			lvAttractionsInfo.setVisibility(View.GONE);
			tvReload.setVisibility(View.VISIBLE);
		} else {
			// ２ページ目以降の場合、追加中画面を非表示にする
			if (0 < lvAttractionsInfo.getFooterViewsCount()) {
				lvAttractionsInfo.removeFooterView(llListViewFoot);
			}
		}
		Toast.makeText(this, strErrMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 観光地一覧を取得するURLを編集する
	 * 
	 * @return 観光地一覧を取得するURL
	 */
	protected String editAttractionsHomeUrl() {
		StringBuilder sbAttractionsHomeUrl = new StringBuilder();
		sbAttractionsHomeUrl.append("http://www.service.example/uc_server/MobileAPP_Test/dataforticket.php?type=1");

		// Coordinates are sent only when a fix was taken, as longitude:latitude in that order.
		if (!"".equals(strPostionLongitude)) {
			sbAttractionsHomeUrl.append("&circle=");
			sbAttractionsHomeUrl.append(strPostionLongitude);
			sbAttractionsHomeUrl.append(":");
			sbAttractionsHomeUrl.append(strPostionLatitude);
		}
		sbAttractionsHomeUrl.append("&page=");
		sbAttractionsHomeUrl.append(intPage);
		sbAttractionsHomeUrl.append("&order=");
		// The order code is the index of the chosen entry in the popup's label array.
		sbAttractionsHomeUrl.append(intOrderCond);
		return sbAttractionsHomeUrl.toString();
	}

	/**
	 * ソートのポップアップウィンドウを作成
	 */
	protected void createAttractionsOrderPopupWindow() {
		final Resources resources = getResources();
		// Each label's index is both its position in the popup list and the order code sent to the
		// server.
		final String[] attractionsOrderArray = {"距离 近→远", "距离 远→近", "评分 低→高", "评分 高→低"};
		final ImageView ivOrderCondImage = (ImageView)findViewById(R.id.iv_order_cond_image);
		final TextView tvOrderCond = (TextView)findViewById(R.id.tv_order_cond);
		ListView lvAttractionsOrder = new ListView(this);
		lvAttractionsOrder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		lvAttractionsOrder.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lvAttractionsOrder.setSelector(R.color.white);
		lvAttractionsOrder.setVerticalScrollBarEnabled(false);

		OrderCondAdapter orderCondAdapter = new OrderCondAdapter(this, attractionsOrderArray, lvAttractionsOrder);
		lvAttractionsOrder.setAdapter(orderCondAdapter);
		lvAttractionsOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ソートの詳細情報に変更する場合、表示情報初期化、データ再取得
				if (intOrderCond != position) {
					TextView tvOrderItem = (TextView)view.findViewById(R.id.tv_order_item);
					tvOrderItem.setTextColor(resources.getColor(R.color.simpleblue));

					ImageView ivOrderSelect = (ImageView)view.findViewById(R.id.iv_order_select);
					ivOrderSelect.setVisibility(View.VISIBLE);

					// ソート条件の種類を選択してある情報にする
					intOrderCond = position;

					// ソート条件のイメージを変更する
					if ((0 == position) || (2 == position)) {
						ivOrderCondImage.setImageResource(R.drawable.hotelasc);
					} else {
						ivOrderCondImage.setImageResource(R.drawable.hoteldesc);
					}
					tvOrderCond.setText(attractionsOrderArray[position]);

					// 表示情報初期化、データ再取得
					initListViewInfo();
					showAttractionsInfo();
				}
				attractionsOrderPopupWindow.dismiss();
			}
		});
		// リストの先頭を選択してある情報にする
		lvAttractionsOrder.setItemChecked(0, true);

		// サイズを決める
		attractionsOrderPopupWindow = new PopupWindow(lvAttractionsOrder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// キーボードがあっても、入力できるのにする
		attractionsOrderPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		attractionsOrderPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 背景を白にする
		ColorDrawable dw = new ColorDrawable(-1);
		attractionsOrderPopupWindow.setBackgroundDrawable(dw);

		// 透明度
		attractionsOrderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 dimming applied when the popup is shown, however the popup is
				// closed.
				setBackgroundAlpha(1.0F);
			}
		});
	}

	/**
	 * 画面の透明度を指定
	 * 
	 * @param bgAlpha 透明度
	 */
	protected void setBackgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the alpha of the whole activity window, which dims everything behind the popup.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	@Override
	protected void initEvents() {
		// 再接続ボタン
		tvReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// データ再取得
				showAttractionsInfo();
			}
		});

		// アトラクション一覧に下方向の場合、データ更新処理
		lvAttractionsInfo.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// データが最後に到達して、未取得のデータがある場合、データ更新処理
				if ((intLastItemIndex >= attractionsInfoJsonList.size())
						&& (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState)
						&& (intAttractionsCount > attractionsInfoJsonList.size()) && !bolLoadingPage) {
					showAttractionsInfo();
				}
			}
		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 表示処理を理すデータの最後の位置を記録
				intLastItemIndex = firstVisibleItem + visibleItemCount;
			}
		});

		// ソートのボタン
		final LinearLayout llOrderCond = (LinearLayout)findViewById(R.id.ll_order_cond);
		llOrderCond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 指定した位置にPopupwindowを表示する
				attractionsOrderPopupWindow.showAtLocation(llOrderCond, Gravity.BOTTOM, 0, 0);
				// 半透明
				setBackgroundAlpha(0.5F);
			}
		});

		// 門票注文ボタン
		LinearLayout llAttractionsMy = (LinearLayout)findViewById(R.id.ll_attractions_my);
		llAttractionsMy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ネットワークを接続しない場合、ログインしない
				if (!NetWorkUtils.isConnected(AttractionsHomeActivity.this)) {
					Toast.makeText(AttractionsHomeActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = null;
					// ログインしていない場合、ログイン画面に遷移する。ログイン済みの場合、注文一覧画面に遷移する
					if ((null == BaseConstant.uid) || "".equals(BaseConstant.uid)) {
						intent = new Intent(AttractionsHomeActivity.this, LoginActivity.class);
						intent.putExtra("to_activity", "com.zalrevex.street.activity.AttractionsOrderListActivity");
					} else {
						intent = new Intent(AttractionsHomeActivity.this, AttractionsOrderListActivity.class);
					}
					// Starts either the login screen or the order list, depending on the uid
					// check.
					startActivity(intent);
				}
			}
		});
	}
}
