package com.uc.browser;

import android.telephony.CellLocation;
import android.telephony.cdma.CdmaCellLocation;

/**
 * Reads the CDMA cell of a CellLocation for GeoLocationManager. Kept in its own class so a system
 * without CdmaCellLocation fails with a VerifyError when it is created, which GeoLocationManager
 * catches. The network id stands for the location area, the base station id for the cell.
 */
class CdmaCellLocationEx {
    int getLac(CellLocation location) {
        return ((CdmaCellLocation) location).getNetworkId();
    }

    int getCid(CellLocation location) {
        return ((CdmaCellLocation) location).getBaseStationId();
    }
}
