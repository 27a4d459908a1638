package mobi.vserv.android.appwrapper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Vserv's VservAdManager: an Activity that shows no ad and finishes at once with no result.
 */
public class VservAdManager extends Activity {
	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.finish();
	}
}
