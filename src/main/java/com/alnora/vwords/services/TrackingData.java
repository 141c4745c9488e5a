/*
 * Writes game tracking records for the signed-in user to Firebase Realtime Database, built from
 * game data cached in preferences as JSON. The constructor reads the user id once. Each public
 * method reads prf_rewords_list, or prf_todays_game, parses it with Gson into ReWords or Words,
 * fills a tracking bean with the app version and times, and writes it under a tracking node keyed
 * by user id, and in two methods also by word id. Nothing is written when the stored string or the
 * user id is empty.
 */
package com.alnora.vwords.services;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnora.vwords.models.CurrentGameTracking;
import com.alnora.vwords.models.GameStartTracking;
import com.alnora.vwords.models.ReWords;
import com.alnora.vwords.models.StartVisibleGameTracking;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.Utility;
import com.alnora.vwords.wordsModel.Words;

import java.lang.reflect.Type;

public class TrackingData {
    /**
     * Activity used as the Context for preferences and the app version lookup, held for this
     * object's lifetime.
     */
    private Activity mContext;
    /**
     * Read only once, in the constructor, so a user id stored later is not seen: create this
     * object after the id is saved.
     */
    private String strUserUUid;

    /**
     * Gson type tokens built once in the constructor and reused by every parse.
     */
    private Type typeRewords, typeWords;

    public TrackingData(Activity context) {
        this.mContext = context;
        strUserUUid = PrefUtils.getPrefString(context, "prf_auth_userid_user");
        typeRewords = new TypeToken<ReWords>() {
        }.getType();
        typeWords = new TypeToken<Words>() {
        }.getType();
    }

    public void currentGameTrackingData() {
        // This method and nextGameTrackingData build the same CurrentGameTracking record and
        // differ only in the target node, current_game_tracking versus next_game_tracking.
        String stringWordList = PrefUtils.getPrefString(mContext, "prf_rewords_list");
        if (!stringWordList.isEmpty()) {
            if (!strUserUUid.isEmpty()) {
                Gson gson = new Gson();
                ReWords reWords = gson.fromJson(stringWordList, typeRewords);

                String gameDate = reWords.getGameDate();
                Words words = reWords.getWordsList();
                // Joins the date and the word's start time with a single space: a gameDate D and a
                // start time T give "D T".
                String gameStartTime = gameDate + " " + words.getStart_time();

                CurrentGameTracking currentGameTracking = new CurrentGameTracking();
                currentGameTracking.setApp_version(Utility.getAppVersionName(mContext));
                currentGameTracking.setGame(words.getGame());
                currentGameTracking.setGame_start_time(gameStartTime);
                currentGameTracking.setCurrent_time(Utility.getCurrentUTCTime());
                currentGameTracking.setWord_id(words.getWord_id());

                // setValue replaces the whole node, so only the latest record for each user
                // remains.
                FirebaseDatabase.getInstance().getReference().child("current_game_tracking").child(strUserUUid).setValue(currentGameTracking);
            }
        }
    }

    public void nextGameTrackingData() {
        String stringWordList = PrefUtils.getPrefString(mContext, "prf_rewords_list");
        if (!stringWordList.isEmpty()) {
            if (!strUserUUid.isEmpty()) {
                Gson gson = new Gson();
                ReWords reWords = gson.fromJson(stringWordList, typeRewords);

                String gameDate = reWords.getGameDate();
                Words words = reWords.getWordsList();
                String gameStartTime = gameDate + " " + words.getStart_time();

                CurrentGameTracking currentGameTracking = new CurrentGameTracking();
                currentGameTracking.setApp_version(Utility.getAppVersionName(mContext));
                currentGameTracking.setGame(words.getGame());
                currentGameTracking.setGame_start_time(gameStartTime);
                currentGameTracking.setCurrent_time(Utility.getCurrentUTCTime());
                currentGameTracking.setWord_id(words.getWord_id());

                FirebaseDatabase.getInstance().getReference().child("next_game_tracking").child(strUserUUid).setValue(currentGameTracking);
            }
        }
    }

    /**
     * isTodaysGame picks the source: prf_todays_game holds a bare Words JSON, while
     * prf_rewords_list holds a ReWords wrapper whose wordsList is used. The boxed Boolean is
     * unboxed in the if statement, so it must not be null.
     */
    public void gameStartTrackingData(Boolean isTodaysGame) {

        String stringWordList;
        Words words;
        if (isTodaysGame) {
            stringWordList = PrefUtils.getPrefString(mContext, "prf_todays_game");
            Gson gson = new Gson();
            words = gson.fromJson(stringWordList, typeWords);
        } else {
            stringWordList = PrefUtils.getPrefString(mContext, "prf_rewords_list");
            Gson gson = new Gson();
            ReWords reWords = gson.fromJson(stringWordList, typeRewords);
            // an empty preference parses to null; the emptiness check below skips tracking then
            words = reWords != null ? reWords.getWordsList() : null;
        }

        // The same check covers the today's-game branch, where Gson also returns null for an empty
        // string.
        if (!stringWordList.isEmpty()) {
            if (!strUserUUid.isEmpty()) {
                GameStartTracking gameStartTracking = new GameStartTracking();
                gameStartTracking.setApp_version(Utility.getAppVersionName(mContext));
                // The phone's local time goes into current_mobile_time and the UTC time into
                // start_time, so the record holds both clocks.
                gameStartTracking.setCurrent_mobile_time(Utility.getLocalMobileTime());
                gameStartTracking.setDevice_type("android");
                gameStartTracking.setGame(words.getGame());
                gameStartTracking.setStart_time(Utility.getCurrentUTCTime());
                gameStartTracking.setWord_id(words.getWord_id());

                // Keyed by word id, so each word has its own start record, and starting the same
                // word again overwrites it.
                FirebaseDatabase.getInstance().getReference().child("game_start_tracking").child(strUserUUid).child(words.getWord_id()).setValue(gameStartTracking);
            }
        }
    }

    /**
     * Writes at most once per word. A single read of start_visible_tracking/<uid>/<word id> comes
     * before the write, and the record is written only if nothing is stored there. When
     * isGameStarted is true, users/<uid>/start_visible_time is also set in that case.
     */
    public void startVisibleTrackingData(boolean isGameStarted) {
        String stringWordList = PrefUtils.getPrefString(mContext, "prf_rewords_list");
        if (!stringWordList.isEmpty()) {
            if (!strUserUUid.isEmpty()) {
                Gson gson = new Gson();
                ReWords reWords = gson.fromJson(stringWordList, typeRewords);

                String gameDate = reWords.getGameDate();
                final Words words = reWords.getWordsList();
                String gameStartTime = gameDate + " " + words.getStart_time();
                // Captured before the asynchronous read, so the record and start_visible_time both
                // carry the time this method ran, not the time the read returned.
                final String currentUTCTime = Utility.getCurrentUTCTime();

                StartVisibleGameTracking visibleGameTracking = new StartVisibleGameTracking();
                visibleGameTracking.setApp_version(Utility.getAppVersionName(mContext));
                visibleGameTracking.setGame(words.getGame());
                visibleGameTracking.setGame_start_time(gameStartTime);
                visibleGameTracking.setCurrent_time(currentUTCTime);
                visibleGameTracking.setWord_id(words.getWord_id());
                visibleGameTracking.setStatus(isGameStarted);

                FirebaseDatabase.getInstance().getReference().child("start_visible_tracking").child(strUserUUid).child(words.getWord_id()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            FirebaseDatabase.getInstance().getReference().child("start_visible_tracking").child(strUserUUid).child(words.getWord_id()).setValue(visibleGameTracking);
                            // A call with isGameStarted false still stores the record, with status
                            // false. That existing record then stops any later call for the same
                            // word, including one with true, from writing either value.
                            if (isGameStarted) {
                                FirebaseDatabase.getInstance().getReference().child("users").child(strUserUUid).child("start_visible_time").setValue(currentUTCTime);
                            }
                        }
                    }

                    // A cancelled read writes nothing.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
            }
        }
    }


}
