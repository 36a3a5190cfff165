/*
 * Shows the same nine tutorial pages as TutorialActivity, but inside a fragment and without its
 * navigation. Page 0 hides its start button, and the last page hides the do-not-show checkbox
 * while making its start button visible. onCreateView inflates the shared activity_tutorial layout
 * and hands the root view to setScrollView, setViewPager and setBlogLinkButton, which find their
 * widgets in that root rather than in an activity. The page listener keeps two offset fields to
 * move the touch-blocked background scroller, and updatePagerDot searches the same root for the
 * dots.
 */
package com.allavia.ccplanner1;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

public class TutorialFragment extends Fragment {
	
	private HorizontalScrollView mScrollView;
	private ViewPager mViewPager;
	private TutorialPagerAdapter mViewPagerAdapter;
	/**
	 * Last seen positionOffsetPixels, kept across onPageScrolled calls to find the scroll
	 * direction.
	 */
	private int mPreviousOffSet = 0; 
	private int mCurrentOffSet = 0; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the framework attaches the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.activity_tutorial, container, false);		
		// setScrollView casts this view, so the scrollview id must be a HorizontalScrollView in
		// this layout.
		setScrollView(rootView.findViewById(R.id.scrollview));		
		setViewPager(rootView);
		setBlogLinkButton(rootView);
		
		return rootView;
	}
	
	private void setBlogLinkButton(View rootView) {
		rootView.findViewById(R.id.move_to_guide_blog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://planner-guide.example/2014/03/planner-for-clash-clan_4118.html";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
	}
	
	private class TutorialPagerAdapter extends PagerAdapter {

		/**
		 * The context is unused, and the adapter calls getActivity() instead, so pages can only be
		 * built while the fragment is attached.
		 */
		public TutorialPagerAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return 9;
		}

		@Override
		public Object instantiateItem(View pager, final int position) {
			View view;
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			if(position == 0) {
				view = inflater.inflate(R.layout.view_tutorial_page_0, null);
				TextView tv = (TextView)view.findViewById(R.id.start_button);
				// Page 0 reuses the welcome layout with its start button taken out of the layout
				// by GONE.
				tv.setVisibility(View.GONE);
			} else if(1 <= position && position <= 7) {
				view = inflater.inflate(R.layout.view_tutorial_page_1, null);
				// Uses the same naming as TutorialActivity: position n loads drawable tutorial_n
				// and guide_text entry n-1.
				String resourceName = "tutorial_"+String.valueOf(position);
				ImageView iv = (ImageView) view.findViewById(R.id.tutorial_image);
				iv.setImageResource(getResources().getIdentifier(resourceName, "drawable", getActivity().getPackageName()));
				TextView tv = (TextView) view.findViewById(R.id.tutorial_text);
				tv.setText(getResources().getStringArray(R.array.guide_text)[position-1]);
			} else {
				// Reached for position 8, the last page, and for any position above 7.
				view = inflater.inflate(R.layout.view_tutorial_page_2, null);
				CheckBox cb = (CheckBox)view.findViewById(R.id.do_not_show);
				// With the checkbox hidden, this screen never changes the saved tutorial flag.
				cb.setVisibility(View.GONE);
				TextView tv = (TextView)view.findViewById(R.id.start_button);
				tv.setVisibility(View.VISIBLE);
			}
			((ViewPager) pager).addView(view);
			return view;
		}
		
		@Override
		public void destroyItem(View pager, int position, Object view) {
			((ViewPager) pager).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
		
	}
	
	private void setScrollView(View view) {
		mScrollView = (HorizontalScrollView) view;
		// The background only scrolls along with the pager, never by touch
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
	}
	
	/**
	 * Takes the root view as final so the page listener can pass it to updatePagerDot long after
	 * onCreateView returns.
	 */
	private void setViewPager(final View view) {
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mViewPagerAdapter = new TutorialPagerAdapter(getActivity());
		mViewPager.setAdapter(mViewPagerAdapter);
		// The listener is attached only after this call, so the first page's dot is marked here
		// directly.
		updatePagerDot(view, 0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePagerDot(view, position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				mCurrentOffSet = positionOffsetPixels;
				int scrollFactor = 0;
				
				// Move the background a few pixels in the paging direction
		        if (Math.abs(mCurrentOffSet-mPreviousOffSet) > 5) {
		        	if(mCurrentOffSet>mPreviousOffSet) {
		        		scrollFactor = 3;
		        	} else if(mCurrentOffSet<mPreviousOffSet) {
		        		scrollFactor = -3;
		        	}
		        	int currentScrollX = mScrollView.getScrollX();
		        	mScrollView.scrollTo(currentScrollX+scrollFactor, 0);
		        }
		        // Stored every time, so the threshold compares consecutive callbacks, not the
		        // offset at the last actual move.
		        mPreviousOffSet = mCurrentOffSet;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
			
		});
	}
	
	
	/**
	 * Sets the dot at position to white and its one or two neighbours to the translucent drawable,
	 * leaving the other dots unchanged. Position 0 touches dot0 and dot1, and position 8 touches
	 * dot7 and dot8.
	 */
	private void updatePagerDot(View view, int position) {
		ImageView dot0 = (ImageView)view.findViewById(R.id.pager_dot_0);
		ImageView dot1 = (ImageView)view.findViewById(R.id.pager_dot_1);
		ImageView dot2 = (ImageView)view.findViewById(R.id.pager_dot_2);
		ImageView dot3 = (ImageView)view.findViewById(R.id.pager_dot_3);
		ImageView dot4 = (ImageView)view.findViewById(R.id.pager_dot_4);
		ImageView dot5 = (ImageView)view.findViewById(R.id.pager_dot_5);
		ImageView dot6 = (ImageView)view.findViewById(R.id.pager_dot_6);
		ImageView dot7 = (ImageView)view.findViewById(R.id.pager_dot_7);
		ImageView dot8 = (ImageView)view.findViewById(R.id.pager_dot_8);
		
		if(position == 0) {
			dot0.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 1) {
			dot0.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 2) {
			dot1.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 3) {
			dot2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 4) {
			dot3.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 5) {
			dot4.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 6) {
			dot5.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot7.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 7) {
			dot6.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot7.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
			dot8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
		} else if(position == 8) {
			dot7.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white_alpha));
			dot8.setBackgroundDrawable(getResources().getDrawable(R.drawable.pager_dot_white));
		}
	}

}
