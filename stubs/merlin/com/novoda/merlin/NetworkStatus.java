// Stand-in for the Merlin library (com.novoda.merlin), written for this project.
package com.novoda.merlin;

public final class NetworkStatus {
    private final boolean available;

    private NetworkStatus(boolean available) {
        this.available = available;
    }

    public static NetworkStatus newAvailableInstance() {
        return new NetworkStatus(true);
    }

    public static NetworkStatus newUnavailableInstance() {
        return new NetworkStatus(false);
    }

    public boolean isAvailable() {
        return available;
    }
}
