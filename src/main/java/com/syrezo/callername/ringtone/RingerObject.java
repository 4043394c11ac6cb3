/*
 * Holds a name and a Uri set by the constructor, read back through two getters.
 */
package com.syrezo.callername.ringtone;

import android.net.Uri;

public class RingerObject {
     String name;
     Uri fileUri;
     
	public RingerObject(String nm,Uri ur) {
		
		this.name = nm;
		this.fileUri = ur;
	}
	
	public String getName(){
		
		return name;
	}
	
	public Uri getUri(){
		
		return fileUri;
	}
	
	
}
