/*
 * Backs a list in which each row shows three buttons carrying the second-level category names from
 * the secondcategory array of one entry of a JSON array, three names per row. Under each button
 * sits a hidden panel holding a ViewPager whose pages are three-column GridViews of that
 * category's threecategory names, six per page, with a row of dots that follows the selected page.
 * Tapping a button shows its panel and hides the other two in the row, recording the state in a
 * flag array with one slot per second-level name. Tapping a grid cell opens
 * LaborFullJobDetailActivity with that entry's catid, catname and upid, the second-level name and
 * the type.
 */
package com.zalrevex.street.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrevex.street.R;
import com.zalrevex.street.activity.LaborFullJobDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The name tables are read once from jsonArray[posi] in the four-argument constructor, while
 * getCount and the grid click handlers read jsonArray again each time they run.
 */
public  class LaborFulljobLvAdapter extends BaseAdapter {

	private Context context;
	private String[] list;
	/**
	 * Outer category list; only the element at index posi is read, always through its
	 * secondcategory array.
	 */
	private JSONArray jsonArray;
	private int posi;
	private String[] jsonStr;	//二级名字
	private String[][] thirdStr;	//三级名字
	/**
	 * Passed unchanged to the detail screen as the "type" extra.
	 */
	private int type;
	private boolean[] bolArr;	//ViewPager布局是否显示

	private List<RelativeLayout> popList = new ArrayList<RelativeLayout>();
	
	/**
	 * Order matters: initBoolArr calls getCount, which needs jsonArray and posi to be assigned
	 * first.
	 */
	public LaborFulljobLvAdapter(Context context, JSONArray jsonArray, int posi, int type) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.posi = posi;
		this.type = type;
		jsonStr = getJsonStr();
		thirdStr = getThirdStr();
		initBoolArr();
	}
	
	/**
	 * Stores only the context and the string array; jsonArray, jsonStr, thirdStr and bolArr keep
	 * their default null.
	 */
	public LaborFulljobLvAdapter(Context context, String[] list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * 列表布局中Button的Boolean数组初始化
	 */
	private void initBoolArr() {
		try {
			// The length works out to the number of second-level names, one flag per named button.
			// With 7 names getCount is 3 and 7%3 is 1, so (3-1)*3+1 = 7. With 6 names it is 2*3 =
			// 6, and with no names it is 0.
			int bolArrLength = 0;
			int jsonLength = jsonArray.getJSONObject(posi).getJSONArray("secondcategory").length();
			switch (jsonLength%3) {
				case 0:
					bolArrLength = getCount()*3;
					break;
					
				case 1:
					bolArrLength = (getCount()-1)*3 + 1;
					break;
					
				case 2:
					bolArrLength = (getCount()-1)*3 + 2;
					break;
			}
			bolArr = new boolean[bolArrLength];
			for (int i = 0; i < bolArrLength; i++) {
				bolArr[i] = false;
			}
		} catch (JSONException e1) {
			// If the secondcategory lookup throws, bolArr is never assigned and stays null.
			e1.printStackTrace();
		}
	}
	
	/**
	 * 得到三级栏目名称
	 */
	private String[][] getThirdStr() {
		try {
			int jsonLength = jsonArray.getJSONObject(posi).getJSONArray("secondcategory").length();
			String[] str = new String[jsonLength];				
			JSONArray lvArray = jsonArray.getJSONObject(posi).getJSONArray("secondcategory");
			// Assigns the field directly as well as returning it. Row k holds the third-level
			// names under second-level entry k, the same index jsonStr uses.
			thirdStr = new String[lvArray.length()][];
			for (int i = 0; i < lvArray.length(); i++) {
				JSONArray array = lvArray.getJSONObject(i).getJSONArray("threecategory");
				thirdStr[i] = new String[array.length()];
				for (int j = 0; j < array.length(); j++) {
					JSONObject object = array.getJSONObject(j);
					thirdStr[i][j] = object.getString("catname").toString();
				}
			}
			return thirdStr;
		} catch (JSONException e) {
			// A missing key or wrong type anywhere yields null, not a partly filled table.
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 得到二级栏目名称
	 */
	private String[] getJsonStr() {
		try {
			int jsonLength = jsonArray.getJSONObject(posi).getJSONArray("secondcategory").length();
			String[] str = new String[jsonLength];				
			// Index k here is shared with thirdStr and bolArr, and it places the name on row k/3,
			// button k%3.
			JSONArray array = jsonArray.getJSONObject(posi).getJSONArray("secondcategory");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				str[i] = object.getString("catname").toString();
			}
			return str;
		} catch (JSONException e) {
			// Any JSON lookup failure yields null for the whole array.
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public int getCount() {
		int count = 0;
		try {
			int jsonLength = jsonArray.getJSONObject(posi).getJSONArray("secondcategory").length();
			// Ceiling of names/3. 7 names give 1+2 = 3 rows, 6 give 0+2 = 2, and 0 give 0. If the
			// lookup throws, the count stays 0.
			count = (jsonLength%3 > 0 ? 1 : 0) + jsonLength/3;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// No item objects or ids are exposed; each row is built from its position alone.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the listeners,
		// pagers and dots built below belong to this view only.
		View view = LayoutInflater.from(context).inflate(R.layout.item_lab_posi, null);  
		final Button item_tv_1 = (Button) view.findViewById(R.id.item_tv_1);
		final Button item_tv_2 = (Button) view.findViewById(R.id.item_tv_2);
		final Button item_tv_3 = (Button) view.findViewById(R.id.item_tv_3);	
		// Copy of the row index for the grid click handlers, whose own position parameter shadows
		// this one.
		final int posi_0 = position;
		
		// li has one entry per second-level name, and entry k is this row's button in column k%3.
		// So li.get(position*3+c) is always button c+1 of the current view. With 5 names, for
		// example, li is [tv1, tv2, tv3, tv1, tv2].
		List<TextView> li = new ArrayList<TextView>();
		for (int i = 0; i < jsonStr.length; i++) {
			if (i == 0) {
				li.add(item_tv_1);
			} else if (i > 0) {
				if (i % 3 == 0) {
					li.add(item_tv_1);
				}
				if (i % 3 == 1) {
					li.add(item_tv_2);
				}
				if (i % 3 == 2) {
					li.add(item_tv_3);
				}
			}
		}
		
		//设置二级栏目名称
		if (getCount() == 1) {
			// With a single row, position is 0 and the remainder picks how many buttons get a
			// name; remainder 0 here means exactly three names.
			if (jsonStr.length%3 == 1) {
				li.get(position).setText(jsonStr[position]);
			} else if (jsonStr.length%3 == 2) {
				li.get(position).setText(jsonStr[position]);
				li.get(position+1).setText(jsonStr[position+1]);
			} else if (jsonStr.length%3 == 0) {
				li.get(position).setText(jsonStr[position]);
				li.get(position+1).setText(jsonStr[position+1]);
				li.get(position+2).setText(jsonStr[position+2]);
			}
		} else if (getCount() > 1) {
			// Rows before the last are always full. The last row fills only len%3 buttons, or all
			// three when the remainder is 0. With 7 names, rows 0 and 1 get names 0 to 5, and row
			// 2 gets name 6 on its first button only.
			if (position < getCount()-1) {
				li.get(position*3).setText(jsonStr[position*3]);
				li.get(position*3+1).setText(jsonStr[position*3+1]);
				li.get(position*3+2).setText(jsonStr[position*3+2]);
			}
			if (position == getCount()-1) {
				if (jsonStr.length%3 == 1) {
					li.get(position*3).setText(jsonStr[position*3]);
				} 
				if (jsonStr.length%3 == 2) {
					li.get(position*3).setText(jsonStr[position*3]);
					li.get(position*3+1).setText(jsonStr[position*3+1]);
				} 
				if (jsonStr.length%3 == 0) {
					li.get(position*3).setText(jsonStr[position*3]);
					li.get(position*3+1).setText(jsonStr[position*3+1]);
					li.get(position*3+2).setText(jsonStr[position*3+2]);
				}
			}
		}
		
		//添加viewpager布局
		/**
		 * 第一个布局vp
		 */
		final RelativeLayout ll_lab_item_bg1 = (RelativeLayout) view.findViewById(R.id.ll_lab_item_bg1);
		ViewPager myviewpager1 = (ViewPager) view.findViewById(R.id.myviewpager1);
		LinearLayout point_group1 = (LinearLayout) view.findViewById(R.id.point_group1);
		try {
			// Six cells per page, the same as GridAdapters.APP_PAGE_SIZE, so the page offset below
			// lines up with the slice each grid adapter shows.
			int gvCount1 = 6;
			int pageCount1 = 0;
			Map<Integer, GridView> gVmap1 = new HashMap<Integer, GridView>();
			JSONArray secondArray1 = jsonArray.getJSONObject(posi).getJSONArray("secondcategory");
			// Page count comes from this button's own third-level names (none for an empty button
			// in a short last row) at six cells per page. For example, 8 names give 8/6+1 = 2
			// pages, 12 give 2, and 3 give 0+1 = 1.
			int jsonLengths = position*3+0 < secondArray1.length() ? secondArray1.getJSONObject(position*3+0).getJSONArray("threecategory").length() : 0;
			if (jsonLengths%gvCount1 == 0) {
				pageCount1 = jsonLengths/gvCount1;
			} else {
				pageCount1 = jsonLengths/gvCount1 + 1;
			}

			for (int i = 0; i < pageCount1; i++) {
				GridView gridView = new GridView(context);
				// Column 0 plus the row index lets the adapter select second-level entry
				// position*3, then slice out page i's names.
				GridAdapters gvAdapter1 = new GridAdapters(i, pageCount1, thirdStr, position, 0);
				gridView.setNumColumns(3);
				gridView.setAdapter(gvAdapter1);
				gvAdapter1.notifyDataSetInvalidated();
				// Index in threecategory of this page's first cell. A tap at grid position p reads
				// entry posi1+p, so the third cell on page 1 is 6+2 = 8.
				final int posi1 = i*gvCount1;
				/**
				 * 子项点击事件, 获得三级菜单名称、catid、upid
				 */
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						try {
							JSONArray jsonArray = LaborFulljobLvAdapter.this.jsonArray.getJSONObject(LaborFulljobLvAdapter.this.posi).getJSONArray("secondcategory");
							// The JSON is read again at tap time because catid and upid are
							// needed, and thirdStr holds names only.
							JSONObject object = jsonArray.getJSONObject(posi_0*3 + 0);
							String titles = object.getString("catname");
							JSONArray secondArray = object.getJSONArray("threecategory");
							JSONObject obj = secondArray.getJSONObject(posi1 + position);
							String catid = obj.getString("catid");
							String catname = obj.getString("catname");
							String upid = obj.getString("upid");
							intent.putExtra("type", type);
							intent.putExtra("titles", titles);
							intent.putExtra("catid", catid);
							intent.putExtra("catname", catname);
							intent.putExtra("upid", upid);
							intent.setClass(context, LaborFullJobDetailActivity.class);
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				gVmap1.put(i, gridView);
			}
			
			// Pages are keyed 0 to pageCount1-1, the same positions the pager adapter looks up.
			MyViewPagerAdapter pageAdapter1 = new MyViewPagerAdapter(gVmap1);
			myviewpager1.setAdapter(pageAdapter1);
			pageAdapter1.notifyDataSetChanged();
			// Adds one dot per page into point_group1; the listener relights the dots as the pager
			// is swiped.
			PageControl pageControl1 = new PageControl(context, point_group1, pageCount1);
			myviewpager1.setOnPageChangeListener(new MyListener(pageControl1));
		} catch (JSONException e1) {
			// A JSON failure here leaves this pager without an adapter or dots.
			e1.printStackTrace();
		}
		
		/**
		 * 第二个布局vp
		 */
		final RelativeLayout ll_lab_item_bg2 = (RelativeLayout) view.findViewById(R.id.ll_lab_item_bg2);
		ViewPager myviewpager2 = (ViewPager) view.findViewById(R.id.myviewpager2);
		LinearLayout point_group2 = (LinearLayout) view.findViewById(R.id.point_group2);
		try {
			int gvCount2 = 6;
			int pageCount2 = 0;
			Map<Integer, GridView> gVmap2 = new HashMap<Integer, GridView>();
			JSONArray secondArray2 = jsonArray.getJSONObject(posi).getJSONArray("secondcategory");
			// Pages of this button's own third-level names, as for the first button.
			int jsonLengths = position*3+1 < secondArray2.length() ? secondArray2.getJSONObject(position*3+1).getJSONArray("threecategory").length() : 0;
			if (jsonLengths%gvCount2 == 0) {
				pageCount2 = jsonLengths/gvCount2;
			} else {
				pageCount2 = jsonLengths/gvCount2 + 1;
			}
			
			for (int i = 0; i < pageCount2; i++) {
				GridView gridView = new GridView(context);
				// Column 1 selects second-level entry position*3+1.
				GridAdapters gvAdapter2 = new GridAdapters(i, pageCount2, thirdStr, position, 1);
				gridView.setNumColumns(3);
				gridView.setAdapter(gvAdapter2);
				gvAdapter2.notifyDataSetInvalidated();
				final int posi2 = i*gvCount2;
				/**
				 * 子项点击事件, 获得三级菜单名称、catid、upid
				 */
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						try {
							JSONArray jsonArray = LaborFulljobLvAdapter.this.jsonArray.getJSONObject(LaborFulljobLvAdapter.this.posi).getJSONArray("secondcategory");
							// Column offset 1 matches the button this pager sits under.
							JSONObject object = jsonArray.getJSONObject(posi_0*3 + 1);
							String titles = object.getString("catname");
							JSONArray secondArray = object.getJSONArray("threecategory");
							JSONObject obj = secondArray.getJSONObject(posi2 + position);
							String catid = obj.getString("catid");
							String catname = obj.getString("catname");
							String upid = obj.getString("upid");
							intent.putExtra("type", type);
							intent.putExtra("catid", catid);
							intent.putExtra("catname", catname);
							intent.putExtra("upid", upid);
							intent.putExtra("titles", titles);
							intent.setClass(context, LaborFullJobDetailActivity.class);
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				gVmap2.put(i, gridView);
			}
			
			MyViewPagerAdapter pageAdapter2 = new MyViewPagerAdapter(gVmap2);
			myviewpager2.setAdapter(pageAdapter2);
			pageAdapter2.notifyDataSetChanged();
			PageControl pageControl2 = new PageControl(context, point_group2, pageCount2);
			myviewpager2.setOnPageChangeListener(new MyListener(pageControl2));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		/**
		 * 第三个布局vp
		 */
		final RelativeLayout ll_lab_item_bg3 = (RelativeLayout) view.findViewById(R.id.ll_lab_item_bg3);
		ViewPager myviewpager3 = (ViewPager) view.findViewById(R.id.myviewpager3);
		LinearLayout point_group3 = (LinearLayout) view.findViewById(R.id.point_group3);
		int gvCount3 = 6;
		int pageCount3 = 0;
		try {
			Map<Integer, GridView> gVmap3 = new HashMap<Integer, GridView>();
			JSONArray secondArray3 = jsonArray.getJSONObject(posi).getJSONArray("secondcategory");
			// Pages of this button's own third-level names, as for the first button.
			int jsonLengths = position*3+2 < secondArray3.length() ? secondArray3.getJSONObject(position*3+2).getJSONArray("threecategory").length() : 0;
			if (jsonLengths%gvCount3 == 0) {
				pageCount3 = jsonLengths/gvCount3;
			} else {
				pageCount3 = jsonLengths/gvCount3 + 1;
			}
			
			for (int i = 0; i < pageCount3; i++) {
				GridView gridView = new GridView(context);
				// Column 2 selects second-level entry position*3+2.
				GridAdapters gvAdapter3 = new GridAdapters(i, pageCount3, thirdStr, position, 2);
				gridView.setNumColumns(3);
				gridView.setAdapter(gvAdapter3);
				gvAdapter3.notifyDataSetInvalidated();
				final int posi3 = i*gvCount3;
				/**
				 * 子项点击事件, 获得三级菜单名称、catid、upid
				 */
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						try {
							JSONArray jsonArray = LaborFulljobLvAdapter.this.jsonArray.getJSONObject(LaborFulljobLvAdapter.this.posi).getJSONArray("secondcategory");
							// Column offset 2 matches the third button of the row.
							JSONObject object = jsonArray.getJSONObject(posi_0*3 + 2);
							String titles = object.getString("catname");
							JSONArray secondArray = object.getJSONArray("threecategory");
							JSONObject obj = secondArray.getJSONObject(posi3 + position);
							String catid = obj.getString("catid");
							String catname = obj.getString("catname");
							String upid = obj.getString("upid");
							intent.putExtra("type", type);
							intent.putExtra("catid", catid);
							intent.putExtra("catname", catname);
							intent.putExtra("upid", upid);
							intent.putExtra("titles", titles);
							intent.setClass(context, LaborFullJobDetailActivity.class);
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				gVmap3.put(i, gridView);
			}
			
			MyViewPagerAdapter pageAdapter3 = new MyViewPagerAdapter(gVmap3);
			myviewpager3.setAdapter(pageAdapter3);
			pageAdapter3.notifyDataSetChanged();
			PageControl pageControl3 = new PageControl(context, point_group3, pageCount3);
			myviewpager3.setOnPageChangeListener(new MyListener(pageControl3));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Rebuilt on every getView from this row's three panels, three per full row and len%3 for
		// the last row.
		popList.clear();
		try {
			for (int i = 0; i < getCount(); i++) {
				if (i < getCount()-1) {
					popList.add(ll_lab_item_bg1);
					popList.add(ll_lab_item_bg2);
					popList.add(ll_lab_item_bg3);
				}
				if (i == getCount()-1) {
					switch (jsonArray.getJSONObject(posi).getJSONArray("secondcategory").length()%3) {
					case 0:
						popList.add(ll_lab_item_bg1);
						popList.add(ll_lab_item_bg2);
						popList.add(ll_lab_item_bg3);
						break;
					case 1:
						popList.add(ll_lab_item_bg1);
						break;
					case 2:
						popList.add(ll_lab_item_bg1);
						popList.add(ll_lab_item_bg2);
						break;
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		item_tv_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No bounds guard is needed here, since every row has at least one name. With n
				// names the row index is below ceil(n/3), so position*3 is always below
				// bolArr.length = n.
				if (bolArr[0+position*3] && ll_lab_item_bg1.getVisibility() == View.VISIBLE) {
					// Closing path, taken only when this button's flag is set and its panel is
					// showing; it hides the panel and clears every flag, other rows included.
					ll_lab_item_bg1.setVisibility(View.GONE);
					bolArr[0+position*3] = false;
					for (int i = 0; i < bolArr.length; i++) {
						bolArr[i] = false;
					}
				} else {
					// Opening path: shows the panel, then sets every flag true except this row's
					// other two buttons, and hides those two panels.
					ll_lab_item_bg1.setVisibility(View.VISIBLE);
					bolArr[0+position*3] = true;
					for (int i = 0; i < bolArr.length; i++) {
						if (i == 1+position*3) {
							bolArr[1+position*3] = false;
						} else if (i == 2+position*3) {
							bolArr[2+position*3] = false;
						} else {
							bolArr[i] = true;
						}
					}
					if (ll_lab_item_bg2.getVisibility() != View.GONE) {
						ll_lab_item_bg2.setVisibility(View.GONE);
						bolArr[1+position*3] = false;
					}
					if (ll_lab_item_bg3.getVisibility() != View.GONE) {
						ll_lab_item_bg3.setVisibility(View.GONE);
						bolArr[2+position*3] = false;
					}
				}
			}
		});
		
		item_tv_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores the empty second button of a short last row. With 7 names, row 2 gives
				// index 7, which is not below bolArr.length 7, so the tap does nothing.
				if (1+position*3 >= bolArr.length) {
					return;
				}
				if (bolArr[1+position*3] && ll_lab_item_bg2.getVisibility() == View.VISIBLE) {
					ll_lab_item_bg2.setVisibility(View.GONE);
					bolArr[1+position*3] = false;
					for (int i = 0; i < bolArr.length; i++) {
						bolArr[i] = false;
					}
				} else {
					// The flag is raised here only when the panel was hidden. The loop below sets
					// it true in either case, because index 1+position*3 is not one of the two
					// indexes it skips.
					if (ll_lab_item_bg2.getVisibility() != View.VISIBLE) {
						ll_lab_item_bg2.setVisibility(View.VISIBLE);
						bolArr[1+position*3] = true;
					}
					for (int i = 0; i < bolArr.length; i++) {
						if (i == 0+position*3) {
							bolArr[0+position*3] = false;
						} else if (i == 2+position*3) {
							bolArr[2+position*3] = false;
						} else {
							bolArr[i] = true;
						}
					}
					if (ll_lab_item_bg1.getVisibility() != View.GONE) {
						ll_lab_item_bg1.setVisibility(View.GONE);
						bolArr[0+position*3] = false;
					}
					if (ll_lab_item_bg3.getVisibility() != View.GONE) {
						ll_lab_item_bg3.setVisibility(View.GONE);
						bolArr[2+position*3] = false;
					}
				}
			}
		});
		
		item_tv_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same guard for the third button, reached when the last row holds one or two
				// names.
				if (2+position*3 >= bolArr.length) {
					return;
				}
				if (bolArr[2+position*3] && ll_lab_item_bg3.getVisibility() == View.VISIBLE) {
					ll_lab_item_bg3.setVisibility(View.GONE);
					bolArr[2+position*3] = false;
					for (int i = 0; i < bolArr.length; i++) {
						bolArr[i] = false;
					}
				} else {
					if (ll_lab_item_bg3.getVisibility() != View.VISIBLE) {
						ll_lab_item_bg3.setVisibility(View.VISIBLE);
						bolArr[2+position*3] = true;
					}
					for (int i = 0; i < bolArr.length; i++) {
						if (i == 0+position*3) {
							bolArr[0+position*3] = false;
						} else if (i == 1+position*3) {
							bolArr[1+position*3] = false;
						} else {
							bolArr[i] = true;
						}
					}
					// Hiding the siblings keeps at most one panel open in this row.
					if (ll_lab_item_bg1.getVisibility() != View.GONE) {
						ll_lab_item_bg1.setVisibility(View.GONE);
						bolArr[0+position*3] = false;
					}
					if (ll_lab_item_bg2.getVisibility() != View.GONE) {
						ll_lab_item_bg2.setVisibility(View.GONE);
						bolArr[1+position*3] = false;
					}
				}
			}
		});
		return view;
	}

	/**
	 * Supplies one page of third-level names for one second-level entry, one grid cell per name.
	 */
	private class GridAdapters extends BaseAdapter {
		private int x;
		public static final int APP_PAGE_SIZE = 6;
		// 当前页
		private int page;
		private int types;
		private List<String> lists;

		private List<String> listss;

		/**
		 * Cursor over listss during construction; it ends one past the last name copied.
		 */
		private int i;
		private int iEnd;

		/**
		 * Used only to tell the last page apart in getView.
		 */
		private int pageCounts;

		public GridAdapters(int page, int pageCount, String[][] thirdStrs, int xx, int typ) {
			super();
			// x = row*3 + column, so row 2 column 1 is second-level entry 7.
			types = typ;
			// 对应的二级栏目下标
			x = xx*3 + types;
			this.setPage(page);
			pageCounts = pageCount;
			lists = new ArrayList<String>();
			listss = new ArrayList<String>();
			// 项起始位置
			i = page * APP_PAGE_SIZE;
			// 项结束位置
			iEnd = i + APP_PAGE_SIZE;

			// Copies every name of entry x. The loop below then keeps indexes from page*6 up to,
			// but not including, page*6+6 or the list end. With 8 names, page 1 keeps indexes 6
			// and 7 only.
			for (int m = 0; m < thirdStrs[x].length; m++) {
				listss.add(thirdStrs[x][m]);
			}

			while (i < listss.size()) {
				if (i < iEnd) {
					lists.add(listss.get(i));
					i++;
				} else {
					break;
				}
			}
		}

		public int getPage() {
			return page;
		}

		public void setPage(int page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell view is used when the grid passes one in, and its text is set again
			// below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_lab_full_job, parent, false);
			}
			RelativeLayout layout = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_gv_job);

			TextView fullJob = (TextView) convertView
					.findViewById(R.id.tv_item_fulljob);

			// lists holds only this page's names (up to six), so every position receives text. For
			// example, 4 items give positions 0 to 3.
			if (page == pageCounts - 1) {
				if (position < lists.size()) {
					fullJob.setText(lists.get(position));
				}
			} else {
				fullJob.setText(lists.get(position));
			}

			return convertView;
		}

	}

	/**
	 * ViewPager的Adapter类
	 * 
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		/**
		 * Maps a page index to its GridView. Each GridView is created once in getView and is
		 * attached again whenever its page is instantiated.
		 */
		private Map<Integer, GridView> map;

		public MyViewPagerAdapter(Map<Integer, GridView> map) {
			this.map = map;
		}

		@Override
		public int getCount() {
			return map.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the GridViews themselves, so the key returned from instantiateItem is
			// matched by identity.
			return view == object;
		}

		/**
		 * Uses the View-container overloads: adds the stored GridView to the pager and returns
		 * that same view as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(map.get(position));
			return map.get(position);
		}

		/**
		 * Only detaches the view; the GridView stays in the map, so it can be added again when its
		 * page comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	/**
	 * viewPager的滑动监听器
	 * 
	 */
	class MyListener implements ViewPager.OnPageChangeListener {

		/**
		 * Dot indicator of the pager this listener is attached to.
		 */
		private PageControl pageControl;

		public MyListener(PageControl pageControl) {
			this.pageControl = pageControl;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Only selection is handled. It relights the dots but does not change
		 * PageControl.currentPage.
		 */
		@Override
		public void onPageSelected(int currentPage) {
			// 设置选中页
			pageControl.selectPage(currentPage);
		}
	}

	/**
	 * 实现页指示器小点点的控件类
	 * 
	 */
	private class PageControl {
		private Context mContext;
		// 当前选中的显示页下标，从0开始计数，默认为0
		private int currentPage = 0;
		// 页数
		private int pageSize;
		// 选中的小点图片
		private int selectedImage = R.drawable.lab_radio_sel;
		// 未选中的小点图片
		private int unselectedImage = R.drawable.lab_radio;
		// 显示页指示器的容器
		private LinearLayout layout;

		private TextView textView;
		private TextView[] textViews;

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		/**
		 * Builds the dots at once, appending them to whatever the container already holds.
		 */
		public PageControl(Context context, LinearLayout layout, int pageSize) {
			this.mContext = context;
			this.pageSize = pageSize;
			this.layout = layout;
			initDots();
		}

		/**
		 * 初始化各个点
		 */
		void initDots() {
			// A pageSize of 0 leaves an empty array and adds no dots.
			textViews = new TextView[pageSize];
			for (int i = 0; i < pageSize; i++) {
				textView = new TextView(mContext);
				// ViewGroup.LayoutParams takes raw pixel values, so each dot is 10 by 10 pixels.
				ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(10, 10);
				textView.setLayoutParams(param);
				textView.setPadding(2, 2, 2, 0);
				textViews[i] = textView;
				// The first dot starts selected, matching currentPage's initial 0.
				if (i == 0) {
					textViews[i].setBackgroundResource(selectedImage);
				} else {
					textViews[i].setBackgroundResource(unselectedImage);
				}

				layout.addView(textViews[i]);
			}
		}

		/**
		 * 判断是否是第一页
		 */
		boolean isFirst() {
			return currentPage == 0;
		}

		/**
		 * 判断是否最后一页
		 */
		boolean isLast() {
			return currentPage == pageSize;
		}

		/**
		 * 选中当前页的文本框
		 * 
		 * @param current
		 */
		public void selectPage(int current) {
			// 点亮当前选中页的点，其余点重置为未选中状态
			for (int i = 0; i < textViews.length; i++) {
				// The current dot is lit on every pass and the rest are reset. With 3 dots and
				// current 1, dot 1 is lit and dots 0 and 2 are cleared. With no dots, the loop
				// body never runs.
				textViews[current].setBackgroundResource(selectedImage);
				if (current != i) {
					textViews[i].setBackgroundResource(unselectedImage);
				}
			}
		}

		/**
		 * 如果不是最后一页，翻到下一页
		 */
		void turnToNextPage() {
			if (!isLast()) {
				selectPage(++currentPage);
			}
		}

		/**
		 * 如果不是第一页，翻到上一页
		 */
		void turnToPrePage() {
			// currentPage is decremented before its dot is lit, so the stored page and the lit dot
			// move together.
			if (!isFirst()) {
				selectPage(--currentPage);
			}
		}
	}
}
