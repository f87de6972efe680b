/*
 * Decodes an encoded polyline string into amap LatLng points, read in pairs of latitude and
 * longitude.
 */
package cn.com.fennovel.app.utils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineDecoder {

    /**
     * 解码 encoded polyline（精度 5 位小数）为坐标点。
     */
    public static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> poly = new ArrayList<LatLng>();
        int index = 0;
        int len = encoded.length();
        int lat = 0;
        int lng = 0;

        // Each point holds two deltas, latitude first, added to running totals, so every
        // coordinate is relative to the one before it.
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Each char minus 63 gives 6 bits. The low 5 are data, least significant group
                // first, and the 0x20 bit means another group follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit marks a negative value: result 3 gives ~1 = -2, and result 2 gives 1.
            lat += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);

            // Totals are in units of 1e-5 degrees, so 3850000 becomes 38.5.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
