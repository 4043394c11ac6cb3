/*
 * Main settings screen for call announcements, plus its ads and a rate prompt. onCreate reads four
 * flags and two list positions from the private "MyPref" preferences and shows them as on/off
 * images and a checkbox. Every tap writes the new value back with commit, so
 * PhoneStateListenerChecker, which rereads the same keys on each call-state change, picks it up on
 * the next call. The SMS-content toggle only works while SMS is on, and its click listener is
 * swapped each time SMS is toggled. Interstitials are loaded in onCreate, onResume and after each
 * close, and a back press ends in showRateDialog.
 */
package com.syrezo.callername.ringtone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.splash.SplashConfig;

public class MainUI  extends SherlockActivity{ 
	/**
	 * Name of the private preferences file; PhoneStateListenerChecker opens a file of the same
	 * name, which is how the two share settings.
	 */
	private String prefName = "MyPref";
	/**
	 * In-memory copies of "sana", "zia" and "ihtisham"; the click handlers flip these and the
	 * stored values together, so the next tap reads the current state.
	 */
	Boolean sms=false,call=false,smsContent=false;
	/**
	 * Holds the dialog most recently built by showRepeat, showDelay or showAlertForUnact; the OK
	 * button in showAlertForUnact dismisses through this field.
	 */
	private AlertDialog alert;
	private InterstitialAd interstitial;
	TextView smsContentLabel;
	/**
	 * Copy of "israr"; when true, the call listener may speak even while the ringer is in silent
	 * mode.
	 */
	boolean announceSilent=false;
	ImageView smsConImg;
	CheckBox checker;
	ImageView smsimage,callimage;
	RelativeLayout calerRepeat,calerDelay;
	
	RelativeLayout checkboxcontainer;
	private SharedPreferences prefs;
	/**
	 * Built at field initialisation with this activity, and handed the lifecycle calls below that
	 * the StartApp SDK needs.
	 */
	private StartAppAd startAppAd = new StartAppAd(this);
	 
	    @Override
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	        // StartApp restores before super here, and in onSaveInstanceState it saves after
	        // super, mirroring the order.
	        startAppAd.onRestoreInstanceState(savedInstanceState);
	        super.onRestoreInstanceState(savedInstanceState);
	    }
	    
	    
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        startAppAd.onSaveInstanceState(outState);
	    }


		/**
		 * Also runs right after onCreate, so the field is replaced at once by a new interstitial.
		 * This one gets no ToastListener, so it is shown only through
		 * displayInterstitialWithOnback.
		 */
		@Override
		protected void onResume() {
			
			// Create the interstitial.

				interstitial = new InterstitialAd(this);
				 interstitial.setAdUnitId(getResources().getString(R.string.AdInter)); 

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest); 
			
			super.onResume();
		}
	 
		/**
		 * Ends the activity on every path: at once when either flag is already stored, otherwise
		 * through each of the three buttons. The flags live in the default shared preferences, not
		 * in "MyPref".
		 */
		private void showRateDialog() {
			// Final so the button listeners below can dismiss it.
			final Dialog dialog = new Dialog(MainUI.this);
		
		    final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    // "rate" is set by the Rate button and "rate_app" by "Don't Promt Again"; either one
		    // skips the dialog from then on.
		    if(sPref.getBoolean("rate", false))finish();
		    else if(sPref.getBoolean("rate_app", false))finish();
		    else{
		   
		        dialog.setTitle("Caller Name Announcer");
		        LinearLayout ll = new LinearLayout(MainUI.this);
		        ll.setOrientation(LinearLayout.VERTICAL);
            
            TextView tv = new TextView(MainUI.this);
            tv.setText("If you enjoy using Caller Name Announcer, please take a moment to rate it! ");
            tv.setWidth(400);
            tv.setPadding(4, 0, 4, 10);
            ll.addView(tv);
     
            Button b1 = new Button(MainUI.this);
            Button b3 = new Button(MainUI.this);
            
            b1.setText("Rate");
            b1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	try{
                        // Opens the store page through the market scheme. If nothing handles it,
                        // startActivity throws and the catch opens the store's web page instead.
                        Intent mintent = new Intent(Intent.ACTION_VIEW);
                        mintent.setData(Uri.parse("market://details?id=com.syrezo.callername.ringtone"));
                        startActivity(mintent);
                        finish();
                }
                catch(Exception e){
                        try{
                                Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=com.syrezo.callername.ringtone");
                                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                                finish();
                                MainUI.this.startActivity(launchBrowser);
                        }catch(Exception ev){}
                       
                }
                     
                  // Reached whether or not a store page opened, since both failures are caught, so
                  // "rate" is stored even when neither intent was handled.
                  SharedPreferences.Editor editor = sPref.edit();
                  editor.putBoolean("rate", true);
                  editor.commit();
                  dialog.dismiss();
                  finish();
                        
                 }
            });
            ll.addView(b1);

     
            Button b2 = new Button(getApplicationContext());
            b2.setText("Don't Promt Again");
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Stores "rate_app" so later back presses finish at once without this
                        // dialog.
                        SharedPreferences.Editor editor = sPref.edit();
                        finish();
                        editor.putBoolean("rate_app", true);
                        editor.commit();
                        dialog.dismiss();
                }
         });
         
         ll.addView(b2);
       // Exit stores no flag, so the dialog appears again on the next back press.
       b3.setText("Exit");
       b3.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                   dialog.dismiss();
                   finish();
           }
    }); 
    ll.addView(b3);
       
       
    dialog.setContentView(ll);       
    dialog.show();        

}
	}
	 
		/**
		 * super.onBackPressed is not called, so the activity closes only through the finish calls
		 * in showRateDialog. The order is: interstitial if loaded, StartApp's back handling, then
		 * the rate prompt.
		 */
		@Override
	    public void onBackPressed() {
			  displayInterstitialWithOnback();
	         startAppAd.onBackPressed();
	           showRateDialog();
	    }
	   

		/**
		 * Runs on every pause, including when this screen opens the ringtone, volume or TTS
		 * settings, so a loaded interstitial may show then.
		 */
		@Override
	    protected void onPause() {
			 displayInterstitialWithOnback();
	         super.onPause();
	     }
		/**
		 * List positions are stored as they are: position 0 is the R.string.ta item and positions
		 * 1 to 6 equal the counts shown. The call listener turns a stored 0 into 10 repeats;
		 * position 3, for example, gives one announcement plus three repeats.
		 */
		public void showRepeat(){
			
			
 	        // prefs is assigned in onCreate, so this and showDelay only work after it, which the
 	        // click handlers ensure.
 	        int selectedPos = prefs.getInt("SpeakTimes",SharedConstants.callerCount);
 	        CharSequence[] items =  { getResources().getString(R.string.ta),"1","2","3","4","5","6"};

 	               AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
 	               builder.setTitle(getResources().getString(R.string.sp_ui_e));
 	               builder.setSingleChoiceItems(items, selectedPos, new DialogInterface.OnClickListener() {
 	                   @Override
 	                   public void onClick(DialogInterface dialog, int position) {
 	                           SharedPreferences.Editor edt = prefs.edit();
 	                           edt.putInt("SpeakTimes", position);
 	                           edt.commit();
 	                           
 	                           dialog.dismiss();

 	                   }

 	               });
 	               alert = builder.create();
 	   	           alert.show();
 	   	           // Not cancelable, so the dialog closes only when an item is chosen.
 	   	           alert.setCancelable(false);
			
		}
		
		
		/**
		 * The position is the delay in seconds, and the listener multiplies it by 1000. "3 Second"
		 * (position 3) becomes 3000 ms of silence before each repeat, and position 0 (R.string.tb)
		 * gives no pause.
		 */
		public void showDelay(){
			

	        
	        int selectedPos = prefs.getInt("SpeakDelay",SharedConstants.callerDelay);
	        CharSequence[] items =  {getResources().getString(R.string.tb),"1 Second","2 Second","3 Second","4 Second"};

	               AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
	               builder.setTitle(getResources().getString(R.string.sp_ui_f));
	               builder.setSingleChoiceItems(items, selectedPos, new DialogInterface.OnClickListener() {
	                   @Override
	                   public void onClick(DialogInterface dialog, int position) {
	                           SharedPreferences.Editor edt = prefs.edit();
	                           edt.putInt("SpeakDelay", position);
	                           edt.commit();
	                           
	                           dialog.dismiss();

	                   }

	               });
	               alert = builder.create();
	   	           alert.show();
	   	           alert.setCancelable(false);
			
		}
		
		
		/**
		 * Shown when the SMS content toggle is tapped while SMS announcement is off.
		 */
		public void showAlertForUnact(){
			 AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
		       builder.setTitle(getResources().getString(R.string.sp_newt));
		       builder.setMessage(getResources().getString(R.string.sp_newm));
		       builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {
		               // alert is assigned this dialog below, before it is shown and can be
		               // clicked.
		               alert.dismiss();
		           }
		           
		       });
		       alert = builder.create();
	           alert.show();
	           alert.setCancelable(false);
		}
		
		
		@Override
	 	public void onCreate(Bundle savedInstanceState) {
	 	       super.onCreate(savedInstanceState);
	 	       // StartApp is initialised before showSplash uses it.
	 	       StartAppAd.init(this, getResources().getString(R.string.Dev), getResources().getString(R.string.App));
	 	      StartAppAd.showSplash(this, savedInstanceState,
	                
	 	               new SplashConfig()
	 	             
	 	               .setTheme(SplashConfig.Theme.BLAZE)
	 	     
	 	     );     
	  
	 	       
	 	        
	 	       // The layout must be set before the findViewById calls below.
	 	       setContentView(R.layout.main);
	 	      AdView adView = (AdView) this.findViewById(R.id.adViewa);
	 	     AdRequest bannerRequest = new AdRequest.Builder().build();
	 	    adView.loadAd(bannerRequest);
	 	   // Only this interstitial gets a ToastListener, which shows it as soon as it loads; the
	 	   // one onResume creates next replaces it in the field.
	 	   interstitial = new InterstitialAd(this);
	        interstitial.setAdUnitId(getResources().getString(R.string.AdInter));   
	     // Create ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Set the AdListener.
		interstitial.setAdListener(new ToastListener());
	        
	       
	 	     
	 	    // The defaults come from SharedConstants, the same defaults the call listener uses.
	 	    prefs = getSharedPreferences(prefName, MODE_PRIVATE);
	 	  // "zia" turns call announcement on or off, and "israr" allows it in silent mode; "sana"
	 	  // and "ihtisham" back the sms and smsContent toggles.
	 	  sms = prefs.getBoolean("sana", SharedConstants.smsSet);
	        call = prefs.getBoolean("zia",SharedConstants.callSet);
	        announceSilent = prefs.getBoolean("israr",SharedConstants.silentAnounc);
	        smsContent = prefs.getBoolean("ihtisham",SharedConstants.smsContentAn);
	        smsimage = (ImageView) findViewById(R.id.o_sms);
	        callimage = (ImageView) findViewById(R.id.o_call);
	        smsConImg = (ImageView) findViewById(R.id.o_content);
	        calerRepeat =(RelativeLayout) findViewById(R.id.o_repeatCaller);
	        calerDelay =(RelativeLayout) findViewById(R.id.o_delayCaller);
	        LinearLayout ringset_bt = (LinearLayout) findViewById(R.id.b_ringtone);
	        checkboxcontainer = (RelativeLayout) findViewById(R.id.silent_relative);
	        checker = (CheckBox) findViewById(R.id.silent_check);
	        smsContentLabel = (TextView) findViewById(R.id.ss_c);
	      // The checkbox only mirrors the stored value; taps are handled by its container below.
	      if(announceSilent){
	    	  checker.setChecked(true);
	    	  
	      }
	      else {
	    	  checker.setChecked(false);
	    	  
	      }
	      
	      checkboxcontainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the field, stores it and updates the checkbox together, so the three agree
				// after each tap.
				if(announceSilent){
			    	  
			    	  SharedPreferences.Editor silenteditor = prefs.edit();
			    	  silenteditor.putBoolean("israr", false);
			    	  announceSilent = false;
			    	  silenteditor.commit();
			    	  checker.setChecked(false);
			    	  
			      }
			      else {
			    	  
			    	  
			    	  SharedPreferences.Editor silenteditor = prefs.edit();
			    	  silenteditor.putBoolean("israr", true);
			    	  announceSilent = true;
			    	  silenteditor.commit();
			    	  checker.setChecked(true);
			    	  
			      }
			}
		});
	      ringset_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					 
					               Intent intent = new Intent(MainUI.this,RingtoneSettings.class);
					               startActivity(intent);
				}
			});

	           LinearLayout volset_bt = (LinearLayout) findViewById(R.id.b_volumes);
	           volset_bt.setOnClickListener(new View.OnClickListener() {

	               @Override
	               public void onClick(View arg0) {
	                              Intent intent = new Intent(MainUI.this,VolumeSettings.class);
	                              startActivity(intent);
	               }
	           });
	           
	           
	         calerDelay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					showDelay();
				}
			}); 
	         
	         calerRepeat.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showRepeat();
					
				}
			});
	               LinearLayout ttsset_bt = (LinearLayout) findViewById(R.id.b_setting);
	               ttsset_bt.setOnClickListener(new View.OnClickListener() {

	                   @Override
	                   public void onClick(View arg0) {
	                       // Opens the system text-to-speech settings by action string; NEW_TASK
	                       // starts it in its own task.
	                       Intent intent = new Intent();
	                       intent.setAction("com.android.settings.TTS_SETTINGS");
	                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                       
	                       startActivity(intent);
	                   }
	               });
	               
	               // The initial SMS state decides the images and which click listener smsConImg
	               // gets; the smsimage handler below repeats this choice whenever SMS is toggled.
	               if(sms){
	            	   
	            	   smsimage.setImageResource(R.drawable.on);
	            	
	            	   if(smsContent){
	            		   smsConImg.setImageResource(R.drawable.on);
	            	   }
	            	   else{
	            		   smsConImg.setImageResource(R.drawable.off);
	            	   }
	            	  
	            	   // The label colour follows SMS state: R.color.unabc when on, R.color.unac
	            	   // when off.
	            	   smsContentLabel.setTextColor(getResources().getColor(R.color.unabc));
	            	   smsConImg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							SharedPreferences.Editor editor = prefs.edit();
							
							if(!smsContent){
				            	
				            	editor.putBoolean("ihtisham", true);
				            	smsContent = true;
				            	smsConImg.setImageResource(R.drawable.on);
				            	
				            }
				            else{
				            
				            	
				            
				            	editor.putBoolean("ihtisham", false);
				            	smsContent = false;
				            	smsConImg.setImageResource(R.drawable.off);
				            }
				            
				            editor.commit();
							
						}
					});
	            }
	            else{
	            	
	            	
	            	smsimage.setImageResource(R.drawable.off);
	            	// While SMS is off the content image shows the unactbt drawable instead of
	            	// on/off, and taps open showAlertForUnact instead of toggling.
	            	smsConImg.setImageResource(R.drawable.unactbt);
	            	smsContentLabel.setTextColor(getResources().getColor(R.color.unac));
	            	
	            	
	            	
	            	smsConImg.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showAlertForUnact();
						}
					});
	            }
	            
	            
	            if(call){
	            	
	            	
	            	callimage.setImageResource(R.drawable.on);
	            	
	            }
	            else{
	            	callimage.setImageResource(R.drawable.off);
	            }
	            
	            // Turning SMS on restores the content image from smsContent and installs the
	            // toggling listener; turning it off greys it out. smsContent itself is kept
	            // unchanged here.
	            smsimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						SharedPreferences.Editor editor = prefs.edit();
						if(!sms){
							
							
				              editor.putBoolean("sana", true);
				              sms = true;
				              smsimage.setImageResource(R.drawable.on);
				              smsContentLabel.setTextColor(getResources().getColor(R.color.unabc));
				              
				              if(smsContent){
			            		   smsConImg.setImageResource(R.drawable.on);
			            	   }
			            	   else{
			            		   smsConImg.setImageResource(R.drawable.off);
			            	   }
				              
				              // The same toggle as the one set in the initial sms branch;
				              // replacing the listener is what switches the content control
				              // between active and inactive.
				              smsConImg.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										SharedPreferences.Editor editor = prefs.edit();
										
										if(!smsContent){
							            	
							            	editor.putBoolean("ihtisham", true);
							            	smsContent = true;
							            	smsConImg.setImageResource(R.drawable.on);
							            	
							            }
							            else{
							            
							            	
							            
							            	editor.putBoolean("ihtisham", false);
							            	smsContent = false;
							            	smsConImg.setImageResource(R.drawable.off);
							            }
							            
							            editor.commit();
										
									}
								});
				              
				              
				              
						}
						else{
							
							
				              editor.putBoolean("sana", false);
				              sms = false;
				              smsimage.setImageResource(R.drawable.off);
				              
				              smsConImg.setImageResource(R.drawable.unactbt);
				              smsContentLabel.setTextColor(getResources().getColor(R.color.unac));
				              
				              smsConImg.setOnClickListener(new View.OnClickListener() {
				    						
				    						@Override
				    						public void onClick(View v) {
				    							
				    							showAlertForUnact();
				    						}
				    					});
				              
				              
						}
						// Commits after either branch; the content toggle commits its own editor
						// separately.
						editor.commit();
						
					}
				});
	            
	            
	            
	            // "zia" is read by the call listener on every call-state change, so the change
	            // applies from the next call.
	            callimage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						SharedPreferences.Editor editor = prefs.edit();
						if(!call){
							
			              editor.putBoolean("zia", true);
			              call = true;
			              callimage.setImageResource(R.drawable.on);
		
						}
						else{
						
			              editor.putBoolean("zia", false);
			              call = false;
			              callimage.setImageResource(R.drawable.off);
		
						}
						 editor.commit();
					}
				});
	            
	           
	               
	    }
	    
	    /**
	     * Shows the current interstitial only if it has loaded; otherwise it logs and does
	     * nothing, and starts no reload.
	     */
	    public void displayInterstitialWithOnback() {
    		
    		  if (interstitial.isLoaded()) {
    			  
                      interstitial.show();  
    		   
    		  }
    		  else{
    			  
    			  Log.i("Loading....", "");
    		  }
    	  }
	    
	    
	    /**
	     * Inner class so it can reach the enclosing activity's interstitial field and resources.
	     */
	    public class ToastListener extends AdListener {
	    	  // The ad this listener was set on; onResume may have put another one in the field since.
	    	  private final InterstitialAd ad = interstitial;

	    	  @Override
	    	  public void onAdLoaded() {
	    	    super.onAdLoaded();
	    	    // Show the interstitial as soon as it loads.
	    	    ad.show();
	    	  }
	    	  
	    	  
	    	  /**
	    	   * Replaces the field with a fresh, loading interstitial that has no listener, so it
	    	   * is shown later only through displayInterstitialWithOnback.
	    	   */
	    	  @Override
	    	  public void onAdClosed() {
	    		  // Prepare for the next interstitial.
	    		  interstitial = new InterstitialAd(MainUI.this);
	    		  interstitial.setAdUnitId(getResources().getString(R.string.AdInter));
	    		  AdRequest adRequest = new AdRequest.Builder().build();
	    		  
	    		  // Begin loading your interstitial.
	    		  interstitial.loadAd(adRequest);
	    		
	    		super.onAdClosed();
	    	  }
	    	}
	    
}
