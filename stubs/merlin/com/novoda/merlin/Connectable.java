// Stand-in for the Merlin library (com.novoda.merlin), written for this project.
package com.novoda.merlin;

public interface Connectable {
    void onConnect();
}
