package com.uc.browser;

class GeoLocationManager$WifiData
{
	public String ssid;
	public String bssid;
	public String capabilities;
	public String level;
	public String frequency;
	final GeoLocationManager manager;

	GeoLocationManager$WifiData(GeoLocationManager manager)
	{
		this.manager = manager;
	}

	public String getSsid()
	{
		return ssid;
	}

	public String getBssid()
	{
		return bssid;
	}

	public String getCapabilities()
	{
		return capabilities;
	}

	public String getLevel()
	{
		return level;
	}

	public String getFrequency()
	{
		return frequency;
	}

	public void setSsid(String ssid)
	{
		this.ssid = ssid;
	}

	public void setBssid(String bssid)
	{
		this.bssid = bssid;
	}

	public void setCapabilities(String capabilities)
	{
		this.capabilities = capabilities;
	}

	public void setLevel(String level)
	{
		int i = level.indexOf("-");
		if(i >= 0 && level.length() > i + 1)
			level = level.substring( i + 1 );
		this.level = level;
	}

	public void setFrequency(String frequency)
	{
		this.frequency = frequency;
	}

}
