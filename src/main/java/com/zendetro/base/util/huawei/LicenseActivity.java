/*
 * Shows a screen without a title bar whose text view holds the HTML string from
 * Utils.getStringFromHtmlFile, rendered as styled text, with a cancel button that only finishes
 * the activity.
 */
package com.zendetro.base.util.huawei;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zendetro.wqzs.R;

public class LicenseActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_license);
		final Button cancelBtn = (Button) this.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView licenseContent = (TextView)this.findViewById(R.id.license_content);
		licenseContent.setText(Html.fromHtml(Utils.getStringFromHtmlFile(this, "huawei_software_license.html")));
	}
}
