/*
 * Shows the user's saved alarms in two sections: building upgrade alarms in the fragment's list,
 * and clan war alarms in fixed preparation-day and battle-day panels. onCreate loads both lists,
 * releasing any clan war alarm whose release time has already passed before re-reading that list.
 * onCreateView then builds the panels. The building list and the clan war list are kept in fields
 * that updateTitle reads to show each section's count against its limit. Every cancel button asks
 * for confirmation before releasing the alarm through AlarmControl and refreshing the counts.
 */
package com.allavia.ccplanner1;

import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavia.ccplanner1.alarm.AlarmControl;
import com.allavia.ccplanner1.alarm.data.AlarmList;
import com.allavia.ccplanner1.alarm.data.AlarmModel;
import com.allavia.ccplanner1.alarm.data.ClanWarAlarmModel;
import com.allavia.ccplanner1.util.CCUtil;

import java.util.ArrayList;

/**
 * Both alarm lists are loaded in onCreate, so onCreateView and updateTitle can rely on them being
 * non-null when the views are built.
 */
public class AlarmListFragment extends ListFragment {

    // building alarms
    private ArrayList<AlarmModel> mAlarms;
    /**
     * Set in onCreateView and rewritten by updateTitle whenever an alarm is cancelled.
     */
    private TextView mBuildingTitle;

    // clan wars alarms
    private ArrayList<ClanWarAlarmModel> mClanWarAlarms;
    /**
     * Header for the clan war section, which shows the list size against the clan war limit.
     */
    private TextView mClanWarsTitle;

    /**
     * Reading the stored preferences must come before getAlarms, or the adapter would wrap a list
     * without the saved building alarms.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // building alarm list
        AlarmList.getInstance().loadPreferenceToAlarmList(getActivity());
        mAlarms = AlarmList.getInstance().getAlarms();
        // The adapter uses mAlarms as its data, so row positions match indexes in that list.
        AlarmInfoAdapter adapter = new AlarmInfoAdapter(mAlarms);
        setListAdapter(adapter);

        // clan wars alarm list
        mClanWarAlarms = AlarmControl.getClanModelListFromJsonList(getActivity());
        // Each stored clan war alarm is checked once; release times are epoch milliseconds,
        // compared with the current clock.
        for(int i = 0; i < mClanWarAlarms.size(); i++){

            ClanWarAlarmModel model = mClanWarAlarms.get(i);
            if(System.currentTimeMillis() > Long.valueOf(model.getAlarmReleaseTime())){
                // Releasing inside the loop does not change mClanWarAlarms itself, which is why
                // the list is read again after the loop instead of during it.
                AlarmControl.releaseClanWarAlarm(getActivity(), model);
            }
        }
        // update clan wars alarm list since there can be some of them expired.
        mClanWarAlarms = AlarmControl.getClanModelListFromJsonList(getActivity());
    }

    /**
     * Runs after onCreate, so both lists are already loaded; the clan war panels are shown or
     * hidden here from mClanWarAlarms.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_alarm_list, container, false);

        // update titles
        mBuildingTitle = (TextView)v.findViewById(R.id.building_list_title);
        mClanWarsTitle = (TextView)v.findViewById(R.id.clan_wars_list_title);
        // Needs both title views found first, since updateTitle writes to both.
        updateTitle();

        // init clan wars alarm list (preparation day, battle day, empty layout)
        final LinearLayout preparationLayout = (LinearLayout)v.findViewById(R.id.preparation_day_item);
        final LinearLayout battleLayout = (LinearLayout)v.findViewById(R.id.battle_day_item);
        final LinearLayout emptyListLayout = (LinearLayout)v.findViewById(R.id.empty_clan_wars_alarm_list);


        // With no clan war alarms, both panels are hidden and only the empty-list layout is shown.
        if(mClanWarAlarms.isEmpty()){
            preparationLayout.setVisibility(View.GONE);
            battleLayout.setVisibility(View.GONE);
            emptyListLayout.setVisibility(View.VISIBLE);
        }
        else{
            // show the layout of each war type that has alarm data
            for(int i = 0; i < mClanWarAlarms.size(); i++) {
                // Declared final so the cancel dialog can release this exact model later, even
                // after mClanWarAlarms has been replaced.
                final ClanWarAlarmModel model = mClanWarAlarms.get(i);
                String warType = model.getWarType();

                // There is one panel per war type, so if two models share a type, the later one
                // overwrites the label text and the button listener. A type matching neither
                // constant leaves no panel visible.
                if (warType.equals(ClanWarAlarmModel.TYPE_PREPARING_DAY)) {

                    preparationLayout.setVisibility(View.VISIBLE);

                    // The finish time uses a two-digit year and a 12-hour clock with an am/pm
                    // marker.
                    TextView tv = (TextView) v.findViewById(R.id.preparation_day_finish_time_label);
                    tv.setText(getResources().getString(R.string.finish_time)
                            + ": " + DateFormat.format("yy/MM/dd h:mmaa", Long.valueOf(model.getAlarmReleaseTime())).toString());

                    Button btn = (Button) v.findViewById(R.id.preparation_cancel_btn);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.alarm_cancel_confirm)
                            .setCancelable(false)
                            .setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    // The stored list is read again after releasing, then this
                                    // panel is hidden. The empty-list layout is shown only once no
                                    // clan war alarms remain.
                                    AlarmControl.releaseClanWarAlarm(getActivity(), model);

                                    // update clan wars alarm list
                                    mClanWarAlarms = AlarmControl.getClanModelListFromJsonList(getActivity());
                                    preparationLayout.setVisibility(View.GONE);

                                    if(mClanWarAlarms.isEmpty()){
                                        emptyListLayout.setVisibility(View.VISIBLE);
                                    }

                                    // Refreshes the count in the clan war header, for example from
                                    // 2 of the limit to 1.
                                    updateTitle();
                                }})
                                .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int id) {
                                        // Leaves the alarm untouched. The dialog is
                                        // non-cancelable, so only these two buttons close it.
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                        }
                    });
                }
                else if(warType.equals(ClanWarAlarmModel.TYPE_WAR_DAY)){
                    // Same flow as the preparation panel, using the battle-day views and button.
                    battleLayout.setVisibility(View.VISIBLE);

                    TextView tv = (TextView)v.findViewById(R.id.battle_day_finish_time_label);
                    tv.setText(getResources().getString(R.string.finish_time)
                            + ": " + DateFormat.format("yy/MM/dd h:mmaa", Long.valueOf(model.getAlarmReleaseTime())).toString());

                    Button btn = (Button)v.findViewById(R.id.battle_cancel_btn);
                    btn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage(R.string.alarm_cancel_confirm)
                                    .setCancelable(false)
                                    .setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            // Only the battle panel is hidden here; a visible
                                            // preparation panel stays, and the empty layout
                                            // appears only when the reloaded list is empty.
                                            AlarmControl.releaseClanWarAlarm(getActivity(), model);

                                            // update clan wars alarm list
                                            mClanWarAlarms = AlarmControl.getClanModelListFromJsonList(getActivity());
                                            battleLayout.setVisibility(View.GONE);

                                            if(mClanWarAlarms.isEmpty()){
                                                emptyListLayout.setVisibility(View.VISIBLE);
                                            }

                                            updateTitle();
                                        }})
                                    .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            }

        }
        return v;
    }

    /**
     * Depends on mAlarms and mClanWarAlarms being current, so each cancel path reloads or changes
     * its list before calling this.
     */
    private void updateTitle(){
        String buildingLabel = getResources().getString(R.string.building);
        // The building label loses its final character before the count is added, so a label of n
        // characters keeps its first n minus 1.
        mBuildingTitle.setText(buildingLabel.substring(0, buildingLabel.length() - 1) + " (" + mAlarms.size() + "/" + AlarmRegistrationDialogFragment.NUMBER_OF_MAX_ALARMS + ")");
        mClanWarsTitle.setText(getResources().getString(R.string.clan_wars) + " (" + mClanWarAlarms.size() + "/" + AlarmRegistrationDialogFragment.NUMBER_OF_MAX_ALARMS_FOR_CLAN_WARS + ")");
    }

    /**
     * Draws one row per building alarm, rebinding every field on each call because Android
     * recycles row views.
     */
    private class AlarmInfoAdapter extends ArrayAdapter<AlarmModel> {
        public AlarmInfoAdapter(ArrayList<AlarmModel> alarms) {
            // The layout id is 0 because getView always inflates its own row layout.
            super(getActivity(), 0, alarms);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If we weren't given a view, inflate one
            if (convertView == null) {
                // Inflated without a parent only when no recycled row is given; otherwise the old
                // row is reused and every view below is overwritten.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.view_alarm_list_item, null);
            }

            // Configure the view for this alarm
            AlarmModel info = getItem(position);
            ImageView iv = (ImageView)convertView.findViewById(R.id.alarm_list_item_buildingImage);
            // The drawable is looked up by name at runtime from the model's image file name in
            // this app's package.
            iv.setImageResource(getResources().getIdentifier(info.getImageFileName(), "drawable", getActivity().getPackageName()));

            TextView tv = (TextView)convertView.findViewById(R.id.alarm_list_item_building_name_lv);
            tv.setText(CCUtil.getStringFromResource(getActivity(), info.getBuildingName())
                    + " " + getResources().getString(R.string.level)
                    + " " + info.getBuildingLevel());

            TextView tv1 = (TextView)convertView.findViewById(R.id.alarm_list_item_resourceCost);
            String resource_type = "";
            // Maps the stored resource name to a localized label. Any other value leaves the label
            // empty, so the cost text then begins with a space.
            if(info.getResourceType().equals("Gold"))
                resource_type = getResources().getString(R.string.gold);
            else if(info.getResourceType().equals("Elixir"))
                resource_type = getResources().getString(R.string.elixir);
            else if(info.getResourceType().equals("Dark Elixir"))
                resource_type = getResources().getString(R.string.dark_elixir);

            // format the cost with commas in the UI
            tv1.setText(resource_type + " " + CCUtil.convertToDecimalFormat(info.getCost()));

            TextView tv2 = (TextView)convertView.findViewById(R.id.alarm_list_item_completeTime);
            // Same date pattern as the clan war panels, showing when this building alarm fires.
            tv2.setText(DateFormat.format("yy/MM/dd h:mmaa", Long.valueOf(info.getAlarmReleaseTime())).toString());

            Button btn = (Button)convertView.findViewById(R.id.alarm_list_item_cancelButton);
            // The position is copied into a final local so the dialog callback can use it after
            // getView returns.
            final int currentPosition = position;
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.alarm_cancel_confirm)
                            .setCancelable(false)
                            .setPositiveButton(getActivity().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    ArrayList<AlarmModel> list = AlarmList.getInstance().getAlarms();
                                    // The model is fetched from the shared AlarmList by the row's
                                    // position at the moment of binding, not from the adapter.
                                    AlarmModel model = list.get(currentPosition);
                                    AlarmControl.releaseAlarm(getActivity(), model);
                                    // Redraws the rows from the adapter's list after the release
                                    // so the cancelled row disappears.
                                    notifyDataSetChanged();

                                    // Updates the header count, for example from 3 to 2 of the
                                    // building limit.
                                    updateTitle();
                                }})
                            .setNegativeButton(getActivity().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            return convertView;
        }
    }
}
