// Stands in for play-services-location's LocationSettingsRequest.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the builder: the app fills one in but never sends a settings check with it.
 */
public final class LocationSettingsRequest {
    public static final class Builder {
        private final List<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            alwaysShow = show;
            return this;
        }
    }
}
