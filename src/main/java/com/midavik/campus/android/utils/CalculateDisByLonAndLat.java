package com.midavik.campus.android.utils;

public class CalculateDisByLonAndLat{
	
	/**
	 * Earth's equatorial radius in metres, so gps2m returns metres.
	 */
	private static final double EARTH_RADIUS = 6378137.0;
	
	public static double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {             
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// Haversine formula; s is the central angle in radians between the two points.
		double s = 2 * Math.asin(
						Math.sqrt(
								Math.pow(Math.sin(a / 2), 2) + 
								Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)
								)
				);
		s = s * EARTH_RADIUS;
		// Math.round gives a long and the division is integer, so the result is whole metres:
		// 1234.5678 m becomes 12345678 / 10000 = 1234.
		s = Math.round(s * 10000) / 10000;
		return s;
	} 
	
	/**
	 * 计算两点连线相对正北方向的角度（度数乘以10000后取整）
	 * 
	 * @param lat_a
	 * @param lng_a
	 * @param lat_b
	 * @param lng_b
	 * @return
	 */
	public static double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {  
        double radLat1 = (lat_a * Math.PI / 180.0);  
        double radLng1 = (lng_a * Math.PI / 180.0);  
        double radLat2 = (lat_b * Math.PI / 180.0);  
        double radLng2 = (lng_b * Math.PI / 180.0);  
  
        // Initial bearing from north, clockwise, in -180 to 180 degrees; atan2 tells the
        // southern half from the northern one.
        double d = Math.atan2(Math.cos(radLat2) * Math.sin(radLng2 - radLng1),
                Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(radLng2 - radLng1));  
        d = d * 180 / Math.PI;  
        // Degrees times 10000, rounded: 12.34567 becomes 123457. Identical points give 0.
        d = Math.round(d * 10000);  
        return d;  
    }
}
