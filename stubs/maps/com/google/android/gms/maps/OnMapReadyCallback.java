// Plain stand-in for Google Maps (Google Play services can't run here): only what MapsActivity_centro calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
