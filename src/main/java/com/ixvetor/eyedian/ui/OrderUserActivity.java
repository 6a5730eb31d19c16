/*
 * Shows one team member's orders by placing MineTeamOrderItemFragment, created for that member's
 * id, into the main container. The member comes in as the "Euser" extra, and its name becomes the
 * title. When isShowHeTeam is 0, a team button opens MineTeamActivity for this member with
 * isShowHeTeam 1.
 */
package com.ixvetor.eyedian.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetor.eyedian.R;
import com.ixvetor.eyedian.bean.Euser;
import com.ixvetor.eyedian.ui.fragment.MineTeamOrderItemFragment;

import net.ixvetor.app.base.BaseFragmentActivity;

public class OrderUserActivity extends BaseFragmentActivity implements View.OnClickListener{
	private Euser e;
	private Button btn_right1;
	private int isShowHeTeam=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fragment);
		// The Euser extra supplies both the title (memberName) and the id given to the fragment
		// and to the team screen.
		e=(Euser)getIntent().getSerializableExtra("Euser");
		isShowHeTeam = getIntent().getIntExtra("isShowHeTeam", 0);
		btn_right1 = (Button)findViewById(R.id.btn_right1);
		((TextView)findViewById(R.id.head_title)).setText(e.memberName);
		((ImageView)findViewById(R.id.action_bar_back)).setOnClickListener(this);
		// The fragment is replaced in on every onCreate, so a recreated activity builds a fresh
		// fragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main, MineTeamOrderItemFragment.newInstance(e.memberId)).commit();
		// The team button is set up only at the first level. The team screen it opens gets
		// isShowHeTeam 1 and forwards that value to the next OrderUserActivity, which then skips
		// this block.
		if(isShowHeTeam==0){
			btn_right1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_team, 0, 0, 0);
			btn_right1.setText("团队");
			btn_right1.setVisibility(View.VISIBLE);
			btn_right1.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
	 switch(v.getId()){
	 	case R.id.action_bar_back:
	 		this.finish();
	 		break;
	 	case R.id.btn_right1:
	 		Intent intent = new Intent(OrderUserActivity.this, MineTeamActivity.class);
			intent.putExtra("memberId", e.memberId);
			intent.putExtra("isShowHeTeam", 1);
		    startActivity(intent);
	 }
	}
}
