/*
 * Last guide page, whose go image either leads into the home screen or just closes the guide,
 * depending on the host GuideActivity's type. onAttach stores the host cast to GuideActivity, so
 * the click handler needs that attach to have run first, and attaching to any other activity type
 * throws ClassCastException.
 */
package chongqing.com.cn.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import chongqing.com.cn.GuideActivity;
import chongqing.com.cn.HomeActivity;
import chongqing.com.cn.R;
import chongqing.com.cn.common.util.SharedPreferencesKeeper;

public class PageFourFragment extends Fragment{
	protected Context mContext;
	protected GuideActivity guideActivity;
	protected ImageView begin_app_img;
	public PageFourFragment() {
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		guideActivity = (GuideActivity) activity;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity().getApplicationContext();
		View rootView = getActivity().getLayoutInflater().inflate(R.layout.what_new_four, null);
		ImageView imag_go=(ImageView) rootView.findViewById(R.id.imag_go);
		imag_go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 passes 4 and "false" to SharedPreferencesKeeper, opens HomeActivity and
				// finishes the guide; any other type only finishes it.
				if(guideActivity.getType() == 0){
					SharedPreferencesKeeper.writeInfomation(guideActivity, 4, "false");
					startActivity(new Intent(guideActivity,HomeActivity.class));
					guideActivity.finish();
				}else{
					guideActivity.finish();
				}
			}
		});
		return rootView;
	}
	
}
