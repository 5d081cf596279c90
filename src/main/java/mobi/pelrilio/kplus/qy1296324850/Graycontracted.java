/*
 * Shows the graycontracted layout and registers itself with the component manager; it binds no
 * views.
 */
package mobi.pelrilio.kplus.qy1296324850;

import android.os.Bundle;

import mobi.pelrilio.kplus.baseframework.tools.ComponentsManager;

public class Graycontracted extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graycontracted);
		ComponentsManager.getComponentManager().pushComponent(this);
		initViews();
	}

	private void initViews() {
	}
}
