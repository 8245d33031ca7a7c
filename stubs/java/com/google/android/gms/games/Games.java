package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Play Games (a sign-in service, not served here): the player is the signed-in
 * account, and unlocked achievements are kept for each player.
 */
public final class Games {
    public static final PlayersApi Players = new PlayersApi();
    public static final AchievementsApi Achievements = new AchievementsApi();

    public static class PlayersApi {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return client.getAccountName();
        }
    }

    public static class AchievementsApi {
        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
        public final Map<String, ArrayList<String>> unlocked = new HashMap<>();

        public void unlock(GoogleApiClient client, String id) {
            // Unlocks are kept in memory per account name and repeats are ignored, whereas the
            // real call sends them to Play Games.
            ArrayList<String> mine = unlocked.computeIfAbsent(client.getAccountName(), k -> new ArrayList<>());
            if (!mine.contains(id)) {
                mine.add(id);
            }
        }

        /** The achievements screen, carrying the player's unlocked achievements. */
        public Intent getAchievementsIntent(GoogleApiClient client) {
            ArrayList<String> mine = unlocked.getOrDefault(client.getAccountName(), new ArrayList<>());
            return new Intent(ACTION_SHOW).putStringArrayListExtra("unlocked", mine);
        }
    }
}
