// Stand-in for Firebase Instance ID (its service cannot be reached here): hands out a token made on
// this device, through the real gms Tasks.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
