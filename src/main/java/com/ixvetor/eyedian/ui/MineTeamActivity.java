/*
 * Shows the recommended members of one member in a grid, with a total amount line under it.
 * onCreate reads the launch extras, sets the title and calls initView. initView binds the adapter
 * to the shared list, then fires one getRecommendMembers request whose callback fills that list
 * and the total. Tapping a member opens OrderUserActivity, but only when the system setting allows
 * it.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixvetor.eyedian.AppContext;
import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.adapter.MineRecomAdapter;
import com.ixvetor.eyedian.bean.EMineTeamList;
import com.ixvetor.eyedian.bean.ESystemSet;
import com.ixvetor.eyedian.bean.Euser;

import java.util.ArrayList;
import java.util.List;

import net.ixvetor.app.api.ApiRequestListener;
import net.ixvetor.app.base.BaseFragmentActivity;
import net.ixvetor.app.bean.Result;

public class MineTeamActivity extends BaseFragmentActivity implements View.OnClickListener{
	private AppContext ac;
	private GridView base_grid;
	private MineRecomAdapter mAdapter;
	/**
	 * The adapter is built on this same list instance, so addAll plus notifyDataSetChanged is what
	 * updates the grid; assigning a new list here would leave the adapter showing the old one.
	 */
	private List<Euser> list=new ArrayList<Euser>();
	private int isShowHeTeam;
	private EMineTeamList teamList;
	private TextView totalMoney;
	private String memberId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ac = (AppContext)getApplication();
		setContentView(R.layout.activity_mine_recommend);
		// Defaults to 0 (own team title). Any other value picks the other title and is forwarded
		// to OrderUserActivity, which hides its team button for nonzero values, so the drill-down
		// stops after one nested level.
		isShowHeTeam = getIntent().getIntExtra("isShowHeTeam", 0);
		// getStringExtra returns null when the extra is absent, and that null is passed unchanged
		// to getRecommendMembers.
		memberId = getIntent().getStringExtra("memberId");
		if(isShowHeTeam==0){
			((TextView)findViewById(R.id.head_title)).setText(getString(R.string.mine_recommend_title));
		}else{
			((TextView)findViewById(R.id.head_title)).setText(getString(R.string.he_recommend_title));
		}
		((ImageView)findViewById(R.id.action_bar_back)).setOnClickListener(this);
		initView();										
	}

	private void initView(){
		totalMoney = (TextView)findViewById(R.id.totalMoney);
		mAdapter = new MineRecomAdapter(this, list);
		base_grid = (GridView)findViewById(R.id.base_grid);
		base_grid.setAdapter(mAdapter);

		ac.getRecommendMembers(this, memberId, new ApiRequestListener<Result>() {

			@Override
			public void requestFinished(Result res,String meg,int code) {
				// The member list arrives as JSON text in res.msg. Members are appended rather
				// than replacing the list; this holds one response only because initView is the
				// single place the request is made.
				teamList = JSON.parseObject(res.msg, EMineTeamList.class);
				list.addAll(teamList.memberList);
				mAdapter.notifyDataSetChanged();
				totalMoney.setText("价格总计：￥"+teamList.totalMoney);
			}
			
			@Override
			public void requestFailed(Result res,String meg,int code) {
			}
		});
		
																															
		// The settings object is read once, when the listener is installed, so each tap checks
		// this snapshot.
		final ESystemSet set = ac.getSystemSet();
		base_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid has no header rows, so position indexes the list directly.
				Euser e =list.get(position);
				if(set.recommendOrder4System==1){
					Intent intent = new Intent(MineTeamActivity.this, OrderUserActivity.class);
					intent.putExtra("Euser", e);
					intent.putExtra("isShowHeTeam", isShowHeTeam);
				    startActivity(intent);
				}
			}

		});																	
	};
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.action_bar_back:
				this.finish();
				break;
			default:
				break;
		}
	}
}
