/*
 * Screen for composing a friend-circle post: it loads the topic list from the server into a grid,
 * keeps the chosen topic's id and title in cid and title, and shows picked pictures in a
 * horizontal strip. The picked pictures come from the static fields of BbsSaveBean, which are read
 * in onResume and cleared in onDestroy. Tapping the title bar's publish button runs PostHttp,
 * which validates the input, builds the multipart body in editPubParams and posts it. After a
 * reply that parses, whatever its status, the activity finishes.
 */
package com.zalrevex.street.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalrevex.street.R;
import com.zalrevex.street.base.BaseActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.bean.BbsSaveBean;
import com.zalrevex.street.util.BpUtils;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.view.HorizontalListView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布：话题发布
 * 
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class FriendPubActivity extends BaseActivity {

    // Id and title of the topic to publish to, sent as cid and cname; both start empty when the
    // intent does not carry them.
    private String cid = "", title = "";
    // Topic list from the last successful fetch; the grid's item click indexes into it, so it
    // stays null until getTopics succeeds.
    private JSONArray jsonArray = null;
    private GridView gridview;
    private HorizontalListView listview = null;
    private ImageView iv_chose_picture = null;
    private EditText et_content = null;
    private TextView tv_no_topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_friend_pub);
	getIntentDatas();
	// mBitmapUtils must exist before onResume can attach RepseAdatper, whose getView uses it to
	// load thumbnails.
	mBitmapUtils = new BitmapUtils(this);
	initViews();
	getTopics();
	initEvents();
    }

    private void getIntentDatas() {
	Intent intent = getIntent();
	if (intent.getStringExtra("cid") != null) {
	    cid = intent.getStringExtra("cid");
	}
	if (intent.getStringExtra("title") != null) {
	    title = intent.getStringExtra("title");
	}
    }

    @Override
    protected void initViews() {
	initTitle();
	listview = (HorizontalListView) findViewById(R.id.listview);
	iv_chose_picture = (ImageView) findViewById(R.id.iv_chose_picture);
	et_content = (EditText) findViewById(R.id.et_content);
	gridview = (GridView) findViewById(R.id.gridview);
	tv_no_topic = (TextView) findViewById(R.id.tv_no_topic);
    }

    /**
     * 获取话题数据
     */
    private void getTopics() {
	// Offline, the grid is swapped for the "no topic" text and no request is made.
	if (!NetWorkUtils.isConnected(this)) {
	    showShortToast("暂无网络");
	    if (tv_no_topic.getVisibility() != View.VISIBLE) {
		tv_no_topic.setVisibility(View.VISIBLE);
	    }
	    if (gridview.getVisibility() != View.GONE) {
		gridview.setVisibility(View.GONE);
	    }
	    return;
	}
	HttpUtils httpUtils = new HttpUtils(5 * 1000);
	httpUtils.configCurrentHttpCacheExpiry(0);
	httpUtils.configDefaultHttpCacheExpiry(0);
	httpUtils.configHttpCacheSize(0);// 设置缓存大小
	httpUtils.configResponseTextCharset("UTF-8"); // 设置数据的字节编码

	String url = "http://www.service.example/uc_server/MobileAPP_Test/friend_chat.php?action=category&type=category_topic";
	httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

	    @Override
	    public void onFailure(HttpException httpException, String msg) {
	    }

	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		// An empty or "[]" reply returns before touching the views, and so does a failed request,
		// so the visibility set before the request is kept.
		if (result == null || "[]".equals(result) || "".equals(result)) {
		    return;
		}
		if (tv_no_topic.getVisibility() != View.GONE) {
		    tv_no_topic.setVisibility(View.GONE);
		}
		if (gridview.getVisibility() != View.VISIBLE) {
		    gridview.setVisibility(View.VISIBLE);
		}
		try {
		    jsonArray = new JSONArray(result);
		    // 高亮的话题就是要发布到的话题：带来的cid，没有时为第0个
		    int index = 0;
		    for (int i = 0; i < jsonArray.length(); i++) {
			if (jsonArray.getJSONObject(i).getString("id").equals(cid)) index = i;
		    }
		    // Overwrites cid and title with the server's values so the post always targets a
		    // listed topic; an empty array here makes getJSONObject(0) throw, landing in the catch
		    // below.
		    cid = jsonArray.getJSONObject(index).getString("id");
		    title = jsonArray.getJSONObject(index).getString("title");
		    InnerPubTopicAdapter topicAdapter = new InnerPubTopicAdapter(jsonArray, index);
		    gridview.setAdapter(topicAdapter);
		} catch (JSONException e) {
		    e.printStackTrace();
		    if (tv_no_topic.getVisibility() != View.VISIBLE) {
			tv_no_topic.setVisibility(View.VISIBLE);
		    }
		    if (gridview.getVisibility() != View.GONE) {
			gridview.setVisibility(View.GONE);
		    }
		}
	    }

	});
    }

    /**
     * 自定义adapter
     * 
     * 
     */
    private class InnerPubTopicAdapter extends BaseAdapter {

	/**
	 * Position of the highlighted cell; the grid gets a new adapter to move the highlight instead
	 * of having this value changed.
	 */
	private JSONArray jsonArray;
	private int index;

	private InnerPubTopicAdapter(JSONArray jsonArray, int index) {
	    this.jsonArray = jsonArray;
	    this.index = index;
	}

	@Override
	public int getCount() {
	    return jsonArray.length();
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
	    JSONObject itemObject = null;
	    try {
		itemObject = jsonArray.getJSONObject(position);
	    } catch (JSONException e) {
		e.printStackTrace();
	    }
	    // A new view is inflated on every call with convertView ignored, so a cell highlighted
	    // earlier is never reused under another position.
	    View view = LayoutInflater.from(FriendPubActivity.this).inflate(R.layout.item_friend_grid_topic,
		    null);
	    RelativeLayout rl_topic_frame = (RelativeLayout) view.findViewById(R.id.rl_topic_frame);
	    if (position == index) {
		rl_topic_frame.setBackgroundColor(FriendPubActivity.this.getResources().getColor(R.color.lightyellow));
	    }
	    TextView tv_topic = (TextView) view.findViewById(R.id.tv_topic);
	    if (itemObject != null) {
		try {
		    tv_topic.setText(itemObject.getString("title"));
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	    return view;
	}

    }

    @Override
    protected void initEvents() {
	iv_chose_picture.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		startActivity(BbsChoosePictureActivity.class);
	    }
	});

	gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rebuilding the adapter with the tapped position moves the highlight, and the same
		// position then becomes the publish target.
		gridview.setAdapter(new InnerPubTopicAdapter(jsonArray, position));
		try {
		    cid = ((JSONObject) jsonArray.get(position)).getString("id");
		    title = ((JSONObject) jsonArray.get(position)).getString("title");
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	});
    }

    private void initTitle() {
	setLeftGoneVisible("SHOW");
	setCenterGoneVisible("朋友圈");
	setRightGoneVisible("SHOW", "发布", new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Opens login, naming this activity as the return target, only when uid is an empty
		// string; any other value, null included, goes straight to PostHttp.
		if (BaseConstant.uid != null && "".equals(BaseConstant.uid)) {
		    Bundle bundle = new Bundle();
		    bundle.putString("to_activity", FriendPubActivity.class.getName());
		    startActivity(LoginActivity.class, bundle);
		} else {
		    PostHttp();
		}
	    }
	});
    }

    // Trimmed post text, captured in PostHttp and re-encoded in editPubParams before it is sent.
    private String content = "";

    private void PostHttp() {
	if (!NetWorkUtils.isConnected(this)) {
	    showShortToast("暂无网络");
	    return;
	}
	if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
	    showShortToast("请填写发布内容！");
	    return;
	}
	content = et_content.getText().toString().trim();
	// The at-least-one-picture rule only applies once onResume has built adapterBitmap; while it
	// is null this check passes.
	if (adapterBitmap != null && adapterBitmap.size() == 0) {
	    showShortToast("请至少选择一张图片！");
	    return;
	}

	HttpUtils httpUtils = new HttpUtils(5 * 1000);
	httpUtils.configCurrentHttpCacheExpiry(0);
	httpUtils.configDefaultHttpCacheExpiry(0);
	httpUtils.configHttpCacheSize(0);
	httpUtils.configResponseTextCharset("UTF-8");

	RequestParams params = editPubParams();
	String url = "http://www.service.example/uc_server/MobileAPP_Test/friend_chat.php?action=publish";
	// A null params means editPubParams found no topic id or no picture, so nothing is sent.
	if (url != null && params != null) {
	    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException httpException, String msg) {
		    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
		    String result = responseInfo.result;
		    if (result == null || "[]".equals(result) || "".equals(result)) {
			showShortToast("没有返回值！");
		    } else {

			try {
			    JSONObject jsonObject = new JSONObject(result);
			    String status = jsonObject.getString("status");
			    if (status != null && "1".equals(status)) {
				showShortToast("发布成功！");
			    } else if (status != null && "-2".equals(status)) {
				showShortToast("发布失败！");
			    } else if (status != null && "-1".equals(status)) {
				showShortToast("发布不成功！");
			    } else {
				showShortToast("数据错误！");
			    }
			    // Reached for every parsed status, failures included; only unparsable JSON keeps
			    // the screen open.
			    finish();
			} catch (JSONException e) {
			    e.printStackTrace();
			    showShortToast("数据错误！");
			}
		    }
		}
	    });
	} else {
	    showShortToast("参数错误，请返回重新编辑!");
	}
    }

    private RequestParams editPubParams() {
	RequestParams params;
	params = new RequestParams("UTF-8");
	params.addBodyParameter("flag", "1");
	params.addBodyParameter("type", "2");
	// Without a topic id the request is abandoned and PostHttp shows the parameter error.
	if (cid == null || "".equals(cid)) {
	    params = null;
	    return params;
	}
	params.addBodyParameter("cid", cid);
	if (title != null && !"".equals(title)) {
	    params.addBodyParameter("cname", title);
	}
	params.addBodyParameter("uid", BaseConstant.uid);
	try {
	    content = new String(content.getBytes(), "UTF-8");
	} catch (UnsupportedEncodingException e1) {
	    e1.printStackTrace();
	}
	params.addBodyParameter("content", content);
	// Images are attached only when onResume has built adapterBitmap.
	if (adapterBitmap != null && !adapterBitmap.equals("")) {
	    int size = adapterBitmap.size();
	    if (size <= 0) {
		showShortToast("请至少选择一张照片！");
		return null;
	    } else {
		// 超过 100KB 的图片先压缩再上传
		for (int i = 0; i < adapterBitmap.size(); i++) {
		    File file;
		    if (i == 0) {
			file = new File(adapterBitmap.get(0));
			long length = file.length();
			// 0x19000 is 102400 bytes; larger files go through BpUtils.getimage and Bitmap2file,
			// and the file returned by Bitmap2file is uploaded in their place.
			if (length > 0x19000) {
			    Bitmap image = BpUtils.getimage(adapterBitmap.get(0));
			    File filse = BpUtils.Bitmap2file(image, file);
			    params.addBodyParameter("userfile", filse, "image/png");
			} else {
			    params.addBodyParameter("userfile", file, "image/png");
			}
		    }
		    if (i > 0) {
			file = new File(adapterBitmap.get(i));
			long length = file.length();
			if (length > 0x19000) {
			    Bitmap image = BpUtils.getimage(adapterBitmap.get(i));
			    File refile = BpUtils.Bitmap2file(image, file);
			    params.addBodyParameter("userfile" + i, refile, "image/png");
			} else {
			    params.addBodyParameter("userfile" + i, file, "image/png");
			}
		    }
		}
	    }
	}
	// The address field is always sent, and always empty.
	params.addBodyParameter("address", "");
	return params;
    }

    @Override
    public void onResume() {
	// Nothing changes when no selection map has been saved, so the strip keeps whatever adapter it
	// had.
	if (BbsSaveBean.mSelectMap != null) {
	    if (listview.getVisibility() != View.VISIBLE) {
		listview.setVisibility(View.VISIBLE);
	    }
	    // 传过来的地址先更新
	    mListBitmap = BbsSaveBean.mListBitmap;
	    // 准备数据源
	    getAdapterlist = getSelectItems();
	    adapterBitmap = new ArrayList<String>();
	    RepseAdatper mRepseAdatper = new RepseAdatper();
	    // 如果保存的选中图片list不为空，则执行
	    if (getAdapterlist.size() > 0) {
		for (int i = 0; i < getAdapterlist.size(); i++) {
		    // 根据选中的位置读出来的值
		    int p = (Integer) getAdapterlist.get(i);
		    // 地址
		    String str_url = mListBitmap.get(p);
		    adapterBitmap.add(str_url);
		}

		if (adapterBitmap.size() > 0) {
		    listview.setAdapter(mRepseAdatper);
		}
	    } else {
		// An empty selection still gets the adapter, with zero items, which clears any previous
		// thumbnails.
		listview.setAdapter(mRepseAdatper);
	    }
	}
	super.onResume();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Nulling the shared static fields means the next instance starts with no picked pictures;
	// adapterBitmap going null also turns off the picture checks.
	onClearDate();
    }

    private List getAdapterlist;
    // Paths of the picked pictures, in display and upload order; null until onResume finds a
    // selection map.
    List<String> adapterBitmap;
    private List<String> mListBitmap;
    private BitmapUtils mBitmapUtils;
    private HashMap<Integer, Boolean> mSelectMap;

    // Collects the keys whose value is true from BbsSaveBean.mSelectMap, keeping the field in sync
    // with it; the caller must have checked that the map is not null.
    public List<Integer> getSelectItems() {
	mSelectMap = BbsSaveBean.mSelectMap;
	List<Integer> list = new ArrayList<Integer>();
	for (Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap.entrySet().iterator(); it.hasNext();) {
	    Map.Entry<Integer, Boolean> entry = it.next();
	    if (entry.getValue()) {
		list.add(entry.getKey());
	    }
	}
	return list;
    }

    private void onClearDate() {
	BbsSaveBean.mListBitmap = null;
	BbsSaveBean.mSelectMap = null;
	adapterBitmap = null;
    }

    class RepseAdatper extends BaseAdapter {

	@Override
	public int getCount() {
	    return adapterBitmap.size();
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
	public View getView(int position, View view, ViewGroup parent) {
	    // Inflated fresh for every position; BitmapUtils loads the picture from the stored path
	    // into the cell.
	    view = LayoutInflater.from(FriendPubActivity.this).inflate(R.layout.item_bbs_repsehorizontal, null);
	    String path = adapterBitmap.get(position);
	    ImageView im_photo = (ImageView) view.findViewById(R.id.im_photo);
	    mBitmapUtils.display(im_photo, path);
	    return view;
	}

    }

}
