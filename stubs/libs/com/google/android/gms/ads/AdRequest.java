// Stand-in for Google Mobile Ads (com.google.android.gms.ads), written for this project:
// an ad request; it only records the test devices it was built with.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {

    private final List<String> mTestDevices;

    private AdRequest(List<String> testDevices) {
        mTestDevices = testDevices;
    }

    List<String> getTestDevices() {
        return mTestDevices;
    }

    public static class Builder {

        private final List<String> mTestDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(mTestDevices));
        }
    }
}
