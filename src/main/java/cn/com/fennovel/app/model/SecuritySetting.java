/*
 * Holds five on/off settings, ignite, shake, volt, oil and crash, as strings in which only the
 * exact string 1 counts as on. Each is method reads one setting, and each switch method flips it
 * by writing 0 or 1.
 */
package cn.com.fennovel.app.model;

public class SecuritySetting {
	public String ignite;
	public String shake;
	public String volt;
	public String oil;
	public String crash;

	public boolean isIgnite()
	{
		// Calling equals on the literal returns false for null instead of throwing, so an unset
		// setting reads as off.
		return "1".equals(ignite);
	}

	public boolean isShake()
	{
		return "1".equals(shake);
	}

	public boolean isVolt()
	{
		return "1".equals(volt);
	}

	public boolean isOil()
	{
		return "1".equals(oil);
	}

	public boolean isCrash()
	{
		return "1".equals(crash);
	}


	public void switchIgnite()
	{
		// Any value other than 1, null included, becomes 1, so a single switch call turns an unset
		// setting on.
		if (isIgnite())
			ignite = "0";
		else
			ignite = "1";
	}

	public void switchShake()
	{
		if (isShake())
			shake = "0";
		else
			shake = "1";
	}

	public void switchVolt()
	{
		if (isVolt())
			volt = "0";
		else
			volt = "1";
	}

	public void switchOil()
	{
		if (isOil())
			oil = "0";
		else
			oil = "1";
	}

	public void switchCrash()
	{
		if (isCrash())
			crash = "0";
		else
			crash = "1";
	}
}
