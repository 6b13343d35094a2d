// Stand-in for the APK expansion downloader library: the client's end of the service connection.
package com.google.android.our.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
