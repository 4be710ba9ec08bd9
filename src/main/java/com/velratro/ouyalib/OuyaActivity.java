/*
 * Android activity that initializes the shared console facade with a developer id taken from its
 * launching intent, then hands the facade to the extension context.
 */
package com.velratro.ouyalib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tv.ouya.console.api.OuyaFacade;

public class OuyaActivity extends Activity {

	OuyaFacade ouyaFacade;
	
	public OuyaActivity() {
		ouyaFacade = OuyaFacade.getInstance();
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        // A missing extra yields null here.
        String devId = intent.getStringExtra("devId");
        
        ouyaFacade.init(this, devId);
        OuyaExtensionContext.setOuyaFacade(ouyaFacade);
        super.onCreate(savedInstanceState);
    }
}
