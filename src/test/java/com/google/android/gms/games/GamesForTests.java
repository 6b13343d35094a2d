package com.google.android.gms.games;

/** Test code only: signs the Play Games stand-in's player out, and takes its player lookup offline. */
public final class GamesForTests {
    private GamesForTests() {
    }

    public static void signOut() {
        GamesSignInClient.signedIn = false;
    }

    public static void setOffline(boolean offline) {
        PlayersClient.offline = offline;
    }
}
