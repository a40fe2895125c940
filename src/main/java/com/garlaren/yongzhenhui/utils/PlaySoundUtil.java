/*
 * Plays a raw sound resource, creating a new MediaPlayer for each call that releases itself on
 * completion.
 */
package com.garlaren.yongzhenhui.utils;

import android.content.Context;
import android.media.MediaPlayer;

public class PlaySoundUtil {
    private final Context mContext;
    private final int mRawRes;

    public PlaySoundUtil(Context context, int rawRes) {
        // The application context, so the helper holds on to no activity.
        mContext = context.getApplicationContext();
        mRawRes = rawRes;
    }

    public void playSound() {
        MediaPlayer player = MediaPlayer.create(mContext, mRawRes);
        // create returns null when the resource cannot be prepared, and then nothing plays.
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.start();
        }
    }
}
