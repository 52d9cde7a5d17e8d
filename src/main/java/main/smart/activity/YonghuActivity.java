/*
 * Shows a static screen; back takes a View so it can serve as a click handler and acts like the
 * system back key.
 */
package main.smart.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hysoft.jnzhengyi.R;

public class YonghuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yonghu);
	}

	public void back(View v) {
		onBackPressed();
	}
}
