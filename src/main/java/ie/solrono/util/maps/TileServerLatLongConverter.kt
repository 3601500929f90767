package ie.solrono.util.maps

/**
 * Given a latitude, longitude and zoom level, this class finds the X, Y tile numbers for street maps.
 */
object TileServerLatLongConverter {

    fun getTileUrl(latitude: Double, longitude: Double, zoom: Int): String {
        var xpos = getXTiles(longitude, zoom)
        var ypos = getYTiles(latitude, zoom)
        // in case coordinates are not in the valid range
        if (xpos < 0) xpos = 0
        if (xpos >= 1 shl zoom) xpos = (1 shl zoom) - 1
        if (ypos < 0) ypos = 0
        if (ypos >= 1 shl zoom) ypos = (1 shl zoom) - 1

        // Returns only the zoom/x/y path. For example, latitude 0, longitude 0 and zoom 1 give
        // "1/1/1".
        return zoom.toString() + "/" + xpos + "/" + ypos
    }

    private fun getXTiles(lon: Double, zoom: Int): Int {
        return Math.floor((1 shl zoom) * ((lon + 180.0) / 360.0)).toInt()
    }

    private fun getYTiles(lat: Double, zoom: Int): Int {
        // Web Mercator row: ln(tan φ + sec φ) is 0 at the equator, which gives the middle row, and
        // it grows without bound toward ±90 degrees.
        var returnValue = Math.floor(
                (1.0 - Math.log(Math.tan(convertDegreeToRad(lat)) + sec(convertDegreeToRad(lat))) / Math.PI) / 2.0 *
                (1 shl zoom)
        ).toInt()
        return returnValue
    }

    private fun convertDegreeToRad(number: Double): Double {
        return Math.toRadians(number)
    }

    private fun sec(number: Double): Double {
        return 1 / Math.cos(number)
    }
}
