/*
 * Lists video entries in a ListFragment: onCreate builds three CCVideoInfo objects with their
 * no-argument constructor, and VideoInfoAdapter renders each one as a row showing title, running
 * time and view count.
 */
package com.allavia.ccplanner1;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.allavia.ccplanner1.video.data.CCVideoInfo;
import com.allavia.ccplanner1.video.data.ContentInfo;

import java.util.ArrayList;

public class VideoListFragment extends ListFragment {
	
	private ArrayList<ContentInfo> mVideos;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mVideos = new ArrayList<ContentInfo>();
		
		CCVideoInfo info1 = new CCVideoInfo();
		CCVideoInfo info2 = new CCVideoInfo();
		CCVideoInfo info3 = new CCVideoInfo();
		
		mVideos.add(info1);
		mVideos.add(info2);
		mVideos.add(info3);
		
		VideoInfoAdapter adapter = new VideoInfoAdapter(mVideos);
		setListAdapter(adapter);
		
	}
	
	private class VideoInfoAdapter extends ArrayAdapter<ContentInfo> {

		public VideoInfoAdapter(ArrayList<ContentInfo> videos) {
			// Resource id 0 is passed because getView below inflates its own row layout and never
			// uses the ArrayAdapter default.
			super(getActivity(), 0, videos);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and only a null convertView triggers inflation.
			// All three text fields are overwritten below, so no old text remains.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater()
						.inflate(R.layout.fragment_alarm_list, null);
			} 
			
			ContentInfo info = getItem(position);
			
			TextView titleTextView = (TextView)convertView.findViewById(R.id.alarm_list_item_building_name_lv);
			titleTextView.setText("Title: " + info.getTitle());
			
			TextView runningTimeTextView = (TextView)convertView.findViewById(R.id.alarm_list_item_resourceCost);
			runningTimeTextView.setText("Time: " + info.getRunningTime());
			
			TextView viewCountTextView = (TextView)convertView.findViewById(R.id.alarm_list_item_completeTime);
			viewCountTextView.setText("ViewCount: " + info.getViewCount());
			
			return convertView;
		}
	}
}
