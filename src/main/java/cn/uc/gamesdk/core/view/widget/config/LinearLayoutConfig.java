/*
 * Linear layout settings that only use the base fields and base scaling.
 */
package cn.uc.gamesdk.core.view.widget.config;

public class LinearLayoutConfig extends BaseConfig {

	@Override
	public void resolutionAdapt() {
		super.resolutionAdapt();
	}
	
	
}
