/*
 * Stand-in for GreenDroid's greendroid.app.GDApplication, which no registry serves: an Application
 * that names the home activity the action bar's home control goes back to.
 */
package greendroid.app;

import android.app.Application;

/**
 * GreenDroid's getHomeActivityClass() is not abstract and gives null by default, while here every
 * subclass must name an activity.
 */
public abstract class GDApplication extends Application {

	/**
	 * @return the activity started by the home control of the action bar
	 */
	public abstract Class<?> getHomeActivityClass();
}
