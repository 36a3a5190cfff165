/*
 * Shows two tabs in a TabHost and, whenever a tab is selected, places the matching list fragment
 * into that tab's content container. onCreateView inflates the layout and adds both tabs, then
 * onActivityCreated attaches the change listener and shows the remembered tab, so it relies on
 * those views already existing. mCurrentTab carries the selected index between these callbacks
 * and, with the instance retained, across recreation.
 */
package com.allavia.ccplanner1.video;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.allavia.ccplanner1.AlarmListFragment;
import com.allavia.ccplanner1.R;
import com.allavia.ccplanner1.VideoListFragment;

public class VideoTabsFragment extends Fragment {
    private static final String TAG = "CCPlanner";
    private static final String TAB_UPLOADED_VIDEO = "Uploaded Videos";
    private static final String TAB_SINGLE_PLAY_VIDEO = "Single Play Videos";
    
    private TabHost mTabHost;
    /**
     * 0 for the uploaded-videos tab, 1 for the single-play tab; the listener leaves it unchanged
     * for any other tab id.
     */
    private int mCurrentTab = 0;
    private View mView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Don't destroy and recreate me on orientation change
        setRetainInstance(true);
        
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.d(TAG, "onTabChanged() to: " + tabId);
                if (TAB_UPLOADED_VIDEO.equals(tabId)) {
                    mCurrentTab = 0;
                    updateTab(mCurrentTab);
                } else if (TAB_SINGLE_PLAY_VIDEO.equals(tabId)) {
                    mCurrentTab = 1;
                    updateTab(mCurrentTab);
                }
            }
        });
        mTabHost.setCurrentTab(mCurrentTab);
        // Loads the fragment directly as well, so the first tab gets content even if setCurrentTab
        // reports no change.
        updateTab(mCurrentTab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_video_tabs, null);

        mTabHost = (TabHost) mView.findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mTabHost.addTab(newTab(TAB_UPLOADED_VIDEO));
        mTabHost.addTab(newTab(TAB_SINGLE_PLAY_VIDEO));

        return mView;
    }

    
    /**
     * Maps the tab index to its tag, container id and a new list fragment, with any unknown index
     * treated as tab 0.
     */
    private void updateTab(int currentTab) {
        FragmentManager fm = getFragmentManager();
        Fragment fragment;
        int resourceID;
        String tabId;

        switch (currentTab) {
        case 0:
            tabId = TAB_UPLOADED_VIDEO;
            resourceID = R.id.tab_uploaded_video_list;
            fragment = new AlarmListFragment();
            break;
        case 1:
            tabId = TAB_SINGLE_PLAY_VIDEO;
            resourceID = R.id.tab_single_play_video_list;
            fragment = new VideoListFragment();
            break;
        default:
            tabId = TAB_UPLOADED_VIDEO;
            resourceID = R.id.tab_uploaded_video_list;
            fragment = new AlarmListFragment();
        }

        // Replaces only when no fragment with this tag exists yet, so returning to a tab reuses
        // its fragment instead of adding another; the fragment built above is then discarded.
        if (fm.findFragmentByTag(tabId) == null) {
            fm.beginTransaction()
                    .replace(resourceID, fragment, tabId)
                    .commit();
        }
    }

    private TabHost.TabSpec newTab(String tag) {
        int labelId;
        int contentResourceId = 0;

        Log.d(TAG, "newTab() tag = " + tag);

        // Inflates the custom tab label against the tab widget for layout parameters but without
        // attaching it, since setIndicator hands it to the TabHost.
        View indicator = LayoutInflater.from(getActivity()).inflate(
                R.layout.tab_video,
                (ViewGroup) mView.findViewById(android.R.id.tabs),
                false);

        if (TAB_UPLOADED_VIDEO.equals(tag)) {
            labelId = R.string.tab_label_uploaded_video;
            contentResourceId = R.id.tab_uploaded_video_list;
            ((TextView) indicator.findViewById(R.id.tab_name)).setText(labelId);
        } else if (TAB_SINGLE_PLAY_VIDEO.equals(tag)) {
            labelId = R.string.tab_label_single_play_video;
            contentResourceId = R.id.tab_single_play_video_list;
            ((TextView) indicator.findViewById(R.id.tab_name)).setText(labelId);
        }

        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(indicator);
        // For a tag other than the two known ones the label is left as inflated and the content id
        // stays 0.
        tabSpec.setContent(contentResourceId);

        return tabSpec;
    }
}
