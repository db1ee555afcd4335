/*
 * Click listener that closes the about screen it was built with by finishing that activity.
 */
package com.calbedor.scga;

import android.view.View;

final class AboutCloseListener implements View.OnClickListener 
{
	final AboutActivity aboutActivity;
	  
	AboutCloseListener(AboutActivity aboutActivity) 
	{
	  this.aboutActivity = aboutActivity;
	}

	@Override
	public final void onClick(View v) 
	{
		aboutActivity.finish();
	}

}
