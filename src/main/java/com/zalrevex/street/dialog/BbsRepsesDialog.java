/*
 * Reply dialog for a post: the user types text, may pick images through a separate picker
 * activity, and sends both in one multipart POST. Picked images come back through the static
 * BbsSaveBean fields; each onResume rebuilds adapterBitmap from the entries flagged true in
 * mSelectMap and shows them in a horizontal list. The host activity must implement
 * DialogRepseFragmentListener, since onAttach casts it and a successful reply reports "4" through
 * it. The static selection is cleared when the view is destroyed or after a successful send, so a
 * later dialog starts without images.
 */
package com.zalrevex.street.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.zalrevex.street.activity.BbsChoosePictureActivity;
import com.zalrevex.street.activity.LoginActivity;
import com.zalrevex.street.base.BaseConstant;
import com.zalrevex.street.base.BaseDialog;
import com.zalrevex.street.bean.BbsSaveBean;
import com.zalrevex.street.util.BpUtils;
import com.zalrevex.street.util.NetWorkUtils;
import com.zalrevex.street.util.SPUtils;
import com.zalrevex.street.view.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:帖子的回复弹出框
 */
public class BbsRepsesDialog extends BaseDialog{
	
	private ImageView im_chose_picture;//选择图片
	private HorizontalListView listview;//图片列表
	/**
	 * Taken from BbsSaveBean.mListBitmap on resume; the positions in the selection map index into
	 * it.
	 */
	private List<String> mListBitmap;
	private TextView tv_repse;//发布按钮
	private EditText et_apay;//输入框
	private String str_et_apay;//输入框的内容
	/**
	 * Selected positions from getSelectItems, each an Integer index into mListBitmap.
	 */
	private List getAdapterlist;//接受图片数据
	private Context context;
	private View viewRoot;
	private ImageView close;
	
	/**
	 * Shown by RepseAdatper and uploaded by PostHttps; set to null by onClearDate.
	 */
	List<String> adapterBitmap;//回传的图片地址
	BitmapUtils mBitmapUtils;
	/**
	 * Same map as BbsSaveBean.mSelectMap: list position to whether that image is picked.
	 */
	HashMap<Integer, Boolean> mSelectMap;
	
	
	/**
	 * The attached activity, set in onAttach and told "4" after the server accepts a reply.
	 */
	DialogRepseFragmentListener listener;
	public interface DialogRepseFragmentListener { // 本fragment用于接口传值的回调
		public void dialogRepseFragment(String string);
	}
	/**
	 * Created anew on each send that passes the input checks, with caching turned off.
	 */
	HttpUtils httpUtils;
	/**
	 * Inflates the reply layout, finds its views, then calls the no-argument initView to wire the
	 * clicks; context is the host activity.
	 */
	@SuppressLint("NewApi")
	@Override
	public View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.dialog_bbs_repse, null);
		context = getActivity();
		tv_repse = (TextView) viewRoot.findViewById(R.id.tv_repse);
		et_apay = (EditText) viewRoot.findViewById(R.id.et_apay);
		close = (ImageView) viewRoot.findViewById(R.id.close);
		
		im_chose_picture = (ImageView) viewRoot.findViewById(R.id.im_chose_picture);
		listview = (HorizontalListView) viewRoot.findViewById(R.id.listview);
		mBitmapUtils = new BitmapUtils(context);

		initView();
		return viewRoot;
	}


	/**
	 * Sizes the dialog to 80% of screen width, then, if a selection exists, turns the picked
	 * positions into paths and shows them.
	 */
	@SuppressLint("NewApi")
	public void onResume() {
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		getDialog().getWindow().setLayout((int) (metric.widthPixels * 0.8),LayoutParams.WRAP_CONTENT);
		
		// Null until the picker has stored a selection; without one no adapter is set here and the
		// list keeps whatever it had.
		if(BbsSaveBean.mSelectMap!=null){
			mListBitmap = BbsSaveBean.mListBitmap;
			getAdapterlist = getSelectItems();
			adapterBitmap = new ArrayList<String>();
			RepseAdatper repseAdatper = new RepseAdatper();
			if(getAdapterlist.size()>0){
				for (int i = 0; i < getAdapterlist.size(); i++) {
					// Example: mSelectMap {0:true, 2:false, 3:true} yields positions 0 and 3, so
					// adapterBitmap gets mListBitmap[0] and mListBitmap[3], in HashMap iteration
					// order.
					int p = (Integer) getAdapterlist.get(i);
					String str_url = mListBitmap.get(p);	
					adapterBitmap.add(str_url);
			}
			if(adapterBitmap.size()>0){
				listview.setAdapter(repseAdatper);
				}
			}else{
				// With nothing picked the adapter is still set over the new empty list, so the
				// list shows zero items instead of an earlier selection.
				listview.setAdapter(repseAdatper);
			}
		}
		super.onResume();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Fails at attach time with a ClassCastException when the host does not implement the
		// listener, since the success callback calls it without a check.
		try {
			listener = (DialogRepseFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement DialogRepseFragmentListener");
		}
		
		
	}
	
	/**
	 * Collects the keys whose value is true from BbsSaveBean.mSelectMap and keeps that map in
	 * mSelectMap; the static map must be non-null, which onResume checks before calling.
	 */
	public List<Integer> getSelectItems() {
		mSelectMap = BbsSaveBean.mSelectMap;
		List<Integer> list = new ArrayList<Integer>();
		for (Iterator<Map.Entry<Integer, Boolean>> it = mSelectMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Integer, Boolean> entry = it.next();
			// A null flag would throw NullPointerException on unboxing, so the picker must store
			// Boolean values.
			if (entry.getValue()) {
				list.add(entry.getKey());
			}
		}
		return list;
	}
	
	/**
	 * Wires three clicks: close dismisses, send goes through the network and login checks to
	 * PostHttps, and the picture icon opens BbsChoosePictureActivity, whose choice is read back on
	 * the next onResume.
	 */
	private void initView() {
		close.setOnClickListener(new View.OnClickListener() {
			

			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		tv_repse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if (NetWorkUtils.isConnected(context)) { // 判断网络状态
					// 判断用户是否登录
					if (BaseConstant.USERLOGIN == true) {
						PostHttps();
							
					} else if (BaseConstant.USERLOGIN == false) {

						// Not logged in: opens LoginActivity and leaves the typed text in the
						// field.
						Intent intent = new Intent();
						intent.setClass(context, LoginActivity.class);
						context.startActivity(intent);

					}
				} else {
					Toast.makeText(context, "暂无网络", Toast.LENGTH_SHORT).show();
				}
				
				
				
			}
		});
		
		im_chose_picture.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				intent.setClass(context,  BbsChoosePictureActivity.class);
				context.startActivity(intent);
			}
		});	
	}
	
	
	/**
	 * Lists adapterBitmap paths as thumbnails loaded by BitmapUtils; a new item view is inflated
	 * for every position, and getItem returns the position itself rather than the path.
	 */
	class RepseAdatper extends BaseAdapter{

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_bbs_repsehorizontal, null);
			String path = adapterBitmap.get(position);
			ImageView im_photo = (ImageView) itemView.findViewById(R.id.im_photo);
			mBitmapUtils.display(im_photo, path);
			
			return itemView;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public Object getItem(int position) {
			
			return position;
		}

		@Override
		public int getCount() {
			
			return adapterBitmap.size();
		}
		
	}
	/**
	 * Drops the static selection and the local path list, so the next resume skips rebuilding and
	 * a later dialog sees none of these images.
	 */
	public void onClearDate() {
		BbsSaveBean.mListBitmap = null;
		BbsSaveBean.mSelectMap  = null;
		adapterBitmap = null;
	}
	
	
	/**
	 * Clears the shared selection whenever the view goes away, including a dismiss without
	 * sending.
	 */
	public void onDestroyView() {
		onClearDate();
		super.onDestroyView();
	}
	/**
	 * Sends the reply only when the text is non-empty and a stored "mid" exists, otherwise it
	 * shows a toast that content cannot be empty. The first image goes as "userfile" and the rest
	 * as "userfile1", "userfile2" and so on, all typed image/png.
	 */
	@SuppressLint("NewApi")
	private void PostHttps() {
		Toast.makeText(context, "发布中……", Toast.LENGTH_LONG).show();
		// The "none" default marks a missing thread id and stops the send.
		String tid = (String) SPUtils.get(context, "mid", "none");// tid
		                                 
		str_et_apay = et_apay.getText().toString();
		if(!str_et_apay.equals("")&& str_et_apay != null && !tid.equals("none")){
			
		 httpUtils = new HttpUtils();
		 // Expiry and cache size are all zero, turning off xUtils response caching for this
		 // client.
		 httpUtils .configCurrentHttpCacheExpiry(0);
		 httpUtils .configDefaultHttpCacheExpiry(0);
		 httpUtils.configHttpCacheSize(0);
		RequestParams params = new RequestParams("UTF-8");
		
		params.addBodyParameter("tid", tid);	
		params.addBodyParameter("username", BaseConstant.username);// 用户名
		params.addBodyParameter("uid", BaseConstant.uid);
		params.addBodyParameter("message", str_et_apay);//发帖的内容
		
		if (adapterBitmap != null
				&& !adapterBitmap.equals("")
				&& adapterBitmap.size()>0) {
			
			for (int i = 0; i < adapterBitmap.size(); i++) {
				
				File file;// 创建一个文件
				
				// Index 0 is sent under "userfile" with no suffix; index 2, for example, becomes
				// "userfile2" in the branch below.
				if(i==0){
					file = new File(adapterBitmap.get(0));
					// 100*1024 = 102400 bytes; a 150 KB file is decoded by BpUtils.getimage and
					// written back through Bitmap2file before it is attached, while a 90 KB file
					// is attached as is.
					if (file.length() > 100*1024) {// 当前图片大于100K
						Bitmap mbi = BpUtils.getimage(adapterBitmap.get(0));
						File filse = BpUtils.Bitmap2file(mbi, file);
						params.addBodyParameter("userfile", filse,
								"image/png");
					}else{
						params.addBodyParameter("userfile", file, "image/png");
					}
					
				}
				
				if(i>0){
					file = new File(adapterBitmap.get(i));
					if (file.length() > 100*1024) {// 当前图片大于100K
						Bitmap mbi = BpUtils.getimage(adapterBitmap.get(i));
						File refile = BpUtils.Bitmap2file(mbi, file);
						
						params.addBodyParameter("userfile"+i,refile,"image/png");
							
					}else{
					    params.addBodyParameter("userfile"+i, file, "image/png");
					}
				}
				
			
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.streetapp.example/uc_server/MobileAPP_Test/ucexample_2.php?example=pmlist&action=send_reply",
				params, new RequestCallBack<String>() {
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						
						Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
					}
					
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String code = "";
						try {
							// The server's rtnmessage field decides the result; unparsable JSON or
							// a missing field is treated as "-1".
							code = new JSONObject(arg0.result).getString("rtnmessage");
						} catch (JSONException e) {
							e.printStackTrace();
							code = "-1";
						}
						
						// On "0" the host is told "4", the input is emptied, the static selection
						// cleared and the dialog closed; values other than "0" and "-1" show no
						// message.
						if(code.equals("0")){							
							listener.dialogRepseFragment("4");
							Toast.makeText(context, "发布成功", Toast.LENGTH_SHORT).show();
							et_apay.setText("");
							onClearDate();
							dismiss();
						}
						if(code.equals("-1")){
							Toast.makeText(context, "发布失败", Toast.LENGTH_SHORT).show();
						}
						
					}
		});
		}else{
			Toast.makeText(context, "内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}
}
