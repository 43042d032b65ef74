/*
 * Plain holder for a location's country, province, city, district, longitude and latitude as
 * strings, all null when constructed.
 */
package com.uc.jcore;

public class LbsGpsItem
{

    public String country;

    public String province;

    public String city;

    public String district;

    public String longitude;

    public String latitude;

    public LbsGpsItem()
    {
        country = null;
        province = null;
        city = null;
        district = null;
        longitude = null;
        latitude = null;
    }
}
