// Stand-in for the OpenInstall SDK data: the channel code and the custom parameters as JSON.
package com.fm.openinstall.model;

public class AppData {
    private final String channel, data;

    public AppData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() { return channel; }
    public String getData() { return data; }
}
