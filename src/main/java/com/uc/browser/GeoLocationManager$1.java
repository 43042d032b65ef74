package com.uc.browser;

class GeoLocationManager$1
{
}
