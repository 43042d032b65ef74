package com.uc.browser;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.uc.page.PageManager;

import java.util.ArrayList;
import java.util.List;

public class GeoLocationManager {
	private ActivityBrowser activity;
	List wifiList;

	public GeoLocationManager(Context activity) {
		try {
			this.activity = (ActivityBrowser)activity;
		} catch(Exception e) {
			// the activity is not a type of ActivityBrowser,
			// ignore it
		}
	}

	private void scanWifi(Context c) {
		// scan wifi
		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);

		// Request scan
		wm.startScan();

		// Read scan result
		List<ScanResult> scanRslt = wm.getScanResults();
		if (scanRslt != null && scanRslt.size() > 0) {
			wifiList = new ArrayList();

			GeoLocationManager$WifiData wifiData;
			for (ScanResult s : scanRslt) {
				wifiData = parseWifiData(s.toString());
				wifiList.add(wifiData);
			}
		}
	}
	private static CdmaCellLocationEx cdmaLocation = null;
	
	static {
		initCdmaLocation();
	}

	
	private static void initCdmaLocation() {
		try {
			cdmaLocation = new CdmaCellLocationEx();
		}catch(VerifyError e) {
		}
	}

	private GeoLocationManager$WifiData parseWifiData(String str) {
		String[] data = str.split(",");

		GeoLocationManager$WifiData wifiData = new GeoLocationManager$WifiData(this);
		if(data.length != 5)
			return wifiData;

		wifiData.setSsid(data[0].substring(data[0].indexOf(":") + 1	, data[0].length()).trim());
		wifiData.setBssid(data[1].substring(data[1].indexOf(":") + 1, data[1].length()).replaceAll(":", "").trim());
		wifiData.setCapabilities(data[2].substring(data[2].indexOf(":") + 1, data[2].length()).trim());
		wifiData.setLevel(data[3].substring(data[3].indexOf(":") + 1, data[3].length()).trim());
		wifiData.setFrequency(data[4].substring(data[4].indexOf(":") + 1, data[4].length()).trim());
		return wifiData;
	}

	public GeoLocationManager$WifiData pollWifiData() {
		GeoLocationManager$WifiData w = null;

		if (wifiList != null && wifiList.size() > 0) {
			w = (GeoLocationManager$WifiData) wifiList.get(0);
			wifiList.remove(0);
		}

		return w;
	}

	public void reportLocation(boolean isEnableRegisterGPS) {
		String mcc = null;
		String mnc = null;
		String lac = null;
		String cid = null;
		String lon = null;
		String lat = null;
		String wifi1_bssid = null;
		String wifi1_signal = null;
		String wifi2_bssid = null;
		String wifi2_signal = null;
		String wifi3_bssid = null;
		String wifi3_signal = null;

		try {
			if (activity == null) {
				return;
			}
			// get phone (network) info
			TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager == null) {
				return;
			}

			for (int i = 0; i < 4; i++) {
				try {
					String networkOperator = mTelephonyManager.getNetworkOperator();
					if (networkOperator != null && networkOperator.length() >= 5) {
						mcc = networkOperator.substring(0, 3);
						mnc = networkOperator.substring(3, 5);
					}
				} catch(Exception e) {
					break;
				}

				try {
					if (mTelephonyManager.getPhoneType() ==  TelephonyManager.PHONE_TYPE_CDMA && cdmaLocation != null) {
						lac = String.valueOf(cdmaLocation.getLac(mTelephonyManager.getCellLocation()));
						cid = String.valueOf(cdmaLocation.getCid(mTelephonyManager.getCellLocation()));
						
					} else if(mTelephonyManager.getPhoneType() ==  TelephonyManager.PHONE_TYPE_GSM) {
						lac = mTelephonyManager.getCellLocation() == null ? null : String.valueOf(((GsmCellLocation)mTelephonyManager.getCellLocation()).getLac());
						cid = mTelephonyManager.getCellLocation() == null ? null : String.valueOf(((GsmCellLocation)mTelephonyManager.getCellLocation()).getCid());
					}
				} catch(Exception e) {}
					
				if ("-1".equals(mcc) || "-1".equals(mnc) || "-1".equals(lac) || "-1".equals(cid)) {
					continue;
				}
				break;
			}

		} catch (Exception e) {
			return;
		}

		// get gps pos info
		for (int i = 0; i < 4; i++) {
			try {

				LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					lon = String.valueOf((int)(location.getLongitude() * 360000));
					lat = String.valueOf((int)(location.getLatitude() * 360000));
					if (!"-1".equals(lon) && !"-1".equals(lat)) {
						break;
					}
				}

			} catch (Exception e) {
				break;
			}
		}

		if (isEnableRegisterGPS) {
			for (int i = 0; i < 4; i++) {
				try {
					scanWifi(activity);

					GeoLocationManager$WifiData w = pollWifiData();
					if (w != null) {
						// fewer than three networks ends the retries through the catch below
						wifi1_bssid = w.getBssid();
						wifi1_signal = w.getLevel();
						w = pollWifiData();
						wifi2_bssid = w.getBssid();
						wifi2_signal = w.getLevel();
						w = pollWifiData();
						wifi3_bssid = w.getBssid();
						wifi3_signal = w.getLevel();

						if (!"-1".equals(wifi1_bssid) && !"-1".equals(wifi1_signal) && !"-1".equals(wifi2_bssid)
								&& !"-1".equals(wifi2_signal) && !"-1".equals(wifi3_bssid) && !"-1".equals(wifi3_signal)) {
							break;
						}
					}

				} catch (Exception e) {
					break;
				}
			}
		}

		try {
			PageManager.getInstance().storeLocationInfo(mcc, mnc, lac, cid, lon, lat, wifi1_bssid, wifi1_signal,  wifi2_bssid,  wifi2_signal,  wifi3_bssid,  wifi3_signal, isEnableRegisterGPS, true);
		} catch(Exception e) {}
	}
}
