/*
 * Lists comments on a car activity. The row count comes from the countText string, while each
 * row's content is fetched over HTTP whenever the row is bound. Every bind requests page 1 of the
 * activity whose id is CarDetailsActivity.id and fills the row with the entry at that row's
 * position. The ViewHolder records the position it was last bound to, so a response that comes
 * back after the row was recycled is ignored.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.activity.CarDetailsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 活动列表的 Adapter
 */
public class CarActivityAdapter extends BaseAdapter {
	private String countText;
	private int count;
	private Context context;
	private BitmapUtils mBitmapUtils;

	public CarActivityAdapter(Context context, String countText) {
		this.context = context;
		this.countText = countText;
		// parseInt throws NumberFormatException if countText is not a plain integer, so the
		// adapter cannot be built from such text.
		this.count = Integer.parseInt(countText);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_car_activity, null, false);
			mHolder.usernmae = (TextView) convertView
					.findViewById(R.id.username);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			mHolder.date = (TextView) convertView.findViewById(R.id.date);
			mHolder.head_image=(ImageView) convertView.findViewById(R.id.head_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The holder's position is set before the request starts; the callback compares against it
		// to spot a row reused for another position.
		mHolder.position = position;
		getDatas(mHolder, position);
		return convertView;
	}

	private void getDatas(final ViewHolder mHolder, final int position) {
		// A new BitmapUtils replaces the field on every bind, and callbacks use whatever instance
		// the field holds when their response arrives.
		mBitmapUtils = new BitmapUtils(context);
		HttpUtils mHttpUtils = new HttpUtils();
		mHttpUtils
				.send(HttpRequest.HttpMethod.GET,
						"http://www.appserver.example/uc_server/MobileAPP_Test/dataforcaractivity.php?type=4&id="
								+ CarDetailsActivity.id+ "&page=1",
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// Duration 0 equals Toast.LENGTH_SHORT.
								Toast.makeText(context, "加载数据失败", 0).show();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								// An empty JSON array means there are no comments, and the row
								// keeps whatever it showed before.
								boolean noData = responseInfo.result
										.equals("[]");
								// a recycled row shows the position it got last
								if (!noData && mHolder.position == position) {
									try {
										JSONArray jArray = new JSONArray(
												responseInfo.result);
										// Every pass reads the entry at position, so all passes
										// write the same values. If the array has fewer than
										// position+1 entries, the lookup throws and the catch
										// below blanks the row.
										for (int i = 0; i < jArray.length(); i++) {
											JSONObject jObject = jArray
													.getJSONObject(position);
											mHolder.usernmae.setText(jObject
													.getString("username"));
											mHolder.content.setText(jObject
													.getString("content"));
											mHolder.date.setText(jObject
													.getString("date"));
											mBitmapUtils.display(mHolder.head_image, jObject
													.getString("head_image"));
										}
									} catch (JSONException e) {
										// Clearing every field keeps a recycled row from showing
										// another position's data after a parse failure.
										e.printStackTrace();
										mHolder.usernmae.setText("");
										mHolder.content.setText("");
										mHolder.date.setText("");
										mHolder.head_image.setImageDrawable(null);
									}
								}
							}

						});

	}

	/**
	 * Caches the row's child views and the position it was last bound to, which the network
	 * callback checks before writing.
	 */
	class ViewHolder {
		private TextView usernmae;
		private TextView content;
		private TextView date;
		private ImageView head_image;
		private int position;

	}
}
