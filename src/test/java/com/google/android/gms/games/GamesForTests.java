package com.google.android.gms.games;

/** Test code only: takes the Play Games stand-in's player lookup offline. */
public final class GamesForTests {
    private GamesForTests() {
    }

    public static void setOffline(boolean offline) {
        PlayersClient.offline = offline;
    }
}
