/*
 * Operations a control can invoke on the player it was given through setMediaPlayer.
 */
package com.renvivel.media;

public interface PlayerControl {
    void pause();
    void resume();
    boolean isPlaying();
    void setVolume(float leftVolume, float rightVolume);
    boolean isMuted();
    void reload();// 重新加载
    void notifyReady();
}
