/*
 * Shows hot posts in two side-by-side list columns, filled from one GET request whose JSON array
 * is split by index. initView starts the asynchronous request and returns at once. On success, the
 * parsed array is stored in jsonArray and passed to two adapters: the left column shows even
 * indices and the right column shows odd ones. The scroll listeners keep both columns at the same
 * row and offset. The click listeners use the same index mapping to open the detail screen for the
 * tapped post. The page field goes into the request URL but is not changed in this class.
 */
package com.zalrevex.street.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.FriendPostDetailActivity;
import com.zalrevex.street.base.BaseFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交友主界面热门Tab（两列瀑布流）
 * 
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class FriendHotFragment extends BaseFragment
{

	private View rootView;
	private ListView lv_left;
	private ListView lv_right;
	// 图片处理工具
	private BitmapUtils bitmapUtils;
	// 显示的页面
	private int page = 1;
	// Stays null until a response parses; after that it holds the array the adapters and the click
	// listeners index into.
	private JSONArray jsonArray = null;

	@Override
	public View initView( LayoutInflater inflater )
	{
		rootView = inflater.inflate( R.layout.frag_friend_hot, null );
		lv_left = (ListView) rootView.findViewById( R.id.lv_left );
		lv_right = (ListView) rootView.findViewById( R.id.lv_right );

		// Created before getDatas so it exists by the time a response builds adapters that load
		// images through it.
		bitmapUtils = new BitmapUtils( getActivity() );
		// 两边同时移动
		setTogetherMove();
		// The request is asynchronous, so both lists start empty and get their adapters only
		// inside onSuccess.
		getDatas();
		initEvents();

		return rootView;
	}

	/**
	 * 两列listview同时移动
	 */
	private void setTogetherMove()
	{
		// Scrolling the left list drives the right one, and the right listener mirrors this, so
		// either column can be dragged.
		lv_left.setOnScrollListener( new OnScrollListener()
		{

			@Override
			public void onScrollStateChanged( AbsListView view, int scrollState )
			{
				// Flings are not checked here; alignment is enforced again once the list settles
				// to idle.
				if ( scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL )
				{
					View subView = view.getChildAt( 0 );
					// 右列可能没有条目（只有一条数据时）
					View otherChild = lv_right.getChildAt( 0 );
					if ( subView != null && otherChild != null )
					{
						int top = subView.getTop();
						int top1 = otherChild.getTop();
						// One row index pairs both columns, because row p holds item 2p on the
						// left and item 2p+1 on the right; for example, row 3 with top -40 puts
						// both lists at row 3, offset -40.
						int position = view.getFirstVisiblePosition();

						if ( top != top1 )
						{
							lv_left.setSelectionFromTop( position, top );
							lv_right.setSelectionFromTop( position, top );
						}
					}
				}
			}

			@Override
			public void onScroll( AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount )
			{
				View subView = view.getChildAt( 0 );
				if ( subView != null )
				{
					int top = subView.getTop();
					// Only the other list moves, and only when it is not level yet: setting a list from its own
					// onScroll lays it out again and calls onScroll again, without end.
					View otherChild = lv_right.getChildAt( 0 );
					if ( otherChild == null || otherChild.getTop() != top || lv_right.getFirstVisiblePosition() != firstVisibleItem )
					{
						lv_right.setSelectionFromTop( firstVisibleItem, top );
					}
				}
			}
		} );

		// Mirror of the left listener with the two lists swapped.
		lv_right.setOnScrollListener( new OnScrollListener()
		{

			@Override
			public void onScrollStateChanged( AbsListView view, int scrollState )
			{
				if ( scrollState == OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL )
				{
					View subView = view.getChildAt( 0 );

					if ( subView != null )
					{
						int top = subView.getTop();
						int top1 = lv_left.getChildAt( 0 ).getTop();
						int position = view.getFirstVisiblePosition();

						if ( top != top1 )
						{
							lv_left.setSelectionFromTop( position, top );
							lv_right.setSelectionFromTop( position, top );
						}
					}
				}
			}

			@Override
			public void onScroll( AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount )
			{
				View subView = view.getChildAt( 0 );

				if ( subView != null )
				{
					int top = subView.getTop();
					// Only the other list moves, and only when it is not level yet: setting a list from its own
					// onScroll lays it out again and calls onScroll again, without end.
					View otherChild = lv_left.getChildAt( 0 );
					if ( otherChild == null || otherChild.getTop() != top || lv_left.getFirstVisiblePosition() != firstVisibleItem )
					{
						lv_left.setSelectionFromTop( firstVisibleItem, top );
					}
				}
			}
		} );
	}

	private void initEvents()
	{
		lv_left.setOnItemClickListener( new OnItemClickListener()
		{

			@Override
			public void onItemClick( AdapterView<?> parent, View view,
					int position, long id )
			{
				// Left row p maps to array index 2p, so tapping row 2 opens item 4; its "id" is
				// shown in a toast and sent to the detail screen as the "tid" extra.
				if ( jsonArray != null )
				{
					try
					{
						JSONObject itemObject = jsonArray
								.getJSONObject( position * 2 );
						Toast.makeText(
								getActivity(),
								"帖子id==" + itemObject.getString( "id" ),
								Toast.LENGTH_SHORT ).show();
						
						String tid = itemObject.getString( "id" );
						
						Intent intent = new Intent();
						intent.setClass( getActivity(),
								FriendPostDetailActivity.class );
						intent.putExtra( "tid", tid );
						startActivity( intent );

					} catch ( JSONException e )
					{
						e.printStackTrace();
					}
				}
			}
		} );

		lv_right.setOnItemClickListener( new OnItemClickListener()
		{

			@Override
			public void onItemClick( AdapterView<?> parent, View view,
					int position, long id )
			{
				try
				{
					// Right row p maps to index 2p+1, so tapping row 2 opens item 5.
					JSONObject itemObject = jsonArray
							.getJSONObject( position * 2 + 1 );
					Toast.makeText( getActivity(),
							"帖子id==" + itemObject.getString( "id" ),
							Toast.LENGTH_SHORT ).show();
					
					String tid = itemObject.getString( "id" );
					
					Intent intent = new Intent();
					intent.setClass( getActivity(),
							FriendPostDetailActivity.class );
					intent.putExtra( "tid", tid );
					startActivity( intent );

				} catch ( JSONException e )
				{
					e.printStackTrace();
				}
			}
		} );
	}

	/**
	 * 加载数据
	 */
	private void getDatas()
	{

		// The 5000 ms value is the request timeout; the three cache settings of 0 keep responses
		// from being cached, so each call goes to the network.
		HttpUtils httpUtils = new HttpUtils( 5000 );

		httpUtils.configCurrentHttpCacheExpiry( 0 );
		httpUtils.configDefaultHttpCacheExpiry( 0 );
		httpUtils.configHttpCacheSize( 0 );
		httpUtils.configResponseTextCharset( "UTF-8" );

		String url = "http://www.bianminjie.com/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=hot&page="
				+ page;

		// A failed request does nothing, so the lists and jsonArray keep whatever they showed
		// before.
		httpUtils.send( HttpMethod.GET, url, new RequestCallBack<String>()
		{

			@Override
			public void onFailure( HttpException arg0, String arg1 )
			{
			}

			@Override
			public void onSuccess( ResponseInfo<String> responseInfo )
			{
				String result = responseInfo.result;
				if ( result != null )
				{
					// An empty page ends the list: the pages after it are empty too, so no
					// further page is requested and the lists stay as they are.
					if ( "[]".equals( result ) )
					{
						// 当前页为空时不再加载
					} else
					{

						if ( result != null && !"".equals( result )
								&& !"[]".equals( result ) )
						{
							try
							{
								// If parsing throws, jsonArray keeps its previous value, so the
								// adapters are rebuilt from older data or, on the first load, not
								// created at all.
								jsonArray = new JSONArray( result );
							} catch ( JSONException e )
							{
								e.printStackTrace();
							}

							if ( jsonArray != null )
							{
								// Both adapters share one array; only the side string decides
								// which indices each one shows.
								InnerHotAdapter simple_left_adapter = new InnerHotAdapter(
										"left", jsonArray );
								InnerHotAdapter simple_right_adapter = new InnerHotAdapter(
										"right", jsonArray );

								lv_left.setAdapter( simple_left_adapter );
								lv_right.setAdapter( simple_right_adapter );

							}
						}
					}
				}
			}
		} );
	}

	/**
	 * 瀑布流适配器
	 */
	@SuppressLint( "InflateParams" )
	private class InnerHotAdapter extends BaseAdapter
	{

		/**
		 * Expected to be "left" or "right"; getView fills a row only for these two values.
		 */
		private String side;
		private JSONArray jsonArray;
		// 屏幕宽度
		private int screenWidth = 0;

		private InnerHotAdapter( String side, JSONArray jsonArray )
		{
			this.side = side;
			this.jsonArray = jsonArray;

			// Read once per adapter; each picture is sized to half of this width.
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics( metric );
			screenWidth = metric.widthPixels;
		}

		@Override
		public int getCount()
		{
			// With 5 items the left column gets 3 rows (0, 2, 4) and the right gets 2 (1, 3); with
			// 4 items each gets 2; with 1 item left gets 1 and right gets 0.
			if ( jsonArray.length() == 1 && "right".equals( side ) )
			{
				return 0;
			} else if ( jsonArray.length() % 2 == 1 && "left".equals( side ) )
			{// 是个单数，最后一个加给左列
				return jsonArray.length() / 2 + 1;
			} else
			{
				int len = jsonArray.length() / 2;
				return len;
			}
		}

		@Override
		public Object getItem( int position )
		{
			// Returns the row index, not the JSON object; callers index jsonArray themselves.
			return position;
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			JSONObject itemObject = null;
			try
			{
				// The same mapping as the click listeners: left row p reads 2p, right row p reads
				// 2p+1.
				if ( "left".equals( side ) )
				{
					itemObject = jsonArray.getJSONObject( position * 2 );
				} else if ( "right".equals( side ) )
				{
					itemObject = jsonArray.getJSONObject( position * 2 + 1 );
				}
			} catch ( JSONException e1 )
			{
				e1.printStackTrace();
			}

			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from( getActivity() ).inflate(
					R.layout.item_friend_hot, null );
			ImageView iv_hot_pic = (ImageView) view
					.findViewById( R.id.iv_hot_pic );
			LayoutParams lp = iv_hot_pic.getLayoutParams();

			TextView tv_hot_topic = (TextView) view
					.findViewById( R.id.tv_hot_topic );
			TextView tv_hot_name = (TextView) view
					.findViewById( R.id.tv_hot_name );
			TextView tv_hot_time = (TextView) view
					.findViewById( R.id.tv_hot_time );

			if ( itemObject != null )
			{
				try
				{
					// The server sends the size as strings, so both are parsed to int before
					// scaling.
					int picWidth = Integer.parseInt( itemObject
							.getJSONObject( "image" ).getString( "width" ) );
					int picHeight = Integer.parseInt( itemObject
							.getJSONObject( "image" ).getString( "height" ) );

					// The height is scaled by column width over picture width, so the picture keeps
					// its aspect ratio.
					lp.width = ( screenWidth / 2 );
					if ( picWidth > 0 )
					{
						// Multiplying before dividing keeps integer precision: on a 1080 px screen
						// the column is 540, so an 800×600 picture becomes 600*540/800 = 405 px
						// high.
						lp.height = picHeight * ( screenWidth / 2 ) / picWidth;
					}
					iv_hot_pic.setLayoutParams( lp );

					// Loads the picture from its URL into the sized view; the layout size is set
					// before this call.
					bitmapUtils.display( iv_hot_pic, itemObject
							.getJSONObject( "image" ).getString( "image_url" ) );
					tv_hot_topic.setText( itemObject.getString( "content" ) );
					tv_hot_name.setText( itemObject.getString( "author" ) );
					tv_hot_time.setText( itemObject.getString( "dateline" ) );

				} catch ( JSONException e )
				{
					e.printStackTrace();
				}
			}

			return view;
		}
	}
}
