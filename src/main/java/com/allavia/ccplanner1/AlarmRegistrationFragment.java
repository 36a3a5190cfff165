/*
 * Shows the alarm registration screen, handles the back key on its root view by popping the back
 * stack through the entry named "bb", and opens AlarmRegistrationDialogFragment from the
 * change-time button.
 */
package com.allavia.ccplanner1;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class AlarmRegistrationFragment extends Fragment {

	private Button mChangeTimeBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alarm_registration, container, false);
		
		// The root view must be focusable and focused for its OnKeyListener to receive the back
		// key.
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		v.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
            	boolean handled = false;
            	Log.d("hye", "keyCode(2): " + keyCode + " " + v.toString());
            	
            	if( keyCode == KeyEvent.KEYCODE_BACK )
                {
            		Log.d("hye", "onKey Back listener is working!!!");
            		// INCLUSIVE also removes the "bb" entry itself; returning true stops the
            		// default back handling.
            		getFragmentManager().popBackStack("bb", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    handled = true;
                } 
            	
            	return handled;
            }
        } );
		
		mChangeTimeBtn = (Button) v.findViewById(R.id.change_time_btn);
		
		mChangeTimeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentManager fm = getActivity().getFragmentManager();
		        // No setData call is made, so the dialog stays TYPE_BUILD_PLANNER with null
		        // building data.
		        AlarmRegistrationDialogFragment alarmDialog = new AlarmRegistrationDialogFragment();
		        
		        alarmDialog.show(fm, "hye");
			}
		});
		
		return v;
	}
}
