/*
 * Single callback through which a photo cell reports a tap's position.
 */
package com.evretec.milkyway;

/**
 * Told which photo was tapped, by its adapter position.
 */
public interface ItemClickListener {
    void onPhotoClick(int index);
}
