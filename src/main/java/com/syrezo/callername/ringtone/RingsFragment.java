/*
 * Preference screen with ringtone, notification and alarm pickers; a change sets the system
 * default sound of the matching type to the chosen Uri.
 */
package com.syrezo.callername.ringtone;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.RingtonePreference;

public class RingsFragment extends PreferenceFragment implements
  Preference.OnPreferenceChangeListener {

 @Override
 public void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  addPreferencesFromResource(R.xml.ringtone_setting);

  Uri defaultRintoneUri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE);
  RingtoneManager.getRingtone(getActivity(), defaultRintoneUri);

  // All three pickers share this fragment as their change listener; their keys come from
  // R.xml.ringtone_setting.
  RingtonePreference rgpref = (RingtonePreference) getPreferenceScreen().findPreference("sh_ring");
  rgpref.setOnPreferenceChangeListener(this);
  RingtonePreference nopref = (RingtonePreference) getPreferenceScreen().findPreference("sh_notification");
  nopref.setOnPreferenceChangeListener(this);
  RingtonePreference alpref = (RingtonePreference) getPreferenceScreen().findPreference("sh_alarm");
  alpref.setOnPreferenceChangeListener(this);
 }

 @Override
 public boolean onPreferenceChange(Preference preference, Object change) {
  String stringValue = change.toString();
  
 
  	 if (preference instanceof RingtonePreference){
     RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
    
    		
    		 // The key picks the type: "sh_alarm" maps to TYPE_ALARM, "sh_notification" to
    		 // TYPE_NOTIFICATION and "sh_ring" to TYPE_RINGTONE; any other key changes nothing.
    		 String pr_key = preference.getKey();
   	    	
    		 if(pr_key.equals("sh_alarm"))RingtoneManager.setActualDefaultRingtoneUri(preference.getContext(),
    	    	        RingtoneManager.TYPE_ALARM, Uri.parse(stringValue));
    	    	else if(pr_key.equals("sh_notification"))RingtoneManager.setActualDefaultRingtoneUri(preference.getContext(),
    	    	        RingtoneManager.TYPE_NOTIFICATION, Uri.parse(stringValue));
    	    	else if(pr_key.equals("sh_ring"))RingtoneManager.setActualDefaultRingtoneUri(preference.getContext(),
       	    	        RingtoneManager.TYPE_RINGTONE, Uri.parse(stringValue));
    	    	
    		    	
  }
  	 // Returning false tells the framework not to store the new value in the preference itself;
  	 // the choice is kept only as the system default.
  	 return false;
 }


}
